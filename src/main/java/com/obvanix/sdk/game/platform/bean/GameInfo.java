package com.obvanix.sdk.game.platform.bean;

/**
 * The role data the game reports when a role enters the game. Setters chain.
 */
public class GameInfo {
    private String roleId;
    private String gameUid;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String gameName;
    private int balance;
    private String partyName;
    private int vipLevel;
    private Long rolecreatetime;
    private String pushInfo;

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public GameInfo setGameUid(String gameUid) {
        this.gameUid = gameUid;
        return this;
    }

    public GameInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public GameInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public GameInfo setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public GameInfo setRolecreatetime(Long rolecreatetime) {
        this.rolecreatetime = rolecreatetime;
        return this;
    }

    public GameInfo setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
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

    public Long getRolecreatetime() {
        return rolecreatetime;
    }

    public String getPushInfo() {
        return pushInfo;
    }
}
