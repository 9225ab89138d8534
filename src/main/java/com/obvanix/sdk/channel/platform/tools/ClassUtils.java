package com.obvanix.sdk.channel.platform.tools;

import com.obvanix.sdk.channel.platform.core.InstanceCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Optional channel members looked up by class name.
 */
public class ClassUtils {

    /**
     * @return true when className has a public method of that name and parameter types
     */
    public static boolean findMethod(String className, String method, Object[] args, Class<?>... types) {
        try {
            Class.forName(className).getMethod(method, types);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the method. A static method needs no object; an instance method runs on the live
     * channel object (InstanceCore.getChannelAccessible()) when it is of that class, else on a new
     * instance.
     *
     * @return what the method returned, or null when the call failed
     */
    public static Object invokeMethod(String className, String method, Object[] args, Class<?>... types) {
        try {
            Class<?> cls = Class.forName(className);
            Method m = cls.getMethod(method, types);
            Object target = null;
            if (!Modifier.isStatic(m.getModifiers())) {
                Object live = InstanceCore.getChannelAccessible();
                target = cls.isInstance(live) ? live : cls.newInstance();
            }
            return m.invoke(target, args);
        } catch (Exception e) {
            PlatformLog.e(e);
            return null;
        }
    }

    /**
     * @return the value of the static field, or null when it is absent or cannot be read
     */
    public static Object getStaticField(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            if (!Modifier.isStatic(f.getModifiers())) {
                return null;
            }
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
