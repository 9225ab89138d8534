/*
 * A plain holder of four id strings with getters and setters; MBILogManager keeps one shared
 * instance and copies all four into every log line it writes.
 */
package com.obvanix.sdk.mbi.bean;

/**
 * The player the MBI logs are written for: filled from the role data at gameStarted.
 */
public class MBIAccount {
    /**
     * Each field starts as an empty string, so a line written before any setter runs carries ""
     * rather than null; a setter given null stores null.
     */
    private String accountid = "";
    private String roleid = "";
    private String userid = "";
    private String gamerealm = "";

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGamerealm() {
        return gamerealm;
    }

    public void setGamerealm(String gamerealm) {
        this.gamerealm = gamerealm;
    }
}
