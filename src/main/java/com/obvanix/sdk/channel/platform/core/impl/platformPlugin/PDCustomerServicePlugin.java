package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.PDCsmCallback;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer service: opens the service's login page and its web page for the signed-in player,
 * and, while listeners are registered and a player is signed in, asks the server for unread
 * (offline) messages on add/resume and then every 30 seconds; a count above 0 calls every
 * listener's onRevOfflineMessages() on the main thread.
 */
public class PDCustomerServicePlugin {

    private static final String OFFLINE_PATH = "/activity/im/offline.json";
    private static final long POLL_INTERVAL_MS = 30 * 1000L;
    private static final String CHANNEL_CLASS = "com.obvanix.sdk.platform.impl.ChannelAccessImpl";

    private static final List<PDCsmCallback> sListeners = new ArrayList<PDCsmCallback>();
    private static Handler sHandler;
    /** The token of the session that logged out; polling waits for a new sign-in. */
    private static String sEndedToken;

    private static final Runnable sPollTick = new Runnable() {
        @Override
        public void run() {
            if (sListeners.isEmpty()) {
                return;
            }
            poll();
            handler().postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static void init(Activity activity, int debugMode) {
        handler();
    }

    public static void logout(Activity activity) {
        sEndedToken = InstanceCore.getPd_token();
    }

    public static void switchUser(Activity activity) {
        sEndedToken = InstanceCore.getPd_token();
    }

    public static void onResume(Activity activity) {
        startPolling();
    }

    public static void onPause(Activity activity) {
        handler().removeCallbacks(sPollTick);
    }

    /** The service's login page; opening it marks the player's offline messages read. */
    public static void callCustomerService(Activity activity) {
        String url = UrlParser.getInstance().getCustomerServiceHost(UrlParser.CS_LOGIN) + "?" + playerQuery(true);
        // The red dot of the offline messages goes away with the page opening.
        if (ClassUtils.findMethod(CHANNEL_CLASS, "closeTips", new Object[]{activity}, Activity.class)) {
            ClassUtils.invokeMethod(CHANNEL_CLASS, "closeTips", new Object[]{activity}, Activity.class);
        }
        PlatformBaseWebActivity.CreateWebView(activity, new CustomerServiceWebImpl(url));
    }

    public static void onCallCustomerServiceWeb(Activity activity) {
        String url = UrlParser.getInstance().getCustomerServiceWebUrl() + "?" + playerQuery(true);
        PlatformBaseWebActivity.CreateWebView(activity, new CustomerServiceWebImpl(url));
    }

    public static void addCustomerServiceListen(Activity activity, PDCsmCallback callback) {
        if (callback == null || indexOf(callback) >= 0) {
            return;
        }
        sListeners.add(callback);
        startPolling();
    }

    public static void removeCustomerServiceListen(Activity activity, PDCsmCallback callback) {
        int index = indexOf(callback);
        if (index >= 0) {
            sListeners.remove(index);
        }
        if (sListeners.isEmpty()) {
            handler().removeCallbacks(sPollTick);
        }
    }

    private static int indexOf(PDCsmCallback callback) {
        for (int i = 0; i < sListeners.size(); i++) {
            if (sListeners.get(i) == callback) {
                return i;
            }
        }
        return -1;
    }

    /** One poll now (add and resume in the same turn make one), then one every 30 s. */
    private static void startPolling() {
        handler().removeCallbacks(sPollTick);
        if (!sListeners.isEmpty()) {
            handler().post(sPollTick);
        }
    }

    private static Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private static void poll() {
        String token = InstanceCore.getPd_token();
        if (InstanceCore.getConfig() == null || TextUtils.isEmpty(InstanceCore.getPd_uid())
                || TextUtils.isEmpty(token) || token.equals(sEndedToken)) {
            return;
        }
        final String url = UrlParser.getInstance().getCustomerServiceHost(OFFLINE_PATH) + "?" + playerQuery(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(get(url));
                    int count = answer.getInt("status") == 1 ? answer.getJSONObject("data").getInt("count") : 0;
                    PlatformLog.d("customer service offline messages: " + count);
                    if (count > 0) {
                        handler().post(new Runnable() {
                            @Override
                            public void run() {
                                for (PDCsmCallback callback : new ArrayList<PDCsmCallback>(sListeners)) {
                                    callback.onRevOfflineMessages();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    PlatformLog.e("customer service offline check failed: " + e);
                }
            }
        }).start();
    }

    /** appkey, userid, token, and with the role roleid and serverid; values URL-encoded. */
    private static String playerQuery(boolean withRole) {
        PlatformConfig config = InstanceCore.getConfig();
        StringBuilder query = new StringBuilder();
        query.append("appkey=").append(encode(config == null ? null : config.getAppKey()));
        query.append("&userid=").append(encode(InstanceCore.getPd_uid()));
        query.append("&token=").append(encode(InstanceCore.getPd_token()));
        if (withRole) {
            ChannelGameInfo gameInfo = InstanceCore.getGameInfo();
            query.append("&roleid=").append(encode(gameInfo == null ? null : gameInfo.getRoleId()));
            query.append("&serverid=").append(encode(gameInfo == null ? null : gameInfo.getServerId()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
