/*
 * Implements the host's WebViewInterface hooks. handleUI inflates the layout and finds the WebView
 * and title view, handleData fills the title, handleWebView configures scripting and the bridge,
 * and handleUrl returns the page to load. handleUI has to run before the other hooks, since they
 * use the views it stores. The WebViewClient records the current page url in mPageUrl on the UI
 * thread, and the bridge reads it on the JavaScript thread to decide whether a call counts. Every
 * way out (close buttons, back, bridge calls, empty url) reports a result and then finishes the
 * Activity.
 */
package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * The web pay page. It loads the given url; page script reaches "pdActv" (commit/cancel/failed)
 * only from a page on the url's scheme and host. Results go back to ChannelAccessImpl as PD pay
 * codes: 108 success, 109 failure, 110 cancel; ChannelAccessImpl reports them to the game with
 * the order it keeps.
 * Layouts follow UserDefinedWebviewBaseImpl: fullscreen 1 uses pd_question_activity; otherwise
 * pd_platform_cs_web with the title and a close button.
 */
public class BluePayWebviewImpl implements WebViewInterface {

    private static final String PAY_SUCCESS = "{\"state_code\":108}";
    private static final String PAY_FAILED = "{\"state_code\":109}";
    private static final String PAY_CANCEL = "{\"state_code\":110}";

    /**
     * Not final: handleUI replaces it with the Activity actually shown, and report and handleExit
     * use whichever one is current.
     */
    private Activity mActivity;
    private final String mTitle;
    private final int mFullscreenFlag;
    private final int mTitleFlag;
    private final String mUrl;
    private final GoodsItem mGoodsItem;
    private final String mOrderId;
    private final ChannelAccessImpl mCallback;
    private WebView mWebView;
    private TextView mTitleView;
    /**
     * Volatile because the WebViewClient writes it on the UI thread while bridge methods read it
     * on WebView's JavaScript thread. It is null until the first page starts, so bridge calls made
     * before then are ignored.
     */
    private volatile String mPageUrl;

    public BluePayWebviewImpl(Activity activity, String title, int fullscreen_flag, int title_flag, String url,
                              GoodsItem goodsItem, String orderId, ChannelAccessImpl callback) {
        mActivity = activity;
        mTitle = title;
        mFullscreenFlag = fullscreen_flag;
        mTitleFlag = title_flag;
        mUrl = url;
        mGoodsItem = goodsItem;
        mOrderId = orderId;
        mCallback = callback;
    }

