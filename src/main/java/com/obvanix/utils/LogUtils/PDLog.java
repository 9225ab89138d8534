package com.obvanix.utils.LogUtils;

import android.util.Log;

/**
 * Log helper of the pd side. Debug and info lines are written only in debug mode; errors always.
 */
public class PDLog {

    private static final String TAG = "PDSDK";
    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(int code) {
        Log.e(TAG, "code " + code);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
