package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * Facebook share for the channel (lazy singleton, so the reflective doShare call and
 * onActivityResult reach the same state). The share dialog is started for a result on the game
 * Activity; the result comes back through onActivityResult to this helper's CallbackManager, and
 * the outcome reaches the game as share success, failure or cancel.
 */
public class FaceBookShareUtils {

    private static FaceBookShareUtils instance;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private Activity activity;

    private FaceBookShareUtils() {
    }

    public static synchronized FaceBookShareUtils getInstance() {
        if (instance == null) {
            instance = new FaceBookShareUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shares a link. The JSON holds Text, SiteUrl, Title, Url, ImagePath, shareType and
     * sharePlatform; the link is Url, or SiteUrl when Url is empty.
     */
    public void doShare(String json) {
        try {
            JSONObject params = new JSONObject(json);
            String text = params.optString("Text");
            String siteUrl = params.optString("SiteUrl");
            String title = params.optString("Title");
            String url = params.optString("Url");
            String imagePath = params.optString("ImagePath");
            String shareType = params.optString("shareType");
            String sharePlatform = params.optString("sharePlatform");
            PDLog.d("doShare shareType:" + shareType + " sharePlatform:" + sharePlatform);

            String link = !TextUtils.isEmpty(url) ? url : siteUrl;
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(text);
            if (!TextUtils.isEmpty(link)) {
                builder.setContentUrl(Uri.parse(link));
            }
            if (!TextUtils.isEmpty(imagePath)) {
                builder.setImageUrl(Uri.parse(imagePath));
            }

            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    PlatformCallbackHandle.callBackShare(Result.SUCCESS);
                }

                @Override
                public void onCancel() {
                    PlatformCallbackHandle.callBackShare(Result.CANCEL);
                }

                @Override
                public void onError(FacebookException error) {
                    PDLog.e(error);
                    PlatformCallbackHandle.callBackShare(Result.FAILED);
                }
            });
            shareDialog.show(builder.build());
        } catch (Exception e) {
            PDLog.e(e);
            PlatformCallbackHandle.callBackShare(Result.FAILED);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
