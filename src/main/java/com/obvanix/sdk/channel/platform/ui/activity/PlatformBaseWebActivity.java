package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.UserDefinedWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;

/**
 * Hosts any WebViewInterface page. The implementation cannot travel in an Intent, so CreateWebView
 * keeps it statically and this activity picks it up in onCreate.
 * Order: handleUI (sets the impl's activity) -> handleData -> handleWebView -> handleUrl.
 */
public class PlatformBaseWebActivity extends Activity {

    private static WebViewInterface sWebViewInterface;

    private WebViewInterface mWebViewInterface;
    private WebView mWebView;

    public static void CreateWebView(Activity activity, WebViewInterface webViewInterface) {
        sWebViewInterface = webViewInterface;
        activity.startActivity(new Intent(activity, PlatformBaseWebActivity.class));
    }

    /**
     * The page this activity shows. QuestionActivity, started by class name, supplies its own.
     */
    protected WebViewInterface createWebViewInterface() {
        return sWebViewInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewInterface = createWebViewInterface();
        if (mWebViewInterface == null) {
            finish();
            return;
        }
        View view = mWebViewInterface.handleUI(this);
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
        mWebViewInterface.handleData(this);
        mWebView = mWebViewInterface.handleWebView(this);
        String url = mWebViewInterface.handleUrl(this);
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebViewInterface != null) {
            mWebViewInterface.handleonBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Answers the page's file chooser opened by UserDefinedWebviewBaseImpl (request code 2). A
     * cancelled or empty pick is answered with an empty array.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!(mWebViewInterface instanceof UserDefinedWebviewBaseImpl)
                || requestCode != UserDefinedWebviewBaseImpl.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            return;
        }
        UserDefinedWebviewBaseImpl impl = (UserDefinedWebviewBaseImpl) mWebViewInterface;
        if (impl.mUploadMessageForAndroid5 == null) {
            return;
        }
        Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        impl.mUploadMessageForAndroid5.onReceiveValue(result != null ? new Uri[]{result} : new Uri[]{});
        impl.mUploadMessageForAndroid5 = null;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        // Drop the static reference once its page is closed, so the impl's activity is not kept.
        if (isFinishing() && sWebViewInterface == mWebViewInterface) {
            sWebViewInterface = null;
        }
        super.onDestroy();
    }
}
