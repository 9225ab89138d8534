/*
 * Holds the current game session values as one mutable object: server and role details, balance
 * and VIP level, party, push info, channel ids, game uid, token and network state. The device's OS
 * release and model are read once in the constructor and have no setters. PDFloatWindow reads the
 * game uid from the instance that PDManager returns.
 */
package com.obvanix.pd.config;

import android.os.Build;

/**
 * The player's current role and session as the user centre and the float window use them. String
 * fields start as "" because the user-centre URL encodes some of them.
 */
public class PDGanmeInfo {

    private String ServerId = "";
    private String ServerName = "";
    private String RoleId = "";
    private String RoleLevel = "";
    private String Rolename = "";
    /**
     * Balance and VipLevel are ints and start at 0, not "".
     */
    private int Balance;
    private int VipLevel;
    private String PartyName = "";
    private String PushInfo = "";
    private String ChannelOid = "";
    private String ChannelId = "";
    private String GameUid = "";
    private String Token = "";
    private String NetState = "";
    /**
     * Fixed at construction; no setter changes them later.
     */
    private String SystemVersion;
    private String Model;

    public PDGanmeInfo() {
        // Build.VERSION.RELEASE is the user-visible OS version string, such as "8.0.0".
        SystemVersion = Build.VERSION.RELEASE;
        Model = Build.MODEL;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        // Setters store what they get, so passing null replaces the "" default; the other setters
        // do the same.
        ServerId = serverId;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public String getRolename() {
        return Rolename;
    }

    public void setRolename(String rolename) {
        Rolename = rolename;
    }

    public int getBalance() {
        return Balance;
    }

    public void setBalance(int balance) {
        Balance = balance;
    }

    public int getVipLevel() {
        return VipLevel;
    }

    public void setVipLevel(int vipLevel) {
        VipLevel = vipLevel;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    public String getPushInfo() {
        return PushInfo;
    }

    public void setPushInfo(String pushInfo) {
        PushInfo = pushInfo;
    }

    public String getChannelOid() {
        return ChannelOid;
    }

    public void setChannelOid(String channelOid) {
        ChannelOid = channelOid;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getGameUid() {
        return GameUid;
    }

    public void setGameUid(String gameUid) {
        // The float window uses this value as its per-user preference key.
        GameUid = gameUid;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getNetState() {
        return NetState;
    }

    public void setNetState(String netState) {
        NetState = netState;
    }

    public String getSystemVersion() {
        return SystemVersion;
    }

    public String getModel() {
        return Model;
    }
}
