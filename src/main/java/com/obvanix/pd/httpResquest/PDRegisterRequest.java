/*
 * Each method builds a fresh form map and posts it through PDHttpBase.PDDoPost to a path under
 * PDHttpContants.getAccountDomain(). Every method returns at once, and the outcome reaches only
 * the listener passed in. No input is checked here; the register dialogs check the account before
 * calling.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.utils.SystemUtils.SystemUtils;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/** Registration requests to the account server; each answer's data holds token and userid. */
public class PDRegisterRequest {

    /** Registers this device as a guest account; data also holds the guest id and recode. */
    public static void RegistByDevice(Activity activity, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        // The device id comes from SystemUtils for this activity and is the only field sent.
        p.put("deviceid", SystemUtils.getDeviceId(activity));
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/device/register.json", p, listener);
    }

    public static void RegistByEmail(Activity activity, String email, String password,
                                     PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        // The e-mail and password go out exactly as the caller passes them.
        p.put("email", email);
        p.put("password", password);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/user/registerByEmail.json", p, listener);
    }

    public static void RegistByPhone(Activity activity, String phone, String password,
                                     PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        // Sent under the "phone" key; the phone dialog only calls this after its number has passed
        // PHONE_REGEX.
        p.put("phone", phone);
        p.put("password", password);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/user/registerByPhone.json", p, listener);
    }
}
