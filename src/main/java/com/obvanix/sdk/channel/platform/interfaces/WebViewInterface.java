/*
 * Declares the hooks a web-view screen supplies: URL, data, WebView and UI from an Activity, back
 * handling, and success with an ssoid, failure, cancel or exit.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public interface WebViewInterface {
    String handleUrl(Activity activity);

    void handleData(Activity activity);
    WebView handleWebView(Activity activity);
    View handleUI(Activity activity);

    void handleonBackPressed();

    void handleSuccess(String ssoid);
    void handleFailed();
    //WebView 特有的取消
    void handleCancel();

    void handleExit();
}
