/*
 * Hosts the account dialogs. The intent's "content" extra chooses between login, user center and
 * pay, and each screen is shown by adding a dialog fragment by tag through changeDialogFragment.
 * For login, DoLogin reads stored accounts from PDDBManager and the auto-login setting from
 * PDManager to pick the main, spinner or auto-login screen, filling mBundle with the name, token
 * and user id that screen needs. The same mBundle object goes to each fragment, and mCurrentTag
 * records the last requested tag, which onBackPressed checks. myActivity exposes the live instance
 * statically, and onActivityResult forwards results to three of the fragments.
 */
package com.obvanix.pd.UI.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Base.BaseActivity;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class PDSDKMainActivity extends BaseActivity {
    /**
     * Each field holds the latest instance created for its tag in changeDialogFragment; asking for
     * a tag again replaces the reference, but the earlier fragment stays added.
     */
    private PDSDKMainFragment mPDSDKMainFragment;
    private PDSDKChangePasswordFragment pdsdkChangePasswordFragment;
    private PDSDKRegisterByEmailFragment pdsdkRegisterByEmailFragment;
    private PDSDKLookTemporaryAccount mPDSDKLoginTemporaryAccount;
    private PDSDKLoginFragment mPDSDKLoginFragment;
    private PDSDKLoginFragmentSpinner mPDSDKLoginFragmentSpinner;
    private PDSDKUserCenterFragment pdsdkUserCenterFragment;
    private PDSDKRegisterByPhoneFragment mpdsdkRegisterByPhoneFragment;
    private PDSDKRetrievePasswordFragment pdsdkRetrievePasswordFragment;
    private PDSDKRegistFragment mPDSDKRegistFragment;
    private PDSDKAutoLoginFragment mPDSDKAutoLoginFragment;
    private PDLoadingDialogFragment mPdLoadingDialogFragment;

    private Bundle mBundle;
    private FragmentManager mFragmentManager;
    /**
     * Last tag passed to changeDialogFragment, set inside the posted runnable, so it changes only
     * once that runnable has run.
     */
    private String mCurrentTag;

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CLOSE_MSG = 2;

    /**
     * Static handle to the running instance; it is null before onCreate and after the current
     * instance is destroyed.
     */
    public static PDSDKMainActivity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        // initData only posts the fragment work, so this field is already set when those fragments
        // are added after onCreate returns.
        myActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer instance that has already
        // replaced it keeps its reference.
        if (myActivity == this) {
            myActivity = null;
        }
    }

    @Override
    protected void initView() {
        setContentView(ResourcesUtil.getLayout("pd_mailactivity_layout"));
    }

    @Override
    protected void initData() {
        // Must be set before the posted runnable in changeDialogFragment runs, since that runnable
        // uses it for every transaction.
        mFragmentManager = getSupportFragmentManager();
        mBundle = getIntent().getExtras();

        // Requires the intent to carry extras; a "content" value other than 1001, 1003 or 1010
        // shows no screen.
        switch (mBundle.getInt("content")) {
            case 1001:
                DoLogin();
                break;
            case 1003:
                showUserCneter();
                break;
            case 1010:
                doPay();
                break;
        }
    }

    @Override
    protected void initEvent() {
    }

    /**
     * 这里需要判断本地数据库
     */
    public void DoLogin() {
        List<PdAccBean> list;
        try {
            // A database error is logged and treated as an empty list, which leads to the main
            // screen.
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            PDLog.e(e);
            list = new ArrayList<PdAccBean>();
        }

        // Only the first stored account is used. Example: auto-login on and that account's state 1
        // leads to PDSDKAutoLoginFragment with token, name and user id; state 0 leads to the
        // spinner; any other state leads to the main screen.
        if (list.isEmpty()) {
            changeDialogFragment("PDSDKMainFragment", mBundle);
        } else {
            boolean isAuto = PDManager.getInstance().getPdInfo().isbAutoLogin();
            if (!isAuto) {
                // With auto-login off, the spinner screen gets only content_type 1000 and the
                // first account's name.
                mBundle.putInt("content_type", 1000);
                String acc = list.get(0).getmAcc();
                mBundle.putString("login_name", acc);
                changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
            } else {
                if (list.get(0).getmState() == 1) {
                    String token = list.get(0).getmToken();
                    String acc = list.get(0).getmAcc();
                    String uid = list.get(0).getmUserID();
                    mBundle.putInt("content_type", 1000);
                    mBundle.putString("token", token);
                    mBundle.putString("login_name", acc);
                    mBundle.putString("userid", uid);
                    changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
                } else if (list.get(0).getmState() == 0) {
                    mBundle.putInt("content_type", 1000);
                    String acc = list.get(0).getmAcc();
                    mBundle.putString("login_name", acc);
                    changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
                } else {
                    changeDialogFragment("PDSDKMainFragment", mBundle);
                }
            }

        }
    }

    public void changeDialogFragment(final String tag, final Bundle bundle) {

        // Posting to the main looper lets this be called from any thread; the work runs after the
        // current message, so a call from onCreate adds its fragment only after onCreate has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set before any match, so a tag that matches no branch still updates mCurrentTag
                // but adds no fragment.
                mCurrentTag = tag;
                if (tag.equals("PDSDKMainFragment")) {
                    mPDSDKMainFragment = PDSDKMainFragment.newInstance(bundle);
                    // Added with no container, as a dialog fragment; commitAllowingStateLoss does
                    // not throw after state is saved, but the transaction can be lost if the
                    // activity is later restored.
                    mFragmentManager.beginTransaction().add(mPDSDKMainFragment, tag).commitAllowingStateLoss();
                }
                if (tag.equals("PDSDKLoginFragment")) {
                    mPDSDKLoginFragment = PDSDKLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLoginFragment, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKLoginFragmentSpinner")) {
                    mPDSDKLoginFragmentSpinner = PDSDKLoginFragmentSpinner.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLoginFragmentSpinner, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKLookTemporaryAccount")) {
                    mPDSDKLoginTemporaryAccount = PDSDKLookTemporaryAccount.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKLoginTemporaryAccount, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKRegistFragment")) {
                    // Uses the factory method newInewInstance, as PDSDKUserCenterFragment does
                    // below.
                    mPDSDKRegistFragment = PDSDKRegistFragment.newInewInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKRegistFragment, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKAutoLoginFragment")) {
                    mPDSDKAutoLoginFragment = PDSDKAutoLoginFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mPDSDKAutoLoginFragment, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKRegisterByPhoneFragment")) {
                    mpdsdkRegisterByPhoneFragment = PDSDKRegisterByPhoneFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(mpdsdkRegisterByPhoneFragment, tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKRegisterByEmailFragment")) {
                    pdsdkRegisterByEmailFragment = PDSDKRegisterByEmailFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkRegisterByEmailFragment,tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKRetrievePasswordFragment")) {
                    pdsdkRetrievePasswordFragment = PDSDKRetrievePasswordFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkRetrievePasswordFragment,tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKUserCenterFragment")) {
                    pdsdkUserCenterFragment = PDSDKUserCenterFragment.newInewInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkUserCenterFragment,tag).commitAllowingStateLoss();
                }

                if (tag.equals("PDSDKChangePasswordFragment")) {
                    pdsdkChangePasswordFragment = PDSDKChangePasswordFragment.newInstance(bundle);
                    mFragmentManager.beginTransaction().add(pdsdkChangePasswordFragment,tag).commitAllowingStateLoss();
                }

            }
        });
    }

    /**
     * 显示UserCenter
     */
    public void showUserCneter() {
        // Shows the user center with the unchanged intent extras.
        changeDialogFragment("PDSDKUserCenterFragment", mBundle);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the last tag is "PDSDKMainFragment" or "PDSDKUserCenterFragment";
        // with no tag yet or any other tag, e.g. "PDSDKLoginFragmentSpinner", the default back
        // handling runs.
        if (TextUtils.isEmpty(mCurrentTag)
                || (!mCurrentTag.equals("PDSDKMainFragment") && !mCurrentTag.equals("PDSDKUserCenterFragment"))) {
            super.onBackPressed();
        }

    }

    /**
     * 充值
     */
    private void doPay() {
        changeDialogFragment("PDSDKPayMainFragment", mBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three fragments gets the result only if it has been created; the other
        // fragment fields are not forwarded to.
        if (pdsdkUserCenterFragment != null) {
            pdsdkUserCenterFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mPDSDKMainFragment != null) {
            mPDSDKMainFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mPDSDKLoginFragmentSpinner != null) {
            mPDSDKLoginFragmentSpinner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
