/*
 * Opens a web page inside the app and reports its outcome to the game through
 * PlatformCallbackHandle. It builds a view chosen by the fullscreen and title flags, loads config
 * and game info, and builds a signed URL. The methods depend on call order: handleUI creates
 * mWebView and the title view, handleData fills myPlatformConfig and mGameInifo, handleWebView
 * configures the view, and handleUrl then reads all of these. Page JavaScript reaches the game
 * through the pdActv bridge, which only answers while a finished page shares the scheme and host
 * of the base web URL. Results are posted on the UI thread, and the cancel and commit paths also
 * finish the activity.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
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

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserDefinedWebviewBaseImpl implements WebViewInterface{
	
	/**
	 * Request codes for the two file-pick paths, so an activity result can be matched to the
	 * callback that waits for it.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	/**
	 * Single-Uri callback from the openFileChooser overloads; mUploadMessageForAndroid5 holds the
	 * array callback from onShowFileChooser.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	
	private Activity mActivity = null;
	private Context mContext = null;
	private WebView mWebView;
	private View mView;
	private ImageView mBackImageView,mExitImageView;
	private RelativeLayout mMainRelativeLayout;
	private FrameLayout mFrameLayout;
	private LinearLayout mWebviewHeader;
	private LinearLayout mWebviewLoading;
	private PlatformConfig myPlatformConfig;
	private ChannelGameInfo mGameInifo;
	private String mURL = "";
	private TextView mLoadingTextView;
	private TextView mtitle_tv;
	private GridView mGrideView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private String mTitle;
	private String mAction;
	private String mCustomparams;
	/**
	 * Set once by each handleUrl call and read again by getMd5Key, so the t parameter and the
	 * signed time are the same value.
	 */
	private Long mTime;
	/**
	 * With fullscreen 1, handleUI uses the plain layout. With fullscreen 0, title 1 gives the
	 * plain layout with margins and title 0 gives the header layout. Any other pair makes handleUI
	 * return null.
	 */
	private int  mfullscreenflag;
	private int  mtitleflag;
	private boolean canCallback_flag = true;
	/**
	 * Volatile because the WebViewClient writes it on the UI thread while bridge methods read it
	 * on the JavaScript bridge thread.
	 */
	private volatile String mPageUrl;
	/**
	 * Hashed last inside the signature and never placed in the URL itself.
	 */
	private String sign_key = "YOUR_SIGN_KEY";
	public UserDefinedWebviewBaseImpl(Activity activity,String title,int fullscreen_flag,int title_flag,String action,String customparams) {
		mActivity = activity;
		mTitle = title;
		mfullscreenflag = fullscreen_flag;
		mtitleflag = title_flag;
		mAction = action;
		mCustomparams = customparams;
	}

	@Override
	public String handleUrl(Activity activity) {
		
		String url = UrlParser.getInstance().getBaseWebUrl();
		url = url + "/html/dispatch/list.html";
		StringBuilder buffer = new StringBuilder(url);
		// A TreeMap keeps keys sorted, so the query always begins action, balance, channelId,
		// customparams, device, whatever its insertion order.
		SortedMap<String, Object> map = new TreeMap<String, Object>();
		mTime = System.currentTimeMillis();
		try {
			map.put("action", mAction);
			map.put("balance", mGameInifo.getBalance());
			map.put("channelId",myPlatformConfig.getChannelId());
			map.put("device", myPlatformConfig.getDeviceId());
			// Names are URL-encoded twice, so the decoded query still holds one layer of encoding:
			// "a b" becomes "a+b", then "a%2Bb".
			map.put("rolename", URLEncoder.encode(URLEncoder.encode(mGameInifo.getGameName(), "UTF-8"), "UTF-8"));
			map.put("userid", mGameInifo.getGameUid());
			map.put("roleid",mGameInifo.getRoleId());
			map.put("rolelevel", mGameInifo.getRoleLevel());
			map.put("serverid",mGameInifo.getServerId());
			map.put("servername", URLEncoder.encode(URLEncoder.encode(mGameInifo.getServerName(), "UTF-8"), "UTF-8"));
			map.put("viplevel", mGameInifo.getVipLevel());
			map.put("partyname",URLEncoder.encode(URLEncoder.encode(mGameInifo.getPartyName(), "UTF-8"), "UTF-8"));
			map.put("customparams",URLEncoder.encode(URLEncoder.encode(mCustomparams, "UTF-8"), "UTF-8"));
			map.put("t", mTime);
			// ecid is added only for this one channel id and only when that channel param is
			// non-empty. It is sent but is not part of the signature.
			if (myPlatformConfig.getChannelId().equals("1000000002")) {
				if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
					map.put("ecid", PlatformConfig.getChannelParam("ecid"));
				}
			}
			
			String query = transMapToString(map);
			// Must run after mTime is set above, because the hash includes it.
			String sign = this.getMd5Key();
			buffer.append("?").append(query).append("&").append("sign=").append(sign);
			mURL = buffer.toString();
		}catch (Exception e) {
			e.printStackTrace();
			handleExit();
			return "";
		}
		return mURL;

	}
	private String getMd5Key(){
		String md5key = "";
		try {
			// Fields are joined with no separators and hashed. The outer hash covers action, time,
			// that hash, user id and sign_key in this fixed order, so changing the order or the
			// fields changes every signature.
			String roleFields = mGameInifo.getBalance() + myPlatformConfig.getChannelId() + mGameInifo.getRoleId()+ mGameInifo.getRoleLevel() + mGameInifo.getServerId() + mGameInifo.getVipLevel() ;
			String roleFieldsMd5 = SignUtils.stringToMD5(roleFields);
			md5key = SignUtils.stringToMD5(mAction + mTime + roleFieldsMd5+mGameInifo.getGameUid() + sign_key);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the URL carries an empty sign value.
			md5key = "";
		}
		return md5key;
	}

	@Override
	public View handleUI(Activity activity) {
		mContext = activity;
		mActivity = activity;
		View returnView = null;
		ResourcesUtil.init(mActivity);
		// The flag pairs pick the layout; see mfullscreenflag for which pair gives which.
		if (mfullscreenflag == 0 && mtitleflag == 1) {
			mView = View.inflate(mContext, mContext.getResources().getIdentifier("pd_question_activity", "layout", mContext.getPackageName()), null);
			mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier("pd_question_webView", "id", mContext.getPackageName()));
			// The cast requires the WebView's parent in pd_question_activity to be a LinearLayout.
			LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) mWebView.getLayoutParams();
			// 30dp on every side, for example 60px at density 2.0.
			layoutParams.setMargins(dip2px(mContext,30), dip2px(mContext, 30), dip2px(mContext, 30), dip2px(mContext, 30));
			mWebView.setLayoutParams(layoutParams);
			returnView = mView;
		}else if (mfullscreenflag == 0 && mtitleflag == 0)
		{
			mMainRelativeLayout = (RelativeLayout) View.inflate(mContext,ResourcesUtil.getLayout("pd_platform_cs_web"), null);
			mWebviewHeader = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_prefecture_header"));
			mFrameLayout =  (FrameLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_floatWindow_fl"));
			mtitle_tv = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_tv_title"));
			mWebView = (WebView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view"));
			mWebviewLoading = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_progress_prefecture"));
			mLoadingTextView = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view_loading"));
			mBackImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_iv_payment_back"));
			mExitImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_payment_iv_close"));
			// Back steps through the WebView history first and only cancels and closes when there
			// is none left.
			mBackImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mWebView!=null) 
					{
						if(mWebView.canGoBack()){
							mWebView.goBack();
						}else{
							handleCancel();
							handleExit();
						}
					}
				}
			});
			mExitImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//回调消息
					handleCancel();
					handleExit();
				}
			});
			returnView = mMainRelativeLayout;
		} else if(mfullscreenflag == 1){
			// Same layout as the titled branch but without the added margins.
			mView = View.inflate(mContext, mContext.getResources().getIdentifier("pd_question_activity", "layout", mContext.getPackageName()), null);
			mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier("pd_question_webView", "id", mContext.getPackageName()));
			returnView = mView;
		}
		// Null when no branch matched.
		return returnView;
	}
	/**
	 * Rounds to the nearest pixel: 30dp at density 1.5 gives 45.0 + 0.5 = 45.5, which truncates to
	 * 45.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	@SuppressWarnings("deprecation")
	@Override
	public void handleData(Activity activity) {
		myPlatformConfig = InstanceCore.getConfig();
		// Finishes the activity when config is missing.
		if (myPlatformConfig == null){
			PlatformLog.e("userDefined activity can not get config");
			handleExit();
		}
		try {
			mGameInifo = InstanceCore.getGameInfo();
		} catch (Exception e) {
			PlatformLog.d("with no user info");
		}
		// An empty ChannelGameInfo stands in when none is available, so handleUrl reads its
		// default values instead of dereferencing null.
		if (mGameInifo == null) {
			mGameInifo = new ChannelGameInfo();
			PlatformLog.e("userDefined activity can not get gameinfo!");
		}
		switch (mfullscreenflag) {
		case 0:
			// Only the header layout has mtitle_tv, so the title is set only for fullscreen 0 with
			// title 0. It falls back to the app_name string when no title was given.
			if (mtitleflag == 0) {
				if (mTitle != null) {
					mtitle_tv.setText(mTitle);
				}else {
					mtitle_tv.setText(ResourcesUtil.getString("app_name"));
				}
			}
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public WebView handleWebView(Activity activity) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.requestFocusFromTouch();
		mWebView.getSettings().setSupportZoom(false);
		mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			
			// Returning false lets the WebView load every link itself, so onPageStarted and
			// onPageFinished see each page and keep mPageUrl current.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Cleared when loading starts, so the page being left answers no bridge calls; the
				// bridge opens again for the new page once it has finished.
				mPageUrl = null;
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The bridge gate checks this URL, so bridge calls start working only once a page
				// has fully loaded.
				mPageUrl = url;
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
	                mWebView.getSettings().setLoadsImagesAutomatically(true);
	            }
			}
		});
        
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.freeMemory();
        // Pages call these methods as pdActv.commit(...) and so on. Each method checks mPageUrl
        // before acting.
        mWebView.addJavascriptInterface(new JSNotify(), "pdActv");
		return mWebView;
		
	}
	
	@Override
	public void handleSuccess(final String msg) {

		// Bridge methods call this off the UI thread, so the callback is posted to it.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String res ="";
				if (!TextUtils.isEmpty(msg)) {
					res = msg;
				}
				// For example, msg "ok" with action "pay" yields {"action":"pay","res":"ok"}. A
				// null or empty msg yields res "".
				PlatformCallbackHandle.callBackBaseWebview(Result.SUCCESS, UserDefinedWebviewBaseImpl.this.getCallbackMsg("res", res));
			}
		});
		
	}

	@Override
	public void handleCancel() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With an empty key, getCallbackMsg sends only the action and logs an error each
				// time.
				PlatformCallbackHandle.callBackBaseWebview(Result.CANCEL, UserDefinedWebviewBaseImpl.this.getCallbackMsg("", ""));
			}
		});

		
	}

	@Override
	public void handleFailed() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformCallbackHandle.callBackBaseWebview(Result.FAILED, UserDefinedWebviewBaseImpl.this.getCallbackMsg("", ""));
			}
		});
	}
	
	@Override
	public void handleonBackPressed() {
		// The system back key always cancels and closes; it does not walk the WebView history as
		// the header back button does.
		handleCancel();
		handleExit();
		
	}

	@Override
	public void handleExit() {

		// Finishing the activity is the only cleanup done here.
		if (mActivity != null) {
			mActivity.finish();
		}
	}
	/**
	 * Its methods run on the WebView's JavaScript bridge thread, not the UI thread.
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

		/**
		 * JavaScript picks the overload by argument count: commit() reports an empty result, while
		 * commit(msg) passes msg through.
		 */
		@JavascriptInterface
		public void commit() {
			if (!isBaseWebPage(mPageUrl)) {
				return;
			}
			handleSuccess("");
			handleExit();
		}

		@JavascriptInterface
		public void commit(String msg) {
			if (!isBaseWebPage(mPageUrl)) {
				return;
			}
			handleSuccess(msg);
			handleExit();
		}

		@JavascriptInterface
		public void webopen(String msg) {
			if (!isBaseWebPage(mPageUrl)) {
				return;
			}
			Intent intent = new Intent();
			PlatformLog.d("webopen is :" + msg);
			try {
				// Parsing with URL rejects strings that are not URLs before any intent is sent.
				// Both that failure and a failure to start an activity end in the catch below.
				URL url = new URL(msg);
				//打开系统默认的浏览器
				intent.setAction("android.intent.action.VIEW");
				Uri contentUrl = Uri.parse(msg);
				intent.setData(contentUrl);
				mActivity.startActivity(intent);
				
			}catch (Exception e) {
				e.printStackTrace();
				PlatformLog.e("webopen url is not url");
			}
			
		}
	}

	public WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }
        
        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
        	openFileChooserImpl(uploadMsg);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        	openFileChooserImpl(uploadMsg);
        }
	    // Returning true tells the WebView that filePathCallback will be answered.
	    @Override
	    public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
	    	onenFileChooseImpleForAndroid(filePathCallback);
	        return true;
	    }

    };
    
    /**
     * The callback is stored before the picker starts so the result for request code 1 can be
     * delivered to it. Only images are offered.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
         mUploadMessage = uploadMsg;
         Intent i = new Intent(Intent.ACTION_GET_CONTENT);
         i.addCategory(Intent.CATEGORY_OPENABLE);
         i.setType("image/*");
         mActivity.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);

    }
    /**
     * Same image-only picker, built as an explicit chooser intent and answered under request code
     * 2.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback){
    	mUploadMessageForAndroid5 = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

	
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    
    }
    

	/**
	 * Only scheme and host are compared, case-insensitively, so any path or port on the base host
	 * passes. Empty URLs and parse errors return false.
	 */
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
	 * Builds {"action": mAction, key: value}. JSONObject.put with a null value removes the key, so
	 * a null mAction leaves action out.
	 */
	private String getCallbackMsg(String key,String value)
	{
		JSONObject object = new JSONObject();
		try {
			object.put("action", mAction);
			if (!TextUtils.isEmpty(key)) {
				object.put(key, value);
			} else {
				PlatformLog.e("getCallbackMsg key is empty");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Joins entries as key=value pairs separated by &, with no trailing &. A null value becomes an
	 * empty string, so {a=1, b=null} gives "a=1&b=".
	 */
	private String transMapToString(Map map){  
	    Map.Entry entry;  
	    StringBuffer sb = new StringBuffer();  
	    for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)  
	    {  
	        entry = (Map.Entry)iterator.next();  
	        sb.append(entry.getKey().toString()).append( "=" ).append(null==entry.getValue()?"":  
	        entry.getValue().toString()).append (iterator.hasNext() ? "&" : "");  
	    }  
	    return sb.toString();  
	}
	
	/**
	 * XORs each UTF-8 byte with key and rebuilds the string in the platform default charset. Key 0
	 * returns s unchanged, and null is returned on failure.
	 */
	private String decode(String s, byte key)
	{
		if (key == (byte) 0x00)
		{
			return s;
		}

		try {
			byte[] o = s.getBytes("UTF-8");
			for (int i = 0; i < o.length; i++)
			{
				o[i] = (byte) (o[i] ^ key);
			}
			s = new String(o);
		} catch (Exception e) {
			e.printStackTrace();
			PlatformLog.e("get string utf-8 decode error");
			s = null;
		}
		return s;
	}

}
