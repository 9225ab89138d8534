/*
 * Hosts the update screen. The intent extras carry a "content" code set by
 * PDPlatformUpdateManager. initData maps that code to a fragment tag, and changeDialogFragment
 * builds the matching fragment from the same extras on the main thread. It then adds the fragment
 * to the support FragmentManager under that tag.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.Update.Base.ZlUpdateActivity;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.PDSDKUpdateFragment;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.PDSDKUpdateUrlFragment;

public class PDPlatFormActivity extends ZlUpdateActivity {
    private FragmentManager mFragmentManager;
    private PDSDKUpdateFragment pdsdkUpdateFragment;
    private PDSDKUpdateUrlFragment pdsdkUpdateUrlFragment;
    private Bundle mBundle;
    /**
     * Holds the tag of the most recent fragment request. It is set inside the posted runnable, so
     * it changes only once that runnable runs.
     */
    private String mCurrentTag;
    private OnUpdateCallback onUpdateCallback;

    public void setOnUpdateCallback(OnUpdateCallback onUpdateCallback) {
        this.onUpdateCallback = onUpdateCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its layout by name through ResourcesUtil, so the helper is initialised
        // with this activity first.
        ResourcesUtil.init(this);
        initView();
        // A recreated screen gets its update fragment back from the saved state.
        if (savedInstanceState == null) {
            initData();
        }
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        setContentView(ResourcesUtil.getLayout("pd_platform_mailactivity_layout"));
    }

    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        mBundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, and 0 matches no case, so no fragment is
        // added. For example, content 1002 leads to DoUpdateWtihURL, which uses the tag
        // "PDSDKUpdateUrlFragment".
        switch (mBundle.getInt("content")) {
            case PDSDKActiveContants.ZL_FRAGMENT_TYPE_UPDATE:
                DoUpdate();
                break;
            case PDSDKActiveContants.ZL_FRAGMENT_TYPE_UPDATE_URL:
                DoUpdateWtihURL();
                break;
        }
    }

    @Override
    protected void initEvent() {
    }



    /// 流程
    // 1.添加更新流程
    public void DoUpdate() {
        changeDialogFragment(PDSDKActiveContants.ZLDialogFragmentTag.ZL_DIALOG_FRAGMENT_TYPE_UPDATE, mBundle);
    }


    // 2.添加更新流程
    public void DoUpdateWtihURL() {
        changeDialogFragment(PDSDKActiveContants.ZLDialogFragmentTag.ZL_DIALOG_FRAGMENT_TYPE_UPDATE_URL, mBundle);
    }


    // 在主线程按标签添加对应的更新碎片
    public void changeDialogFragment(final String tag, final Bundle bundle) {
        // Posting defers the transaction until the current main-thread message has finished, even
        // when the caller is already on the main thread, so it runs after onCreate returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformLog.d("tag:" + tag);
                mCurrentTag = tag;

                // A tag matching neither constant still updates mCurrentTag, but no fragment is
                // created.
                if (tag.equals(PDSDKActiveContants.ZLDialogFragmentTag.ZL_DIALOG_FRAGMENT_TYPE_UPDATE)) {
                    pdsdkUpdateFragment = PDSDKUpdateFragment.newInstance(bundle);
                    // The fragment is added with no container id, so it is not placed in the
                    // layout. commitAllowingStateLoss lets the commit go through even after the
                    // state has been saved, at the cost of losing this transaction if the screen
                    // is restored.
                    mFragmentManager.beginTransaction().add(pdsdkUpdateFragment, tag).commitAllowingStateLoss();
                }
                else if (tag.equals(PDSDKActiveContants.ZLDialogFragmentTag.ZL_DIALOG_FRAGMENT_TYPE_UPDATE_URL)) {
                    pdsdkUpdateUrlFragment = PDSDKUpdateUrlFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkUpdateUrlFragment, tag).commitAllowingStateLoss();
                }
            }
        });
    }

}
