package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;

/**
 * Process-wide state of the channel side: the config built at init, the loaded channel class,
 * the game's role data from gameStarted, and the signed-in platform user.
 */
public class InstanceCore {
    private static PlatformConfig config;
    private static ChannelAccessible channelAccessible;
    private static ChannelGameInfo gameInfo;
    private static String pd_token;
    private static String pd_uid;
    /** No channel of this project reports QQ VIP, so it stays false. */
    private static boolean qqVip = false;

    public static void setConfig(PlatformConfig platformConfig) {
        config = platformConfig;
    }

    public static PlatformConfig getConfig() {
        return config;
    }

    public static void setChannelAccessible(ChannelAccessible accessible) {
        channelAccessible = accessible;
    }

    public static ChannelAccessible getChannelAccessible() {
        return channelAccessible;
    }

    public static void setGameInfo(ChannelGameInfo info) {
        gameInfo = info;
    }

    public static ChannelGameInfo getGameInfo() {
        return gameInfo;
    }

    public static boolean isQQVIP() {
        return qqVip;
    }

    public static void setPd_token(String token) {
        pd_token = token;
    }

    public static String getPd_token() {
        return pd_token;
    }

    public static void setPd_uid(String uid) {
        pd_uid = uid;
    }

    public static String getPd_uid() {
        return pd_uid;
    }
}
