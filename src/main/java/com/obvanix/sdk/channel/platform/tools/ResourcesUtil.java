package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

/**
 * Finds resource ids by name in the app's own package (getIdentifier), for the context given to
 * init. init must run before the first lookup.
 */
public class ResourcesUtil {
    private static ResourcesUtil instance;
    private static Context context;

    private ResourcesUtil() {
    }

    public static synchronized ResourcesUtil getInstance() {
        if (instance == null) {
            instance = new ResourcesUtil();
        }
        return instance;
    }

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
