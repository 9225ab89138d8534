/*
 * Adapts the U8 user interface to the shared ZiLongSDK instance: constructing it initializes that
 * instance with the host activity and U8SDK's params, and each overridden user method forwards to
 * the matching ZiLongSDK call, with results coming back through ZiLongSDK's service callbacks.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.adapter.U8UserAdapter;
import com.u8.sdk.utils.Arrays;

public class ZiLongUser extends U8UserAdapter {

    /**
     * Names this adapter reports as supported in isSupportMethod.
     */
    private String[] supportedMethods = new String[]{"login","showAccountCenter","logout","switchLogin","submitExtraData", "exit","getDeviceId","getChannelId","initSuccess"};

    /**
     * Must be built with the host activity, since ZiLongSDK stores it for payment dialogs and
     * activity-based queries.
     */
    public ZiLongUser(Activity activity) {
        ZiLongSDK.getInstance().initSDK(activity, U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        ZiLongSDK.getInstance().login();
    }

    @Override
    public void showAccountCenter() {
        ZiLongSDK.getInstance().showUserCenter();
    }

    @Override
    public void logout() {
        ZiLongSDK.getInstance().logout();
    }

    /**
     * Uses the same logout call as logout(), since no separate switch call to the service exists.
     */
    @Override
    public void switchLogin() {
        ZiLongSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        ZiLongSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        ZiLongSDK.getInstance().exit();
    }

    @Override
    public String getDeviceId() {
        return ZiLongSDK.getInstance().getDeviceId();
    }

    @Override
    public String getChannelId() {
        return ZiLongSDK.getInstance().getChannelId();
    }

    @Override
    public boolean initSuccess() {
        return ZiLongSDK.getInstance().initSuccess();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // A name counts as supported if it is in the list above or the base adapter accepts it.
        return Arrays.contain(supportedMethods, methodName) || super.isSupportMethod(methodName);
    }
}
