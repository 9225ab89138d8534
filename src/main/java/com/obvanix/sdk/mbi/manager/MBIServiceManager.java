/*
 * Stores process-wide statics that init fills once the game's Activity exists: the application
 * context, the log directory name and the domain area read from the assets. The singleton instance
 * holds no state of its own, and the getters are static. Until init has run they return null for
 * the context and "" for both strings.
 */
package com.obvanix.sdk.mbi.manager;

import android.app.Activity;
import android.content.Context;

import com.obvanix.sdk.mbi.callback.MBICallBack;
import com.obvanix.sdk.mbi.constant.MBIConstant;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds what the MBI logs need: the application context, the name of the game's log directory and
 * the domain area (PD_DOMAIN_AREA in the assets' common.properties). Logs are only written
 * locally; nothing is uploaded.
 */
public class MBIServiceManager {
    private static MBIServiceManager instance;
    private static Context context;
    private static String logDirName = "";
    private static String domainArea = "";

    public static synchronized MBIServiceManager getInstance() {
        if (instance == null) {
            instance = new MBIServiceManager();
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the Activity, so the stored reference outlives the
     * screen. A null logDir is stored as "". The callback fires synchronously, before init
     * returns.
     */
    public void init(Activity activity, String logDir, boolean debug, String version, MBICallBack callBack) {
        context = activity.getApplicationContext();
        logDirName = logDir == null ? "" : logDir;
        domainArea = readDomainArea(activity);
        if (callBack != null) {
            callBack.onFinished();
        }
    }

    /**
     * Returns the property's value, or "" when the file is missing, cannot be read or lacks the
     * key; the stream is closed in every case.
     */
    private static String readDomainArea(Context ctx) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(MBIConstant.Properties.COMMON_PRO_NAME);
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(MBIConstant.Properties.PD_AREA_CODE, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static String getLogDirName() {
        return logDirName;
    }

    public static String getDomainArea() {
        return domainArea;
    }
}
