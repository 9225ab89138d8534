package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;

/**
 * Source of the login "gameinfo" value. This project has no native part: initManger and
 * startNativeThread have nothing to set up; getFile derives the value in Java.
 */
public class FWLUtil {
    public static void initManger(Activity act) {
    }

    public static void startNativeThread() {
        PlatformLog.d("FWLUtil: no native thread in this build");
    }

    /**
     * @param name the first 15 characters of the user's oid or token, or "0"
     * @return the MD5 of name, as lower-case hex
     */
    public static String getFile(String name) {
        return SignUtils.stringToMD5(name);
    }
}
