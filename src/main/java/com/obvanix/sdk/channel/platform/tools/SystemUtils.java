/*
 * Reads the app's own versionName from the package manager. A missing name or a failed lookup
 * gives an empty string, and only the failure is logged.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

public class SystemUtils {

    /**
     * @return the app's versionName, or "" when it has none
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            PlatformLog.e(e);
            return "";
        }
    }
}
