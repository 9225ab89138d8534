package com.obvanix.pd.httpResquest;

import android.app.Activity;
import android.os.Handler;

import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/** Login requests to the account server; each answer's data holds token and userid. */
public class PDLoginRequest {

    /** Login with a Facebook access token or a Google ID token (channel "facebook" or "google"). */
    public static void PDOpenLogin(Activity activity, String channel, String thirdToken,
                                   PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("channel", channel);
        p.put("third_token", thirdToken);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/open/login.json", p, listener);
    }

    /** Name and password login. The handler is not used: the listener reports every outcome. */
    public static void PDLogin(Handler handler, Activity activity, String account, String password,
                               PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("account", account);
        p.put("password", password);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/user/login.json", p, listener);
    }

    /** Login with a saved token. The handler is not used: the listener reports every outcome. */
    public static void PDAutoLogin(Handler handler, Activity activity, String token, String userid,
                                   PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("token", token);
        p.put("userid", userid);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/user/tokenLogin.json", p, listener);
    }

    /** Login into a guest account with its guest id and recovery code. */
    public static void PDRecodeLogin(Activity activity, String guestId, String recode,
                                     PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", guestId);
        p.put("recode", recode);
        PDHttpBase.PDDoPost(activity, PDHttpContants.getAccountDomain() + "/device/recodeLogin.json", p, listener);
    }
}
