package com.obvanix.utils.PDUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection type sent to the user centre: WIFI, MOBILE (or another type name), NONE, or ""
 * without a context.
 */
public class SystemUtils {

    public static String getNetState(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return String.valueOf(info.getTypeName()).toUpperCase();
    }
}
