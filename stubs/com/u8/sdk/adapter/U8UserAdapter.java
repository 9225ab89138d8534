/*
 * Part of the U8SDK framework stand-in (not served anywhere): the base class of a user plug-in,
 * holding the calls a game makes on U8SDK.getInstance().getUser().
 */
package com.u8.sdk.adapter;

import com.u8.sdk.UserExtraData;

public abstract class U8UserAdapter {

    public abstract void login();

    public abstract void showAccountCenter();

    public abstract void logout();

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void exit();

    public abstract String getDeviceId();

    public abstract String getChannelId();

    public abstract boolean initSuccess();

    /**
     * The base supports no method by name; a plug-in lists its own.
     */
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
