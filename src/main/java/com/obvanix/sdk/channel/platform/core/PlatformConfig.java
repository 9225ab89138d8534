package com.obvanix.sdk.channel.platform.core;

import android.app.Activity;
import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.mbi.util.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The platform parameters from assets/common.properties. Every key of the file is also a channel
 * parameter (getChannelParam); absent keys answer null.
 */
public class PlatformConfig implements PlatformConfigAble {
    private static final String[] REQUIRED_KEYS = {"app_key", "channel_id", "debug_mode", "landscape",
            "share_flag", "offical_flag", "PD_DOMAIN_AREA", "flag_show_text_title"};

    private static Map<String, String> channelParams = new HashMap<String, String>();

    private Context context;
    private String appKey;
    private String channelId;
    private int debugMode;
    private boolean landscape;
    private String shareFlag;
    private String officalFlag;
    private String sdkVersionName;
    private String cmbiAppId;

    private PlatformConfig() {
    }

    /**
     * Reads assets/common.properties. Returns null when the file cannot be read, a required key
     * is missing or empty, or debug_mode is not a number.
     */
    public static PlatformConfig build(Activity activity) {
        Properties props = PropertiesUtil.load(activity);
        Map<String, String> params = new HashMap<String, String>();
        if (props != null) {
            for (String key : props.stringPropertyNames()) {
                params.put(key, props.getProperty(key).trim());
            }
        }
        channelParams = params;
        if (props == null) {
            PlatformLog.e("common.properties can not be read");
            return null;
        }
        for (String key : REQUIRED_KEYS) {
            String value = params.get(key);
            if (value == null || value.length() == 0) {
                PlatformLog.e("common.properties lacks " + key);
                return null;
            }
        }
        PlatformConfig config = new PlatformConfig();
        try {
            config.debugMode = Integer.parseInt(params.get("debug_mode"));
        } catch (NumberFormatException e) {
            PlatformLog.e("debug_mode is not a number");
            return null;
        }
        Context app = activity.getApplicationContext();
        config.context = app != null ? app : activity;
        config.appKey = params.get("app_key");
        config.channelId = params.get("channel_id");
        config.landscape = "1".equals(params.get("landscape"));
        config.shareFlag = params.get("share_flag");
        config.officalFlag = params.get("offical_flag");
        config.sdkVersionName = params.get("sdk_version_name");
        config.cmbiAppId = params.get("cmbi_app_id");
        return config;
    }

    public static String getChannelParam(String key) {
        return channelParams.get(key);
    }

    public int getDebugMode() {
        return debugMode;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public String getOfficalFlag() {
        return officalFlag;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getCmbiAppId() {
        return cmbiAppId;
    }

    public String getDeviceId() {
        return SystemUtils.getDeviceId(context);
    }

    /**
     * The first non-loopback IPv4 address of the device, or "" when there is none.
     */
    public String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return "";
    }
}
