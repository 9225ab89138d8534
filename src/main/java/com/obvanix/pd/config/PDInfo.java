/*
 * Holds the settings the channel side fills in before PDManager.init: app key, debug switch,
 * channel and ecid ids, the Google login id, the domain area, the screen and title flags,
 * auto-login and the float window URL. It only stores values and does no checking.
 */
package com.obvanix.pd.config;

/**
 * Settings the channel side hands to PDManager.init.
 */
public class PDInfo {

    private String appKey;
    /**
     * debugMoudle, screenlandscape and bshowTextTitle start false, and the String fields start
     * null.
     */
    private boolean debugMoudle;
    private String channelId;
    private String ecid;
    private String googleLoginID;
    private String domainArea;
    private boolean screenlandscape;
    private boolean bshowTextTitle;
    // The last account signs in again by itself unless the user switches.
    private boolean bAutoLogin = true;
    /**
     * Starts as "" rather than null, unlike the other String fields.
     */
    private String floatwindow_webUrl = "";

    public PDInfo() {
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns the stored flag, false until setDebugMoudle is called.
     */
    public boolean getDebugMoudle() {
        return debugMoudle;
    }

    public void setDebugMoudle(boolean debugMoudle) {
        this.debugMoudle = debugMoudle;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getECID() {
        return ecid;
    }

    public void setECID(String ecid) {
        this.ecid = ecid;
    }

    public String getGoogleLoginID() {
        return googleLoginID;
    }

    public void setGoogleLoginID(String googleLoginID) {
        this.googleLoginID = googleLoginID;
    }

    public String getDomainArea() {
        return domainArea;
    }

    public void setDomainArea(String domainArea) {
        this.domainArea = domainArea;
    }

    public void setScreenlandscape(boolean screenlandscape) {
        this.screenlandscape = screenlandscape;
    }

    public void setBshowTextTitle(boolean bshowTextTitle) {
        this.bshowTextTitle = bshowTextTitle;
    }

    /**
     * Returns the true initial value unless the field is changed elsewhere in this class.
     */
    public boolean isbAutoLogin() {
        return bAutoLogin;
    }

    public String getFloatwindow_webUrl() {
        return floatwindow_webUrl;
    }
}
