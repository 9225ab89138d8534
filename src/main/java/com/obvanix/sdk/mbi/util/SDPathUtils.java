package com.obvanix.sdk.mbi.util;

import android.os.Environment;

/**
 * Path of the shared external storage, or "" when none is mounted.
 */
public class SDPathUtils {

    public static String getSDcardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }
}
