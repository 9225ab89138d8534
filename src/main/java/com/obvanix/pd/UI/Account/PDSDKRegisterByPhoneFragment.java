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
 * 手机号注册：a phone number and a password create an account on the server, which answers with
 * token and userid; the new account is then logged in as the account-login screen does.
 */
public class PDSDKRegisterByPhoneFragment extends BaseDialogFragment implements View.OnClickListener {
    private Activity mActivity;
    private Bundle mBundle;

    private Button btnBack;
    private EditText edtPhone;
    private EditText edtPassword;
    private Button btnRegist;

    private String mPhoneStr;
    private String mPasswordStr;

    // Set while a request is on its way, so a second tap sends nothing.
    private boolean isNetwork = false;

    /**
     * An optional leading "+" and 6 to 15 digits.
     */
    private static final String PHONE_REGEX = "^\\+?[0-9]{6,15}$";

    @Override
    public void onDestroy() {
        super.onDestroy();
        btnBack = null;
        edtPhone = null;
        edtPassword = null;
        btnRegist = null;
        mPhoneStr = null;
        mPasswordStr = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_register_phone"), container, false);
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
        btnBack = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_phone_back_Button"));
        edtPhone = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_phone_EditText"));
        edtPassword = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_phone_pwd_EditText"));
        btnRegist = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_reg_phone_Button"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
    }

    public static PDSDKRegisterByPhoneFragment newInstance(Bundle bundle) {
        PDSDKRegisterByPhoneFragment fragment = new PDSDKRegisterByPhoneFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("pd_sdk_reg_phone_back_Button")) {
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_reg_phone_Button")) {
            if (checkET() && !isNetwork) {
                doRegist();
            }
        }
    }

    /**
     * Checks run in order and only the first failure shows a message: phone format, password
     * format, then connectivity.
     */
    private boolean checkET() {
        boolean isOK = false;
        mPhoneStr = edtPhone.getText().toString().trim();
        mPasswordStr = edtPassword.getText().toString();
        if (TextUtils.isEmpty(mPhoneStr) || !mPhoneStr.matches(PHONE_REGEX)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_reg_error_phone")));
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
        isNetwork = true;
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        PDRegisterRequest.RegistByPhone(mActivity, mPhoneStr, mPasswordStr, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("regist by phone success");
                isNetwork = false;
                PDProgressHelper.getInstance().hideHud();
                DoRegistSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content) {
                // The request layer has already shown the server's message (e.g. number taken).
                PDLog.e("regist by phone failed  " + statusCode + " " + content);
                isNetwork = false;
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    private void DoRegistSuccess(String strdata) {
        try {
            JSONObject postBody = new JSONObject(strdata);
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(mPhoneStr, strToken, strUserid, "ACCOUNT", "cu_acc_type");
                }
            } catch (Exception e) {
            }
            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("注册失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }
}
