/*
 * Builds one JSON record per call from the current time, the stored device id and the shared
 * MBIAccount, then appends it as a line to a file named after the log kind. The three print
 * methods differ only in the file name, event and summary they pass. Their Context argument is not
 * used; the context comes from MBIServiceManager. Every write goes through one synchronized
 * method, so whole lines are appended one at a time.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.bean.MBIAccount;
import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.util.SystemUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the MBI logs: one JSON line per record (time, device id, account, event) appended to its
 * file in the game's MBI log directory (MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR). Nothing is
 * written before MBIServiceManager.init, because the directory is only known after it.
 */
public class MBILogManager {

    /**
     * The current player, set by the platform at gameStarted.
     */
    public static MBIAccount mAccount = new MBIAccount();

    /**
     * The game's event id becomes the record's event, and its summary is stored as given, with
     * null written as "".
     */
    public static void printGameEventLog(Context context, String eventId, String summary) {
        write(MBIConstant.LOGNAME.GAMG_EVENT, eventId, summary);
    }

    public static void printLoginLog(Context context) {
        write(MBIConstant.LOGNAME.LOGIN, "login", "");
    }

    public static void printGabrielLog(Context context) {
        write(MBIConstant.LOGNAME.GABRIEL, "gabriel", "");
    }

    /**
     * Synchronized on the class, so concurrent callers append whole lines one after another. A
     * null context means init has not run; the record is then dropped with a warning, not queued
     * for later.
     */
    private static synchronized void write(String fileName, String event, String summary) {
        Context context = MBIServiceManager.getContext();
        if (context == null) {
            android.util.Log.w("MBI", "MBI not initialised, log dropped: " + fileName);
            return;
        }
        FileOutputStream out = null;
        try {
            JSONObject line = new JSONObject();
            // A new formatter is made on each call, giving local time to the second; the US locale
            // keeps the digits ASCII whatever the device language is.
            line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            line.put("deviceid", SystemUtils.getDeviceId(context));
            line.put("accountid", mAccount.getAccountid());
            line.put("roleid", mAccount.getRoleid());
            line.put("userid", mAccount.getUserid());
            line.put("gamerealm", mAccount.getGamerealm());
            line.put("event", event == null ? "" : event);
            line.put("summary", summary == null ? "" : summary);

            // Created on first use; if it still cannot be made, the open below throws and the
            // catch drops this one record.
            File dir = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The second argument true opens the file in append mode, so earlier lines are kept;
            // each record ends with a newline, giving one JSON object per line in UTF-8.
            out = new FileOutputStream(new File(dir, fileName), true);
            out.write((line.toString() + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
