package com.obvanix.sdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvanix.sdk.mbi.constant.MBIConstant;

import java.util.UUID;

/**
 * Device id and the app's own files directory for the MBI logs.
 */
public class SystemUtils {

    /**
     * A random id made once and kept in the app's preferences, so it stays the same across runs.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(MBIConstant.SP.SP_FILENAME, Context.MODE_PRIVATE);
        String id = sp.getString(MBIConstant.SP.SP_KEY_UUID, null);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(MBIConstant.SP.SP_KEY_UUID, id).commit();
        }
        return id;
    }

    public static String getMemoryFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
