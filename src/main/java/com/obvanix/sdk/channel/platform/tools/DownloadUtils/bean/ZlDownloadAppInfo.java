/*
 * Holds one update offer as a Serializable bean, so it can travel between screens inside an Intent
 * or a Bundle. The fields keep the server's underscore names, and each one is reached through a
 * plain getter or setter.
 */
package com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean;

import java.io.Serializable;

/**
 * The server's answer about a newer client version, handed to the update screens.
 * update_level: 0 none, 1 optional, 2 forced.
 */
public class ZlDownloadAppInfo implements Serializable {
    /**
     * A fixed value keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String download_url;
    /**
     * This is 0 until setUpdate_level is called, so an offer left unset reads as no update.
     */
    private int update_level;
    private String app_new_version;
    private String update_title;
    private String update_description;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    public String getApp_new_version() {
        return app_new_version;
    }

    public void setApp_new_version(String app_new_version) {
        this.app_new_version = app_new_version;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }
}
