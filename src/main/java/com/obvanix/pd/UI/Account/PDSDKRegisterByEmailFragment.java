/*
 * Registers an account from an e-mail address and a password, then logs it in. onCreateView
 * inflates the layout named after kind(), binds the views by ids built from kind(), and wires the
 * clicks. The register button validates the form, then sends the request through regist(). On
 * success the server's token and userid are reported as a login and the account is saved. The host
 * activity is then finished. Subclasses change the form by overriding kind(), isAccount(),
 * regist() and accountType().
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.NetWorkUtils;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

/**
 * 邮箱注册：an e-mail address and a password create an account on the server, which answers with
 * token and userid; the new account is then logged in as the account-login screen does. The phone
 * screen is the same form for a phone number (PDSDKRegisterByPhoneFragment).
 */
public class PDSDKRegisterByEmailFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach; used for messages, the HUD and finishing, and cast to PDSDKMainActivity
     * when switching to the phone form.
     */
    private Activity mActivity;
    /**
     * The fragment's arguments, handed on unchanged to the phone form.
     */
    private Bundle mBundle;

    private Button btnBack;
    private EditText edtEmail;
    private EditText edtPassword;
    private Button btnRegist;
    private Button btnByPhone; // only on the e-mail form

    /**
     * Captured by checkET, so the request and the saved account use exactly the checked values.
     */
    private String mEmailStr;
    private String mPasswordStr;

    // Set while a request is on its way, so a second tap sends nothing.
    private boolean isNetwork = false;

    /**
     * mActivity and mBundle are kept; only the views and form values are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        btnBack = null;
        edtEmail = null;
        edtPassword = null;
        btnRegist = null;
        btnByPhone = null;
        mEmailStr = null;
        mPasswordStr = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For this class the layout is pd_sdk_dialog_register_email; a subclass needs a layout
        // under its own kind().
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_register_" + kind()), container, false);
        // initView must run before initEvent, which sets listeners on the views it finds.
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
        // Resizes the dialog window on each resume.
        getDialog().getWindow().setLayout(w, h);
    }

    @Override
    protected void initView(View view) {
        btnBack = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_back_Button"));
        edtEmail = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_EditText"));
        edtPassword = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_pwd_EditText"));
        btnRegist = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_Button"));
        // This id is fixed to the e-mail form, so on a layout without it the field is null, which
        // initEvent allows for.
        btnByPhone = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_email_byphone_Button"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        if (btnByPhone != null) {
            btnByPhone.setOnClickListener(this);
        }
    }

    public static PDSDKRegisterByEmailFragment newInstance(Bundle bundle) {
        PDSDKRegisterByEmailFragment fragment = new PDSDKRegisterByEmailFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Ids are rebuilt from kind() on each click, so they match the ids initView used.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_back_Button")) {
            // Back closes only this dialog; the login dialog under it shows again.
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_reg_" + kind() + "_Button")) {
            // checkET runs before the flag test, so a tap during a request still validates and may
            // show a message, but sends nothing.
            if (checkET() && !isNetwork) {
                doRegist();
            }
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_reg_email_byphone_Button")) {
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment", mBundle);
        }
    }

    /**
     * Checks run in order and only the first failure shows a message: e-mail format, password
     * format, then connectivity.
     */
    private boolean checkET() {
        boolean isOK = false;
        mEmailStr = edtEmail.getText().toString().toLowerCase().trim();
        mPasswordStr = edtPassword.getText().toString();
        if (TextUtils.isEmpty(mEmailStr) || !isAccount(mEmailStr)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_reg_error_" + kind())));
        } else if (!PDStringUtils.isPassword(mPasswordStr)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_Password")));
        } else if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
        } else {
            isOK = true;
        }
        return isOK;
    }

    private void doRegist() {
        // Set before the request, and cleared in both callbacks so the user can try again.
        isNetwork = true;
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        regist(mEmailStr, mPasswordStr, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("regist by " + kind() + " success");
                isNetwork = false;
                PDProgressHelper.getInstance().hideHud();
                // The reply's data is turned back into JSON text and parsed again by
                // DoRegistSuccess.
                DoRegistSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content) {
                // The request layer has already shown the server's message (e.g. address taken).
                PDLog.e("regist by " + kind() + " failed  " + statusCode + " " + content);
                isNetwork = false;
                // Only the HUD is hidden; the dialog stays open with the typed values.
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    /** The form's name in its layout and ids. */
    protected String kind() {
        // Also used in log lines and in the error message name pd_sdk_reg_error_email.
        return "email";
    }

    protected boolean isAccount(String account) {
        return PDStringUtils.isEmail(account);
    }

    protected void regist(String account, String password, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        PDRegisterRequest.RegistByEmail(mActivity, account, password, listener);
    }

    protected String accountType() {
        // Stored with the saved account when it is logged in after registering.
        return "em_acc_type";
    }

    /**
     * Reports the login to the game, saves the account with its type and closes the host
     * activity, as the account-login screen does.
     */
    private void DoRegistSuccess(String strdata) {
        try {
            JSONObject replyData = new JSONObject(strdata);
            // getString throws when token or userid is missing, which sends the failure result
            // below and leaves the activity open.
            String strToken = replyData.getString("token");
            String strUserid = replyData.getString("userid");
            Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            // Reported before saving: PDReflectResult stores the token and userid in the game info
            // and sends state 102, so the game hears of the login even if saving fails.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            try {
                if (PDDBManager.getInstance() != null) {
                    // Saved as signed in with the newest time, so it heads the saved list next
                    // time.
                    PDDBManager.getInstance().login(mEmailStr, strToken, strUserid, "ACCOUNT", accountType());
                }
            } catch (Exception e) {
            }
            // Finishing the host activity closes this dialog and any under it.
            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("注册失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            // Sends state 103 to the game; the HUD was already hidden by onSuccess.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }
}
