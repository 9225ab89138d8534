/*
 * Stand-in for the Facebook SDK's ShareDialog (an outside share service). It posts nothing:
 * show starts ShareStandInActivity for a result with the content as extras. The result comes back
 * through the activity's onActivityResult to the CallbackManager given to registerCallback:
 * RESULT_OK with a post id -> onSuccess, RESULT_CANCELED -> onCancel, anything else -> onError.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.ShareStandInActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    /** Request code of the stand-in share activity. */
    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra(ShareStandInActivity.EXTRA_POST_ID);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && postId != null) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    String error = data == null ? null : data.getStringExtra(ShareStandInActivity.EXTRA_ERROR);
                    callback.onError(new FacebookException(error == null ? "share stand-in failed" : error));
                }
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(activity, ShareStandInActivity.class);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentUrl() != null) {
                intent.putExtra(ShareStandInActivity.EXTRA_CONTENT_URL, link.getContentUrl().toString());
            }
            if (link.getImageUrl() != null) {
                intent.putExtra(ShareStandInActivity.EXTRA_IMAGE_URL, link.getImageUrl().toString());
            }
            intent.putExtra(ShareStandInActivity.EXTRA_TITLE, link.getContentTitle());
            intent.putExtra(ShareStandInActivity.EXTRA_DESCRIPTION, link.getContentDescription());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
