/*
 * Stores and reads one boolean per game uid in the private pd_float_window preferences file;
 * PDFloatWindow writes it on a ball tap and reads it to decide whether bubble messages show.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮窗用户标记：whether a user (game uid) has tapped the float ball, kept in SharedPreferences.
 */
public class PDFloatUtils {

    private static final String PREFS_NAME = "pd_float_window";
    private static final String KEY_PREFIX = "user_float_window_";

    public static void setUserFloatWindowType(Context context, String gameUid, boolean clicked) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key is the prefix plus the uid, so a null uid gives "user_float_window_null" and all
        // null-uid callers share one flag; apply writes in the background.
        sp.edit().putBoolean(KEY_PREFIX + gameUid, clicked).apply();
    }

    public static boolean getUserFloatWindowType(Context context, String gameUid) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so a uid never stored counts as not having tapped.
        return sp.getBoolean(KEY_PREFIX + gameUid, false);
    }
}
