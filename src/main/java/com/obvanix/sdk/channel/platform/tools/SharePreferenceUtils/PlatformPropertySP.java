/*
 * Stores and reads values in one private shared-preferences file. The runtime class of the value,
 * or of the default, picks the typed put or get. Writes go through apply, so SetValueFormSP
 * returns before the change is written to disk.
 */
package com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Platform properties kept in shared preferences. Values keep their type (String, Boolean,
 * Integer, Long, Float); GetValueFormSP reads with the type of the default it is given.
 */
public class PlatformPropertySP {
    private static final String SP_NAME = "pd_platform_property";

    public static void SetValueFormSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything that is not one of the four boxed types, such as a Double, is stored as its
            // toString text. A null value reaches putString as null, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object GetValueFormSP(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default picks the getter. If the key was stored with another type, the typed get
        // throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, or one of any other type, uses the String getter. For example, a Double
        // default of 1.5 is read as the string "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
