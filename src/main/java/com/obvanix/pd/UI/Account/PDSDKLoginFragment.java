/*
 * Runs the account login dialog. initData prefills the user name, and also the password when
 * content_type is 1007, from the arguments; the login button or the keyboard Go action validates
 * the fields with checkET and then doLogin sends the credentials through PDLoginRequest behind a
 * progress overlay. On success DoLoginSuccess parses the token and userid from the reply, reports
 * them to the game through PDReflectResult, records the login in PDDBManager with an account-kind
 * tag chosen from the account's format, and finishes the host activity. The isNetwork flag and
 * startTimer throttle repeated presses of the login button, and the other buttons hand the
 * argument bundle to sibling dialogs through PDSDKMainActivity.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.NetWorkUtils;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PDSDKLoginFragment  extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Set in onAttach and used by the click handlers for popups, connectivity checks and casts to
     * PDSDKMainActivity, so they assume the fragment is attached.
     */
    private Activity mActivity;
    private Bundle mBundle;

    private ImageView btnImageBack;
    private EditText edtUserName;
    private EditText edtPassword;
    private CheckBox ckbtnShowPwd;
    private Button btnRegist;
    private Button btnLogin;
    private Button btnForgetPwd;
    private Button btnLookAcconut;

    /**
     * Prefilled from the arguments, then overwritten in checkET with the lowercased, trimmed
     * entry; that normalized value is sent to the server and stored in the database.
     */
    private String mAccountStr;
    private String mPasswordStr;

    private  String type;

    /**
     * Volatile because onClick sets it on the UI thread while the TimerTask clears it on the
     * Timer's thread; while it is true, login button presses are ignored.
     */
    private volatile boolean isNetwork = false;


    @Override
    public void onDestroy(){
        super.onDestroy();
        btnImageBack = null;
        edtUserName = null;
        edtPassword = null;
        ckbtnShowPwd = null;
        btnRegist = null;
        btnLogin = null;
        btnForgetPwd = null;
        btnLookAcconut = null;

        mAccountStr = null;
        type = null;

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View view=inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_login"), container, false);
        //初始化UI
        initView(view);
        //初始化数据
        initData();
        //初始化事件
        initEvent();

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume forces the dialog window to the size given by two dimension resources.
        int dialog_w = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int dialog_h = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(dialog_w ,dialog_h);

    }



    @Override
    protected void initView(View view) {

        btnImageBack = (ImageView)view.findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));

        edtUserName = (EditText)view.findViewById(ResourcesUtil.getId("pd_sdk_username"));
        edtPassword = (EditText)view.findViewById(ResourcesUtil.getId("pd_sdk_user_password"));
        ckbtnShowPwd = (CheckBox)view.findViewById(ResourcesUtil.getId("pd_sdk_showpassword"));
        btnRegist = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_user_regist"));
        btnLogin = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_user_login"));
        btnForgetPwd = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_user_forget_pwd"));
        btnLookAcconut = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_user_lookfor_account"));
    }

    @Override
    protected void initEvent() {

        btnImageBack.setOnClickListener(this);

        ckbtnShowPwd.setOnClickListener(this);

        btnRegist.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);
        btnLookAcconut.setOnClickListener(this);
        edtUserName.setOnEditorActionListener(this);
        edtPassword.setOnEditorActionListener(this);
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        // Cases 1000, 1002 and 1009 prefill only the name and 1007 also the password; any other
        // value leaves both null, which setText shows as empty fields.
        int iGoType = mBundle.getInt("content_type");
        switch (iGoType) {
            case 1000:
                mAccountStr = mBundle.getString("login_name");
                break;
            case 1002:
                mAccountStr = mBundle.getString("login_name");
                break;
            case 1007:
                mAccountStr = mBundle.getString("login_name");
                mPasswordStr = mBundle.getString("login_password");
                break;
            case 1009:
                mAccountStr = mBundle.getString("login_name");
                break;
        }

        edtUserName.setText(mAccountStr);
        edtPassword.setText(mPasswordStr);
    }

    public static PDSDKLoginFragment newInstance(Bundle bundle){
        PDSDKLoginFragment fragment = new PDSDKLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


        // Next moves focus from the name to the password; Go validates and logs in. The method
        // returns true for every action, so the keyboard's default handling never runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                edtPassword.requestFocus();

                break;
            case EditorInfo.IME_ACTION_GO:

                //账号，密码，类别
                type = "acc_acc_type";
                if(checkET()){
                    // Exceptions thrown while starting the request are logged and not propagated
                    // to the framework.
                    try{
                        doLogin();
                    }catch(Exception e){
                        PDLog.e("网络请求异常");
                    }
                }

                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id resolved by name at runtime, so separate ifs are used
        // instead of a switch.
        if(v.getId() == ResourcesUtil.getId("pd_sdk_login_bain_back"))
        {
            dismiss();
        }

        if(v.getId() == ResourcesUtil.getId("pd_sdk_user_login")){

            //账号，密码，类别
            type = "acc_acc_type";
            // checkET runs before the flag test, so validation messages still appear while a press
            // is throttled. The flag is set and the timer started before the request, so a second
            // press within MyTimer.getTimer() milliseconds is ignored whether or not the first
            // request has finished.
            if (checkET() && !isNetwork){
                isNetwork = true;
                startTimer();
                try{
                    doLogin();
                }catch(Exception e){
                    PDLog.e("网络请求异常");
                }
            }

        }

        if(v.getId() == ResourcesUtil.getId("pd_sdk_user_regist")){

            doRegist();

        }

        if(v.getId() == ResourcesUtil.getId("pd_sdk_user_forget_pwd")){

            doForgetPassword();

        }

        if(v.getId() == ResourcesUtil.getId("pd_sdk_user_lookfor_account")){

            doTemporaryLogin();
        }

        if(v.getId() == ResourcesUtil.getId("pd_sdk_showpassword")){

            doChangeShowPassword();

        }
    }

    /**
     * 一段时间后允许再次点击登录
     */
    public void startTimer() {
        // The task runs on the Timer's own background thread, not the UI thread. Each call creates
        // a new Timer, which the task cancels so that its thread ends.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        };
        // The delay is in milliseconds; when it elapses the task clears isNetwork and ends the
        // timer.
        timer.schedule(task, MyTimer.getTimer());
    }

    /**
     * 检查editText
     * @return
     */
    private boolean checkET() {
        boolean isOK = false;
        mAccountStr = edtUserName.getText().toString().toLowerCase().trim();
        mPasswordStr = edtPassword.getText().toString();
        if(TextUtils.isEmpty(mAccountStr)){
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_account"));
        }else if(!PDStringUtils.isPassword(mPasswordStr)){
            PDLog.e("密码格式错误");
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_Password")));
        }else if(!NetWorkUtils.isNetworkConnected(mActivity)){
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_connect_net"));
        }else{
            isOK = true;
        }
        return isOK;
    }

    private void doChangeShowPassword() {
        // Each click on the checkbox switches the password field between plain and masked display
        // to match the box's new state.
        if (ckbtnShowPwd.isChecked()) {
            //显示
            edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏
            edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void doLogin() {
        //显示登录等待框
        PDProgressHelper.getInstance().showHud(mActivity, (String)mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));
        // The overlay is hidden in both callbacks. A failure only logs the status and body, and
        // further button presses stay blocked until the timer fires.
        PDLoginRequest.PDLogin(null, mActivity, mAccountStr, mPasswordStr, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("btnLogin success");
                //隐藏登录等待框
                PDProgressHelper.getInstance().hideHud();
                // The reply's data object is turned into a string and parsed again as JSON.
                DoLoginSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content) {
                PDLog.e("btnLogin failed  " + statusCode + " " + content);
                //隐藏登录等待框
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    private void DoLoginSuccess(String strdata) {
        try {
            // getString throws if token or userid is missing; control then jumps to the outer
            // catch, which reports RESULT_CODE_FAIL and leaves the activity open.
            JSONObject replyData = new JSONObject(strdata);
            Bundle bundle = new Bundle();
            String strToken = replyData.getString("token");
            String strUserid = replyData.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            //返回登录成功的结果给游戏
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            // isCustom is tested before isEmail, and any other account falls through to the
            // default. The tags are "cu_acc_type", "em_acc_type" and "acc_acc_type". Database
            // errors are swallowed so that a failed save does not stop the activity from
            // finishing.
            if (PDStringUtils.isCustom(mAccountStr)) {
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login(mAccountStr, strToken, strUserid, "ACCOUNT", "cu_acc_type");
                    }
                } catch (Exception e) {

                }
            } else if (PDStringUtils.isEmail(mAccountStr)) {
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login(mAccountStr, strToken, strUserid, "ACCOUNT", "em_acc_type");
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login(mAccountStr, strToken, strUserid, "ACCOUNT", "acc_acc_type");
                    }
                } catch (Exception e) {
                }
            }
            // Finishing the host activity closes the whole login flow only after the game has been
            // told and the account has been saved.
            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            // The failure result still carries a bundle, with "errorToken" in place of a real
            // token.
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            //返回登录失败的结果给游戏
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    /**
     * Passes the arguments on unchanged to the email registration dialog.
     */
    private void doRegist() {
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByEmailFragment", mBundle);
    }

    private void doTemporaryLogin() {
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLookTemporaryAccount", mBundle);
    }

    /**
     * mBundle is the fragment's own arguments object, so these overwrites (content_type 1001 and
     * the current normalized name) stay in it as well as reaching the retrieve dialog.
     */
    private void doForgetPassword(){
        mBundle.putInt("content_type", 1001);
        mBundle.putString("login_name", edtUserName.getText().toString().toLowerCase().trim());
        ((PDSDKMainActivity)mActivity).changeDialogFragment("PDSDKRetrievePasswordFragment", mBundle);
    }
}
