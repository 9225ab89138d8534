package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import pushstandin.PushService;

/**
 * Push for the game: the device's push token from the push service, the user alias bound on login
 * and unbound on logout, and local notifications scheduled as exact alarms that
 * PDLocalNotificationReceiver shows. The request codes of scheduled alarms are kept in
 * preferences, so clearing also cancels alarms scheduled in an earlier session.
 */
public class PDPushServicePlugin {

    private static final String SP_NAME = "pd_local_notifications";
    private static final String SP_KEY_CODES = "codes";
    private static final String SP_KEY_NEXT = "next_code";

    private static String sPushToken;

    /** Registers with the push service and keeps the token. Runs again on each gameStarted. */
    public static void onPushInit(Activity activity, int debugMode) {
        sPushToken = PushService.register(activity.getApplicationContext());
        PlatformLog.d("push init, token " + sPushToken);
    }

    /**
     * Login starts here and finishes later; the user signed in last (if any) is bound now, and
     * onPushgameStarted binds the user that enters the game.
     */
    public static void onPushlogin(Activity activity, boolean isSwitch) {
        String uid = InstanceCore.getPd_uid();
        if (!TextUtils.isEmpty(uid)) {
            PushService.bindAlias(uid);
        }
    }

    public static void onPushlogout(Activity activity) {
        PushService.unbindAlias();
    }

    public static void onPushexit(Activity activity) {
    }

    public static void onPushgameStarted(Activity activity, ChannelGameInfo gameInfo) {
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getGameUid())) {
            PushService.bindAlias(gameInfo.getGameUid());
        }
    }

    public static void onPushResume(Activity activity) {
    }

    public static void onPushPause(Activity activity) {
    }

    public static void onPushStop(Activity activity) {
    }

    public static void onPushDestroy(Activity activity) {
    }

    public static void onPushActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onPushonRestart(Activity activity) {
    }

    public static String onPushgetPushToken(Activity activity) {
        if (sPushToken == null && activity != null) {
            sPushToken = PushService.register(activity.getApplicationContext());
        }
        return sPushToken;
    }

    /**
     * Bundle keys Title, Content, Date ("yyyyMMdd"), Hour ("HH"), Min ("mm"): the notification
     * shows at the start of that minute, in the device's time zone. Values that do not make a
     * date schedule nothing.
     */
    public static void onPushaddLocalNotification(Activity activity, Bundle setting) {
        long when;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            format.setLenient(false);
            Date date = format.parse(setting.getString("Date") + setting.getString("Hour") + setting.getString("Min"));
            when = date.getTime();
        } catch (Exception e) {
            PlatformLog.e("local notification has no valid date: " + e);
            return;
        }
        Context context = activity.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int code = sp.getInt(SP_KEY_NEXT, 1);
        Set<String> codes = new HashSet<String>(sp.getStringSet(SP_KEY_CODES, new HashSet<String>()));
        codes.add(String.valueOf(code));
        sp.edit().putInt(SP_KEY_NEXT, code + 1).putStringSet(SP_KEY_CODES, codes).commit();

        Intent intent = new Intent(context, PDLocalNotificationReceiver.class);
        intent.putExtra(PDLocalNotificationReceiver.EXTRA_ID, code);
        intent.putExtra(PDLocalNotificationReceiver.EXTRA_TITLE, setting.getString("Title"));
        intent.putExtra(PDLocalNotificationReceiver.EXTRA_CONTENT, setting.getString("Content"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, code, intent);
        try {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        } catch (SecurityException e) {
            // Exact alarms not granted to the app (Android 12+): the system picks the moment.
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
        PlatformLog.d("local notification " + code + " scheduled at " + when);
    }

    /** Cancels every scheduled alarm and removes the notifications already shown. */
    public static void onPushclearLocalNotifications(Activity activity) {
        Context context = activity.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String code : sp.getStringSet(SP_KEY_CODES, new HashSet<String>())) {
            PendingIntent pendingIntent = pendingIntent(context, Integer.parseInt(code),
                    new Intent(context, PDLocalNotificationReceiver.class));
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        sp.edit().remove(SP_KEY_CODES).commit();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The receiver drops a code once its notification has shown. */
    static void forget(Context context, int code) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Set<String> codes = new HashSet<String>(sp.getStringSet(SP_KEY_CODES, new HashSet<String>()));
        codes.remove(String.valueOf(code));
        sp.edit().putStringSet(SP_KEY_CODES, codes).commit();
    }

    private static PendingIntent pendingIntent(Context context, int code, Intent intent) {
        return PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
