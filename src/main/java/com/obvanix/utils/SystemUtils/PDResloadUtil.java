package com.obvanix.utils.SystemUtils;

import android.content.Context;

/**
 * Finds a string resource id by name in the context's package.
 */
public class PDResloadUtil {

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
