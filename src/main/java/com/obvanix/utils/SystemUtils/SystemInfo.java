/*
 * Process-wide singleton holding the app key, which setAppkey stores at init.
 */
package com.obvanix.utils.SystemUtils;

/**
 * Process-wide app info set at init.
 */
public class SystemInfo {

    private static final SystemInfo instance = new SystemInfo();

    private String appkey;

    private SystemInfo() {
    }

    public static SystemInfo getInstance() {
        return instance;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
