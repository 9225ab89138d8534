package com.obvanix.sdk.channel.platform.bean;

/**
 * The player's role data as the channel side sees it. String fields start as "" so that the web
 * pages, which URL-encode them, also work before the game has reported its role.
 */
public class ChannelGameInfo {
    private String roleId = "";
    private String gameUid = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String gameName = "";
    private int balance;
    private String partyName = "";
    private int vipLevel;
    private Long rolecreatetime;
    private String pushInfo = "";
    private String channelOid = "";
    private String token = "";

    public ChannelGameInfo() {
    }

    public ChannelGameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public ChannelGameInfo setGameUid(String gameUid) {
        this.gameUid = gameUid;
        return this;
    }

    public ChannelGameInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public ChannelGameInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public ChannelGameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public ChannelGameInfo setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public ChannelGameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public ChannelGameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public ChannelGameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public ChannelGameInfo setRolecreatetime(Long rolecreatetime) {
        this.rolecreatetime = rolecreatetime;
        return this;
    }

    public ChannelGameInfo setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
        return this;
    }

    public ChannelGameInfo setChannelOid(String channelOid) {
        this.channelOid = channelOid;
        return this;
    }

    public ChannelGameInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public String getChannelOid() {
        return channelOid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "ChannelGameInfo{roleId=" + roleId + ", gameUid=" + gameUid + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", gameName=" + gameName
                + ", balance=" + balance + ", partyName=" + partyName + ", vipLevel=" + vipLevel
                + ", rolecreatetime=" + rolecreatetime + ", pushInfo=" + pushInfo
                + ", channelOid=" + channelOid + ", token=" + token + "}";
    }
}
