/*
 * Shows a dialog that reads the saved accounts from the local database in initData, displays the
 * first one and, when there is one, passes its name, token and user id to the change-password
 * dialog. If no account comes back, or the read throws before the fields are set, mAccount stays
 * null. In that case the no-account text shows and the change button is hidden, so the click path
 * that sends mToken and mUserId cannot run. The close button finishes the whole host activity
 * instead of just the dialog.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.List;

/**
 * 账号中心 (content 1003): shows the newest saved account and opens change password for it.
 */
public class PDSDKUserCenterFragment extends BaseDialogFragment implements View.OnClickListener {
    private Activity mActivity;
    private Bundle mBundle;

    private Button btnClose;
    private TextView txtAccount;
    private Button btnChangePassword;

    /**
     * All three are set together from the same database row, so they either all belong to one
     * account or all stay null.
     */
    private String mAccount;
    private String mToken;
    private String mUserId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        btnClose = null;
        txtAccount = null;
        btnChangePassword = null;
        mAccount = null;
        mToken = null;
        mUserId = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_center"), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w, h);
    }

    @Override
    protected void initView(View view) {
        btnClose = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_ucenter_close_Button"));
        txtAccount = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_ucenter_account_TextView"));
        btnChangePassword = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_ucenter_changepassword_Button"));
    }

    @Override
    protected void initData() {
        // Kept so the change-password bundle carries the caller's keys along.
        mBundle = getArguments();
        try {
            // Entry 0 is the newest saved account, the one logged in last.
            List<PdAccBean> list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
            // An empty list leaves all three fields null; a null list throws inside the try and
            // ends the same way.
            if (!list.isEmpty()) {
                mAccount = list.get(0).getmAcc();
                mToken = list.get(0).getmToken();
                mUserId = list.get(0).getmUserID();
            }
        } catch (Exception e) {
            // A failure is only logged; the screen then falls through to the no-account branch
            // below.
            PDLog.e(e);
        }
        if (mAccount == null) {
            // No saved account: nothing to change.
            txtAccount.setText(ResourcesUtil.getString("pd_sdk_ucenter_no_account"));
            btnChangePassword.setVisibility(View.GONE);
        } else {
            // Title and name are joined directly, so a title of "Account: " and the account "ann"
            // show "Account: ann".
            txtAccount.setText(mActivity.getString(ResourcesUtil.getString("pd_sdk_ucenter_account_title")) + mAccount);
        }
    }

    @Override
    protected void initEvent() {
        btnClose.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
    }

    /**
     * The name keeps the caller's spelling (PDSDKMainActivity.changeDialogFragment). Back and
     * outside taps do not close it, matching the host activity ignoring Back on this screen.
     */
    public static PDSDKUserCenterFragment newInewInstance(Bundle bundle) {
        PDSDKUserCenterFragment fragment = new PDSDKUserCenterFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("pd_sdk_ucenter_close_Button")) {
            // Finishing the activity also takes this dialog with it.
            mActivity.finish();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_ucenter_changepassword_Button")) {
            // content_type 1003 with account_id matches the pair the retrieve-password dialog
            // reads for its prefill.
            Bundle bundle = new Bundle(mBundle);
            bundle.putInt("content_type", 1003);
            bundle.putString("token", mToken);
            bundle.putString("account_id", mAccount);
            bundle.putString("userid", mUserId);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKChangePasswordFragment", bundle);
        }
    }
}
