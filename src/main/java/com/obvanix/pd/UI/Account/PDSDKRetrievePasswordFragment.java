/*
 * Shows a dialog that takes an account name, checks it and the network, then sends a
 * password-reset request and, on success, swaps the login dialog for a new prefilled one.
 * onCreateView runs initView, initData and initEvent in that order, because initData writes into
 * the EditText that initView finds and initEvent needs the buttons. mAccountStr is shared state:
 * initData prefills it from the arguments, checkET overwrites it with the cleaned input, and both
 * the request and backToLogin read that value. mActivity comes from onAttach and hosts the
 * messages, the progress hud and the next dialog.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDUserCenterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.NetWorkUtils;
import com.obvanix.utils.network.PDHttpBase;

/**
 * 找回密码：the account's password is reset through the server, then the account-login dialog
 * comes back with the name filled in (content_type 1009 and login_name).
 */
public class PDSDKRetrievePasswordFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Cast to PDSDKMainActivity in backToLogin, so the host must be that activity.
     */
    private Activity mActivity;
    /**
     * Kept so backToLogin can copy every key the caller passed on to the new login dialog.
     */
    private Bundle mBundle;

    private Button btnBack;
    private EditText edtAccount;
    private Button btnRetrieve;

    private String mAccountStr;

    /**
     * Drops the views and the typed account; mActivity and mBundle are kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        btnBack = null;
        edtAccount = null;
        btnRetrieve = null;
        mAccountStr = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_retrieve_password"), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sizes come from the same dimen resources as the other pd dialogs and are reapplied
        // on every resume, when the dialog's window exists.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w, h);
    }

    @Override
    protected void initView(View view) {
        btnBack = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_retrieve_back_Button"));
        edtAccount = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_retrieve_account_EditText"));
        btnRetrieve = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_retrieve_Button"));
    }

    @Override
    protected void initData() {
        // The arguments are dereferenced right away, so the dialog must be built through
        // newInstance with a bundle; a null bundle would throw here.
        mBundle = getArguments();
        // 1001 comes from the account-login dialog with the typed name; 1003 from change password
        // with the account id.
        int iGoType = mBundle.getInt("content_type");
        if (1001 == iGoType) {
            mAccountStr = mBundle.getString("login_name");
        } else if (1003 == iGoType) {
            mAccountStr = mBundle.getString("account_id");
        }
        // For any other content_type, including a missing key (getInt gives 0), mAccountStr stays
        // null and the field starts empty.
        edtAccount.setText(mAccountStr);
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        btnRetrieve.setOnClickListener(this);
    }

    public static PDSDKRetrievePasswordFragment newInstance(Bundle bundle) {
        PDSDKRetrievePasswordFragment fragment = new PDSDKRetrievePasswordFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at click time, the same way initView found the buttons.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_retrieve_back_Button")) {
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_retrieve_Button")) {
            if (checkET()) {
                doRetrievePassword();
            }
        }
    }

    private boolean checkET() {
        boolean isOK = false;
        mAccountStr = edtAccount.getText().toString().toLowerCase().trim();
        // Checked before the network, so an empty name is reported even when offline.
        if (TextUtils.isEmpty(mAccountStr)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_account")));
        } else if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
        } else {
            isOK = true;
        }
        return isOK;
    }

    private void doRetrievePassword() {
        // The hud is shown before the request, and both result callbacks hide it again.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_retrieve_msg_sending")));
        PDUserCenterRequest.PDRetrievePassword(mActivity, mAccountStr, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("retrieve password success");
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_retrieve_success")));
                // The success message is queued before this dialog closes inside backToLogin.
                backToLogin();
            }

            @Override
            public void onFailed(int statusCode, String content) {
                // The request layer has already shown the server's message.
                PDLog.e("retrieve password failed  " + statusCode + " " + content);
                // The dialog stays open with the typed name, so the user can retry.
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    /**
     * The login dialog that opened this one is closed and a new one opens with the name filled in.
     */
    private void backToLogin() {
        // Example: arriving with content_type 1003 and account_id "ann", the copy keeps account_id
        // and gets content_type 1009 with login_name "ann".
        Bundle bundle = new Bundle(mBundle);
        bundle.putInt("content_type", 1009);
        bundle.putString("login_name", mAccountStr);
        // A null result fails the instanceof test, so a missing login dialog is skipped and a new
        // one still opens.
        Fragment oldLogin = getFragmentManager().findFragmentByTag("PDSDKLoginFragment");
        if (oldLogin instanceof DialogFragment) {
            ((DialogFragment) oldLogin).dismiss();
        }
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", bundle);
        // This dialog closes last, after the new login dialog has been requested from the host.
        dismiss();
    }
}
