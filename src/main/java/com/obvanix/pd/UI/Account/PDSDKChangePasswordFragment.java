/*
 * Shows a dialog for changing the account password. onCreateView inflates a layout looked up by
 * name, then initView binds the widgets, initData reads the token, account id and user id from the
 * fragment arguments, and initEvent wires the clicks and swallows the back key. The change button
 * compares the new password with its confirmation locally, shows a progress overlay and sends the
 * old and new passwords with the token and user id through PDUserCenterRequest. On success the
 * host activity swaps in the user-center dialog with the same argument bundle; on failure the
 * overlay is hidden and the status is only logged.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDUserCenterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

/**
 * 修改密码
 */

public class PDSDKChangePasswordFragment extends BaseDialogFragment  implements View.OnClickListener{

    /**
     * Set in onAttach; the change, close and retrieve handlers use it for strings and popups, and
     * cast it to PDSDKMainActivity, so they assume the fragment is attached to that activity.
     */
    private Activity mActivity;
    /**
     * The fragment's arguments, handed unchanged to the next dialog after a successful change or a
     * retrieve request.
     */
    private Bundle mBundle;

    /**
     * 页面UI变量
     */
    private ImageButton btnImgaeBack;
    private TextView txtTips;
    private Button btnChangePassword;
    private Button btnRetrieve;
    private EditText edtOldPassword;
    private EditText edtNewPassword;
    private EditText edtConfirmPassword;

    /**
     * 数据变量
     */
    private String mStrToken;
    /**
     * Token, account id and user id are filled only when content_type is 1003; for any other value
     * they stay null and are sent as null.
     */
    private String mStrAccountId;
    private String mStrUserId;
    private String mStrOldPassword;
    private String mStrNewPassword;
    private String mStrConfirmPassword;


    @Override
    public void onDestroy(){
        super.onDestroy();
        btnImgaeBack = null;
        txtTips = null;
        btnChangePassword = null;
        btnRetrieve = null;
        edtOldPassword =  null;
        edtConfirmPassword = null;
        mStrToken = null;
        mStrAccountId = null;
        mStrUserId = null;
        mStrOldPassword = null;
        mStrNewPassword = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View view=inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_changepassword_password"), container, false);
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
        // Each resume forces the dialog window to the size given by two dimension resources,
        // overriding the size the layout would produce.
        int dialog_w = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int dialog_h = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(dialog_w ,dialog_h);

    }

    @Override
    protected void initView(View view) {
        btnImgaeBack = (ImageButton) view.findViewById(ResourcesUtil.getId("pd_sdk_back_Button"));
        txtTips = (TextView)view.findViewById(ResourcesUtil.getId("pd_sdk_tips_TextView"));
        btnChangePassword = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_changepassword_Button"));

        btnRetrieve = (Button)view.findViewById(ResourcesUtil.getId("pd_sdk_Retrieve_Password_Button"));

        edtOldPassword = (EditText)view.findViewById(ResourcesUtil.getId("pd_sdk_now_password_EditText"));
        edtNewPassword = (EditText)view.findViewById(ResourcesUtil.getId("pd_sdk_new_password_EditText"));
        edtConfirmPassword = (EditText)view.findViewById(ResourcesUtil.getId("pd_sdk_confirm_password_EditText"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        // getArguments must be non-null, as newInstance guarantees, or getInt fails on a null
        // bundle.
        int iGoType = mBundle.getInt("content_type");
        if(1003 == iGoType)
        {
            mStrToken =  mBundle.getString("token");
            mStrAccountId =  mBundle.getString("account_id");
            // The tips text is the localized prefix followed directly by the account id, e.g.
            // prefix "Account: " and id "u1" give "Account: u1".
            txtTips.setText(mActivity.getString(ResourcesUtil.getString("pd_sdk_Dialog_ChangePassword_account_tips_title")) + mStrAccountId);
            mStrUserId =  mBundle.getString("userid");
        }
    }

    @Override
    protected void initEvent() {
        btnImgaeBack.setOnClickListener(this);

        btnChangePassword.setOnClickListener(this);
        btnRetrieve.setOnClickListener(this);

        // The retrieve listener is registered but the button is hidden, so doRetrievePassword is
        // not reachable from the screen while it stays GONE.
        btnRetrieve.setVisibility(View.GONE);

        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so the
                // dialog cannot be dismissed that way; only the on-screen back button dismisses
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The bundle becomes the arguments that initData reads later; the dialog style is resolved by
     * resource name.
     */
    public static PDSDKChangePasswordFragment newInstance(Bundle bundle){
        PDSDKChangePasswordFragment fragment = new PDSDKChangePasswordFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onClick(View v) {

        // The ids are resolved by name at runtime, so an if/else chain is used; switch labels must
        // be compile-time constants.
        if(v.getId() == ResourcesUtil.getId("pd_sdk_back_Button")){
            doBack();
        }else if(v.getId() == ResourcesUtil.getId("pd_sdk_close_Button")){
            doClose();
        }
        else if(v.getId() == ResourcesUtil.getId("pd_sdk_changepassword_Button")){
            doChangePassword();
        }
        else if(v.getId() == ResourcesUtil.getId("pd_sdk_Retrieve_Password_Button")){
            doRetrievePassword();
        }
    }

    /**
     * 返回
     */
    private void doBack(){
        // Dismisses only this dialog; the host activity stays open.
        dismiss();
    }

    /**
     * 关闭
     */
    private void doClose(){
        // Finishes the whole host activity rather than just this dialog.
        mActivity.finish();
    }


    /**
     * 修改密码
     */
    private void doChangePassword(){

        mStrOldPassword = edtOldPassword.getText().toString();
        mStrNewPassword = edtNewPassword.getText().toString();
        mStrConfirmPassword = edtConfirmPassword.getText().toString();
        // Equality is the only local check: "abc" against "abd" shows the error and returns before
        // any request, while two empty entries count as matching.
        if (!mStrNewPassword.equals(mStrConfirmPassword)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_Password")));
            return;
        }

        //显示等待框
        PDProgressHelper.getInstance().showHud(mActivity, (String)mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_changepasswording")));
        // The overlay shown just above is hidden in both onSuccess and onFailed; onStart does
        // nothing.
        PDUserCenterRequest.PDChangePassword(mActivity, mStrOldPassword, mStrNewPassword, mStrToken, mStrUserId, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                // On success mBundle is reused, so the user-center dialog receives the same token
                // and user id arguments.
                PDLog.i("change pass success");
                //隐藏等待框
                PDProgressHelper.getInstance().hideHud();

                //显示提示信息
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_Dialog_ChangePassword_Password_success")));

                //改变Fragment
                ((PDSDKMainActivity)mActivity).changeDialogFragment("PDSDKUserCenterFragment", mBundle);
            }

            @Override
            public void onFailed(int statusCode, String content) {
                // A failure only logs the status and body; no message is shown and the dialog
                // keeps the entered text.
                PDLog.e("change pass failed  "+statusCode+" "+content);
                //隐藏等待框
                PDProgressHelper.getInstance().hideHud();
            }
        });

    }

    /**
     * 找回密码
     */
    private void doRetrievePassword(){
        ((PDSDKMainActivity)mActivity).changeDialogFragment("PDSDKRetrievePasswordFragment", mBundle);
    }
}
