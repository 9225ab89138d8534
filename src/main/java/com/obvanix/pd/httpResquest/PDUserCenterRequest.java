package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/** User-centre requests. */
public class PDUserCenterRequest {

    /** Changes the password; the server then refuses the user's earlier tokens. */
    public static void PDChangePassword(Activity activity, String oldPassword, String newPassword, String token,
                                        String userid, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("old_password", oldPassword);
        p.put("new_password", newPassword);
        p.put("token", token);
        p.put("userid", userid);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getUserCenterDomain() + "/user/password.json", p, listener);
    }

    /** The user's pop messages: onSuccess gets a JSON array of {message, isforceshow}. */
    public static void PDCheckUserPopMsg(Activity activity, Map<String, Object> params,
                                         PDHttpBase.OnRequestListener<String> listener) {
        PDHttpBase.PDDoGet(activity, PDHttpContants.getUserCenterDomain() + "/profile.game-beans", params, listener);
    }

    /** Asks the server to send a password reset to the account's e-mail address or phone. */
    public static void PDRetrievePassword(Activity activity, String account,
                                          PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("account", account);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getUserCenterDomain() + "/user/retrievePassword.json", p, listener);
    }
}
