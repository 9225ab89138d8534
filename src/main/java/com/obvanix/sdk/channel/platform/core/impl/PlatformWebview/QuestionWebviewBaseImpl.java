package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The question (survey) page: base web URL + "/question.html" with the player's data and a sign,
 * shown full screen in the pd_question_activity layout. Page script reaches "pdActv"
 * (commit/cancel), reported to the game as a base-webview result with action "question".
 */
public class QuestionWebviewBaseImpl implements WebViewInterface {

    private static final String ACTION = "question";

    private Activity mActivity;
    private WebView mWebView;
    private PlatformConfig myPlatformConfig;
    private ChannelGameInfo mGameInfo;
    private volatile String mPageUrl;
    private String sign_key = "YOUR_SIGN_KEY";

    public QuestionWebviewBaseImpl() {
    }

    @Override
    public View handleUI(Activity activity) {
        mActivity = activity;
        View view = View.inflate(activity, activity.getResources().getIdentifier("pd_question_activity", "layout", activity.getPackageName()), null);
        mWebView = (WebView) view.findViewById(activity.getResources().getIdentifier("pd_question_webView", "id", activity.getPackageName()));
        return view;
    }

    @Override
    public void handleData(Activity activity) {
        myPlatformConfig = InstanceCore.getConfig();
        if (myPlatformConfig == null) {
            PlatformLog.e("question activity can not get config");
            handleExit();
        }
        try {
            mGameInfo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            PlatformLog.d("with no user info");
        }
        if (mGameInfo == null) {
            mGameInfo = new ChannelGameInfo();
            PlatformLog.e("question activity can not get gameinfo!");
        }
    }

    /**
     * Parameters sorted by name, then "&sign=" + MD5(channelId + device + roleid + serverid + t +
     * userid + sign_key). Returns "" (after closing the page) when anything is missing.
     */
    @Override
    public String handleUrl(Activity activity) {
        try {
            long time = System.currentTimeMillis();
            String userid = mGameInfo.getGameUid();
            String roleid = mGameInfo.getRoleId();
            String serverid = mGameInfo.getServerId();
            String channelId = myPlatformConfig.getChannelId();
            String device = myPlatformConfig.getDeviceId();
            SortedMap<String, Object> map = new TreeMap<String, Object>();
            map.put("userid", userid);
            map.put("roleid", roleid);
            map.put("rolelevel", mGameInfo.getRoleLevel());
            map.put("serverid", serverid);
            map.put("channelId", channelId);
            map.put("device", device);
            map.put("t", time);
            if (channelId.equals("1000000002") && !TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                map.put("ecid", PlatformConfig.getChannelParam("ecid"));
            }
            String sign = SignUtils.stringToMD5(channelId + device + roleid + serverid + time + userid + sign_key);
            return UrlParser.getInstance().getBaseWebUrl() + "/question.html?" + transMapToString(map) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
            handleExit();
            return "";
        }
    }

    @Override
    public WebView handleWebView(Activity activity) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageUrl = url;
            }
        });
        mWebView.addJavascriptInterface(new JSNotify(), "pdActv");
        return mWebView;
    }

    @Override
    public void handleonBackPressed() {
        handleCancel();
        handleExit();
    }

    @Override
    public void handleSuccess(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackBaseWebview(Result.SUCCESS, getCallbackMsg(TextUtils.isEmpty(msg) ? "" : msg));
            }
        });
    }

    @Override
    public void handleFailed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackBaseWebview(Result.FAILED, getCallbackMsg(null));
            }
        });
    }

    @Override
    public void handleCancel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackBaseWebview(Result.CANCEL, getCallbackMsg(null));
            }
        });
    }

    @Override
    public void handleExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Bridge "pdActv": accepted only from a page on the base web URL's scheme and host.
     */
    public class JSNotify {
        @JavascriptInterface
        public void cancel() {
            if (!isBaseWebPage(mPageUrl)) {
                return;
            }
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void commit() {
            commit("");
        }

        @JavascriptInterface
        public void commit(String msg) {
            if (!isBaseWebPage(mPageUrl)) {
                return;
            }
            handleSuccess(msg);
            handleExit();
        }
    }

    private boolean isBaseWebPage(String pageUrl) {
        try {
            if (TextUtils.isEmpty(pageUrl)) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri base = Uri.parse(UrlParser.getInstance().getBaseWebUrl());
            boolean match = page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                    && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost());
            if (!match) {
                PlatformLog.e("js call ignored for page: " + pageUrl);
            }
            return match;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * {"action":"question"} plus "res" when res is not null.
     */
    private String getCallbackMsg(String res) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            if (res != null) {
                object.put("res", res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private String transMapToString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue().toString())
                    .append(iterator.hasNext() ? "&" : "");
        }
        return sb.toString();
    }
}