    @Override
    public View handleUI(Activity activity) {
        mActivity = activity;
        ResourcesUtil.init(activity);
        // Fullscreen 1 takes a layout looked up by name at runtime, with no title view and no
        // close buttons; mTitleView then stays null, which handleData checks.
        if (mFullscreenFlag == 1) {
            View view = View.inflate(activity, activity.getResources().getIdentifier("pd_question_activity", "layout", activity.getPackageName()), null);
            mWebView = (WebView) view.findViewById(activity.getResources().getIdentifier("pd_question_webView", "id", activity.getPackageName()));
            return view;
        }
        RelativeLayout root = (RelativeLayout) View.inflate(activity, ResourcesUtil.getLayout("pd_platform_cs_web"), null);
        mWebView = (WebView) root.findViewById(ResourcesUtil.getId("float_web_view"));
        mTitleView = (TextView) root.findViewById(ResourcesUtil.getId("pd_tv_title"));
        // Both the back arrow and the close icon count as a user cancel: 110 is reported, then the
        // Activity finishes.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
                handleExit();
            }
        };
        ((ImageView) root.findViewById(ResourcesUtil.getId("pd_iv_payment_back"))).setOnClickListener(close);
        ((ImageView) root.findViewById(ResourcesUtil.getId("pd_payment_iv_close"))).setOnClickListener(close);
        return root;
    }

    @Override
    public void handleData(Activity activity) {
        // The title is set only on the titled layout and only when the title flag is 0; a null
        // title falls back to the app_name string.
        if (mTitleView != null && mTitleFlag == 0) {
            if (mTitle != null) {
                mTitleView.setText(mTitle);
            } else {
                mTitleView.setText(ResourcesUtil.getString("app_name"));
            }
        }
        PlatformLog.d("bluepay order " + mOrderId + " goods " + (mGoodsItem == null ? "" : mGoodsItem.getGoodsId()));
    }

    @Override
    public WebView handleWebView(Activity activity) {
        // JavaScript must be on for the pdActv bridge to be callable; LOAD_NO_CACHE makes the
        // WebView load from the network instead of its cache.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, including pages on
                // other hosts; isPayPage then keeps those pages from reporting a result.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set when a page starts as well as when it finishes, so after a redirect the
                // check uses the new page's url before that page has finished loading.
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageUrl = url;
            }
        });
        // Exposed to page script as window.pdActv; WebView applies an added interface from the
        // next page load on.
        mWebView.addJavascriptInterface(new JSNotify(), "pdActv");
        return mWebView;
    }

    @Override
    public String handleUrl(Activity activity) {
        // A null or empty url reports failure (109) and finishes the Activity at once, and "" is
        // returned as the url.
        if (TextUtils.isEmpty(mUrl)) {
            handleFailed();
            handleExit();
            return "";
        }
        return mUrl;
    }

    @Override
    public void handleonBackPressed() {
        // Back is treated like the close buttons: cancel, then finish.
        handleCancel();
        handleExit();
    }

    @Override
    public void handleSuccess(String msg) {
        PlatformLog.d("bluepay commit " + msg);
        report(PAY_SUCCESS);
    }

    @Override
    public void handleFailed() {
        report(PAY_FAILED);
    }

    @Override
    public void handleCancel() {
        report(PAY_CANCEL);
    }

    @Override
    public void handleExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Bridge methods run on WebView's JavaScript thread, so the result is posted to the UI thread.
     */
    private void report(final String json) {
        // Posted to the UI thread of the Activity stored at call time. The result is queued, so it
        // may arrive after finish has already been called.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onCommonResult(json);
            }
        });
    }

    /**
     * Each method first checks the current page against the pay url, then reports and finishes. A
     * call from any other page does nothing, and the screen stays open.
     */
    public class JSNotify {
        @JavascriptInterface
        public void commit() {
            // A call with no argument is treated as a success with an empty message.
            commit("");
        }

        @JavascriptInterface
        public void commit(String msg) {
            if (!isPayPage(mPageUrl)) {
                return;
            }
            handleSuccess(msg);
            handleExit();
        }

        @JavascriptInterface
        public void cancel() {
            if (!isPayPage(mPageUrl)) {
                return;
            }
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void failed() {
            if (!isPayPage(mPageUrl)) {
                return;
            }
            handleFailed();
            handleExit();
        }
    }

    /**
     * True when the page's scheme and host equal those of the pay url (case-insensitive).
     */
    private boolean isPayPage(String pageUrl) {
        try {
            if (TextUtils.isEmpty(pageUrl)) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri pay = Uri.parse(mUrl);
            // Both scheme and host must be present on the page and equal the pay url's, ignoring
            // case; port and path are not compared. Example: a page on https with host Pay.Host
            // against a pay url on https with host pay.host matches, but the same host over http
            // does not.
            boolean match = page.getScheme() != null && page.getScheme().equalsIgnoreCase(pay.getScheme())
                    && page.getHost() != null && page.getHost().equalsIgnoreCase(pay.getHost());
            if (!match) {
                PlatformLog.e("js call ignored for page: " + pageUrl);
            }
            return match;
        } catch (Exception e) {
            // A parse error counts as not being the pay page, so the bridge call is ignored.
            e.printStackTrace();
            return false;
        }
    }
}
