package com.obvanix.sdk.channel.platform;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.callback.PDCsmCallback;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDCustomerServicePlugin;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;

/**
 * Static door for channel code to the customer-service plugin.
 */
public class PlatformChannel {

    public static void callCustomerService(Activity activity) {
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        PDCustomerServicePlugin.callCustomerService(activity);
    }

    public static void addCustomerServiceListen(Activity activity, PDCsmCallback callback) {
        PDCustomerServicePlugin.addCustomerServiceListen(activity, callback);
    }

    public static void removeCustomerServiceListen(Activity activity, PDCsmCallback callback) {
        PDCustomerServicePlugin.removeCustomerServiceListen(activity, callback);
    }
}
