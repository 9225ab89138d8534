package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;

/**
 * A customer-service page in PlatformBaseWebActivity: a full-screen WebView on the given URL.
 * Back walks the page history, then closes; the game gets no result from these pages.
 */
class CustomerServiceWebImpl implements WebViewInterface {

    private final String mUrl;
    private Activity mActivity;
    private WebView mWebView;

    CustomerServiceWebImpl(String url) {
        mUrl = url;
    }

    @Override
    public View handleUI(Activity activity) {
        mActivity = activity;
        mWebView = new WebView(activity);
        return mWebView;
    }

    @Override
    public void handleData(Activity activity) {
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
        });
        return mWebView;
    }

    @Override
    public String handleUrl(Activity activity) {
        return mUrl;
    }

    @Override
    public void handleonBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            handleExit();
        }
    }

    @Override
    public void handleSuccess(String msg) {
    }

    @Override
    public void handleFailed() {
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
