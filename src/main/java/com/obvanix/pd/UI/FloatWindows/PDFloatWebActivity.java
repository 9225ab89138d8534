/*
 * Shows the user-center web page full screen in a WebView and links it back to the game. onCreate
 * calls initView, which inflates the layout and runs initWebView. initWebView builds the page URL
 * from the current game info and starts the load, all before the layout becomes the content view.
 * Load progress drives the loading overlay and, once per activity, enables the WebView and reports
 * success to the game. The page can close the activity or ask for the FAQ through the "pd" script
 * bridge, and its image picks go out through startActivityForResult and come back in
 * onActivityResult to the stored callback.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ImageFilePath;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.SystemUtils.SystemUtils;
import com.obvanix.utils.config.PDHttpContants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class PDFloatWebActivity extends Activity {

    private WebView mWebView;
    private GridView mGrideView;
    private Context myContext;
    private FrameLayout mFrameLayout;

    private LinearLayout mWebviewLoading;

    private TextView mLoadingTextView;
    private ImageView mBackImageView;
    private ImageView mExitImageView;

    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Handler handler = new Handler(Looper.getMainLooper());

    private RelativeLayout mMainRelativeLayout;
    private Activity mActivity;

    private PDGanmeInfo mpdGanmeInfo;

    // 是否需要通知SDK FloatToP回调成功
    private boolean canCallback_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        mActivity = this;
        // 防止页面锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run before setContentView because it creates the layout that becomes the
        // content view; initWebView, called from it, may already call finish when game info is
        // missing.
        initView();
        setContentView(mMainRelativeLayout);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // A new WebView replaces the one initView found in the layout; only this instance is
        // configured, loaded and added to the frame.
        mWebView = new WebView(myContext);
        String url = PDManager.getInstance().getPdInfo().getFloatwindow_webUrl();
        mpdGanmeInfo = PDManager.getInstance().getPdGameInfo();
        // Without game info there is nothing to put in the query, so the activity finishes and the
        // rest of WebView setup is skipped, while initView still goes on after this return.
        if (null == mpdGanmeInfo) {
            PDLog.e("PDGanmeInfo 为空 ，webview 退出");
            this.finish();
            return;
        }
        // Records that this game user opened the float window before any URL work, so it is stored
        // even if building the URL later fails.
        updateUserFloatWindowType();
        // The page address is always the user-center domain plus this fixed path; the value read
        // from the float-window settings above is replaced here.
        url = PDHttpContants.getUserCenterDomain() + "/profile.game-beans?action=index";
        PDLog.d("zlong usercenter " + url);
        StringBuffer sbUrl = new StringBuffer(url);
        try {
            // Appends each game-info field as a query parameter in this order. Server name, role
            // name and party name are URL-encoded twice, with null treated as empty, so "a b"
            // becomes "a+b" and then "a%2Bb"; the other values go in as their plain string form.
            sbUrl.append("&").append("userid=").append(mpdGanmeInfo.getGameUid())
                    .append("&").append("device=").append(SystemUtils.getDeviceId(myContext))
                    .append("&").append("token=").append(mpdGanmeInfo.getToken())
                    .append("&").append("channelId=").append(mpdGanmeInfo.getChannelId())
                    .append("&").append("roleid=").append(mpdGanmeInfo.getRoleId())
                    .append("&").append("rolelevel=").append(mpdGanmeInfo.getRoleLevel())
                    .append("&").append("serverid=").append(mpdGanmeInfo.getServerId())
                    .append("&").append("servername=").append(URLEncoder.encode(URLEncoder.encode(null == mpdGanmeInfo.getServerName() ? "" : mpdGanmeInfo.getServerName(), "UTF-8"), "UTF-8"))
                    .append("&").append("gamename=").append(URLEncoder.encode(URLEncoder.encode(null == mpdGanmeInfo.getRolename() ? "" : mpdGanmeInfo.getRolename(), "UTF-8"), "UTF-8"))
                    .append("&").append("balance=").append(mpdGanmeInfo.getBalance())
                    .append("&").append("partyname=").append(URLEncoder.encode(URLEncoder.encode(null == mpdGanmeInfo.getPartyName() ? "" : mpdGanmeInfo.getPartyName(), "UTF-8"), "UTF-8"))
                    .append("&").append("viplevel=").append(mpdGanmeInfo.getVipLevel())
                    .append("&").append("operationSystem=").append(mpdGanmeInfo.getSystemVersion())
                    .append("&").append("mobileClass=").append(mpdGanmeInfo.getModel())
                    .append("&").append("connectionType=").append(mpdGanmeInfo.getNetState());
            // The ecid parameter is added only for the one channel id checked here, and only when
            // an extended channel id is present.
            String pdChannelId = PDAppInfoUtils.getInstance().getPDChannelId();
            if (pdChannelId.equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                sbUrl.append("&").append("ecid=").append(PDAppInfoUtils.getInstance().getPDExChannelId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error while building the URL, no page is loaded and the WebView is never
            // added to the frame.
            return;
        }
        // 设置Cookie
        CookieSyncManager.createInstance(myContext);
        CookieSyncManager.getInstance().startSync();
        // Session cookies are cleared before the load so the page starts a fresh session;
        // persistent cookies are left in place.
        CookieManager.getInstance().removeSessionCookie();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 网页支持本地缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView open every link itself, so navigation stays inside
            // this activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading back on after a page finishes, in case it had been
                // switched off.
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        if (null != sbUrl) {
            mWebView.loadUrl(sbUrl.toString());
        }
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.freeMemory();
        // Exposes JSNotify to the page's JavaScript as the global object pd, so a script can call
        // pd.exit() or pd.openim().
        mWebView.addJavascriptInterface(new JSNotify(), "pd");
        // The WebView stays disabled until onProgressChanged reaches 80 percent and turns it on.
        mWebView.setEnabled(false);
        // Adding the view to the frame is the last step; if an earlier step returned, the frame
        // stays empty.
        mFrameLayout.addView(mWebView);
    }

    /**
     * 标注用户点击过悬浮窗
     */
    private void updateUserFloatWindowType() {
        // Stores the opened flag per game uid; mpdGanmeInfo must already be set, which initWebView
        // does before calling this.
        PDFloatUtils.setUserFloatWindowType(myContext, mpdGanmeInfo.getGameUid(), true);
    }

    private void initView() {
        // 静态布局
        mMainRelativeLayout = (RelativeLayout) View.inflate(PDFloatWebActivity.this,
                ResourcesUtil.getLayout("pd_floatview_h5"), null);
        // 装载webview的framlayout
        mWebView = (WebView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view"));
        mFrameLayout = (FrameLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_floatWindow_fl"));
        // 动态配置http连接组件
        initWebView();

        // These views are looked up after initWebView has started the load; the progress callback
        // uses mWebviewLoading, so it relies on this lookup having run before progress is
        // reported.
        mWebviewLoading = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_progress_prefecture"));
        mLoadingTextView = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view_loading"));
        mBackImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_iv_payment_back"));
        mExitImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_payment_iv_close"));

        // 点击返回上一页，无法返回时关闭h5页面
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the activity only when there is
                // no earlier page.
                if (null != mWebView) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        PDFloatWebActivity.this.finish();
                    }
                }
            }
        });

        mExitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFloatWebActivity.this.finish();
            }
        });
    }

    /**
     * Progress and file-chooser handler that initWebView sets on the WebView.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress of 80 or less keeps the loading overlay visible and above 80 hides it; at
            // exactly 80 the overlay is still shown while the block below already fires.
            if (newProgress <= 80) {
                mWebviewLoading.setVisibility(View.VISIBLE);
            } else {
                mWebviewLoading.setVisibility(View.GONE);
            }
            // 加载80%以后，允许游戏回调透传
            if (newProgress >= 80 && canCallback_flag) {
                mWebView.setEnabled(true);
                // 回调游戏成功
                PDReflectResult.callBackUserInitCenter(ResultCode.RESULT_CODE_SUCCESS, new Bundle());
                canCallback_flag = false;
            }
        }

        // These openFileChooser overloads are the older WebView entry points for file inputs; all
        // three ignore the accept type and capture hint and open the same image picker.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the callback will be answered, which
            // onActivityResult does for request code 2.
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and the WebView is torn down before the
        // activity's own onDestroy runs.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Methods marked JavascriptInterface are called by page script, and WebView runs them on a
     * thread other than the main one.
     */
    public class JSNotify {

        @JavascriptInterface
        public void exit() {
            // Closes the page from script, with the same effect as the close button.
            mActivity.finish();
        }

        @JavascriptInterface
        public void openim() {
            // Passes the page's request on to the game as a FAQ callback with an empty bundle.
            PDReflectResult.callBackFAQ(ResultCode.RESULT_CODE_SUCCESS, new Bundle());
        }
    }

    // 文件选择回调（旧接口 / Android 5.0 及以上）
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes that tell the two chooser paths apart in onActivityResult.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Legacy path: a cancelled pick or missing data delivers null to the callback.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (resultCode != RESULT_OK) {
                result = null;
            } else {
                result = data == null ? null : data.getData();
            }
            // 转换为本地文件路径
            if (null != result) {
                String path = ImageFilePath.getPath(PDFloatWebActivity.this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            // Each stored callback is answered once and then cleared, so a repeated result for the
            // same request returns early.
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = null;
            if (resultCode != RESULT_OK) {
                result = null;
            } else {
                result = data == null ? null : data.getData();
            }

            // Android 5 path: a pick is wrapped in a one-element array, while a cancel or missing
            // data sends an empty array rather than null.
            if (result != null) {
                mUploadMessageForAndroid5
                        .onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onenFileChooseImpleForAndroid(
            ValueCallback<Uri[]> filePathCallback) {
        // The callback is kept until onActivityResult answers it; opening a second chooser before
        // that replaces it.
        mUploadMessageForAndroid5 = filePathCallback;

        // Only openable image content is offered, inside a system chooser titled Image Chooser.
        Intent contentSelectionIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent,
                FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The legacy callback is stored the same way and answered under request code 1.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                PDFloatWebActivity.FILECHOOSER_RESULTCODE);
    }
}
