/*
 * Shows the account being signed in and, about two seconds after opening, logs it in. It uses
 * either the stored name and password (content_type 1006 or 1008) or a saved token and user ID
 * (content_type 1000). switchTimer's task sends message 1 to the fragment's handler, which runs
 * startLogin on the handler's thread. The request then ends in DoLoginSuccess or in a switch to
 * PDSDKMainFragment with content_type 1002, and the switch button cancels the pending login and
 * opens PDSDKLoginFragmentSpinner instead. The host must be PDSDKMainActivity, since each fragment
 * switch casts mActivity to it.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PDSDKAutoLoginFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView mAccountTv;
    private Button mSwitchBtn;
    private ImageView mLoadingImg;
    private AnimationDrawable mAnim;
    private Bundle mBundle;
    private Activity mActivity;
    /**
     * Repeats an empty task every second from 100 ms; it is cancelled on request success or
     * failure, on switch and in onDestroy.
     */
    private Timer mTimer;

    /**
     * mLoginType starts at 0, so it already equals FLAG_LOGIN when no known content_type sets it.
     */
    private final int FLAG_LOGIN = 0;
    private final int FLAG_AUTO_LOGIN = 1;

    private String mAcc;
    private String mPassword;
    private String mToken;
    private String mUserID;
    private int mLoginType;
    private View view;

    /**
     * Set by the switch button. Once it is true, a late login success still stores the account but
     * skips the callback and finish.
     */
    private boolean isSwitch = false;
    /**
     * One-shot timer for the delayed login, separate from the repeating mTimer.
     */
    private Timer timer;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. What 1 runs the login; 2 and 3 open the spinner fragment with
     * content_type 1002 or 1001. Within this class only switchTimer sends a message (what 1), and
     * the handler is also passed to PDLoginRequest.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A failure while starting the request is only logged here, with no
                    // navigation.
                    try {
                        startLogin();
                    } catch (Exception e) {
                        PDLog.e("网络请求异常");
                    }
                    break;

                case 2:
                    mBundle.putInt("content_type", 1002);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
                    break;
                case 3:
                    mBundle.putInt("content_type", 1001);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending 2 s login and the repeating timer, whichever way the dialog went.
        if (timer != null) {
            timer.cancel();
            mTimer.cancel();
        }
        mAccountTv = null;
        mSwitchBtn = null;
        mLoadingImg = null;
        mToken = null;
        mAcc = null;
        mPassword = null;
        mUserID = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_auto_login"), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the window keeps the small dialog size after returning to
        // the foreground.
        int tWidth = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_small_layout_w"));
        int tHeight = this.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_small_layout_h"));
        getDialog().getWindow().setLayout(tWidth, tHeight);
    }

    @Override
    protected void initView(View view) {
        mAccountTv = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_auto_login_acc_TextView"));
        mSwitchBtn = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_auto_login_switch_Button"));
        mLoadingImg = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_auto_login_loading_ImageView"));
    }

    @Override
    protected void initData() {
        try {
            mBundle = getArguments();
            isSwitch = false;
            // 1006 and 1008 take the same name-and-password path. Any value other than these and
            // 1000 leaves the account, password and token null.
            if (1006 == mBundle.getInt("content_type")) {
                mAcc = mBundle.getString("login_name");
                mPassword = mBundle.getString("login_password");
                mLoginType = FLAG_LOGIN;
            }
            if (1008 == mBundle.getInt("content_type")) {
                mAcc = mBundle.getString("login_name");
                mPassword = mBundle.getString("login_password");
                mLoginType = FLAG_LOGIN;
            }
            //自动登录
            if (1000 == mBundle.getInt("content_type")) {
                mAcc = mBundle.getString("login_name");
                mToken = mBundle.getString("token");
                mUserID = mBundle.getString("userid");
                mLoginType = FLAG_AUTO_LOGIN;
            }
            // The repeating timer and the animation start before switchTimer queues the login two
            // seconds later. An exception here, such as null arguments, is logged and leaves no
            // login scheduled.
            mAccountTv.setText(mAcc);
            startTimer();
            startAnim();
            switchTimer();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    @Override
    protected void initEvent() {
        mSwitchBtn.setOnClickListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back is consumed and never cancels this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 用newInstance方法获得实例，可以更传递数据
     * Bundle通过dialog.setArguments作为参数传递
     */
    public static PDSDKAutoLoginFragment newInstance(Bundle bundle) {
        PDSDKAutoLoginFragment pdsdkAutoLoginFragment = new PDSDKAutoLoginFragment();
        pdsdkAutoLoginFragment.setArguments(bundle);
        pdsdkAutoLoginFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pdsdkAutoLoginFragment;
    }

    @Override
    public void dismiss() {
        // Relies on startAnim having set mAnim before any dismiss.
        super.dismiss();
        if (mAnim.isRunning()) {
            mAnim.stop();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling ends the whole host activity, not just this dialog.
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("pd_sdk_dialog_auto_login_switch_Button")) {
            // Cancelling timer stops the delayed login if it has not fired yet. If the request is
            // already in flight, isSwitch keeps its success from reporting and finishing the
            // activity. Example: a tap at 1 s means startLogin never runs.
            isSwitch = true;
            timer.cancel();
            mBundle.putInt("content_type", 1002);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragmentSpinner", mBundle);
            mTimer.cancel();
            dismiss();
        }
    }

    private void startAnim() {
        mLoadingImg.setBackgroundResource(ResourcesUtil.getAnim("pd_sdk_dialog_loading_anim"));
        mAnim = (AnimationDrawable) mLoadingImg.getBackground();
        mAnim.start();
    }

    //执行登陆
    public void startLogin() {
        // The name and password are checked locally first. If either check fails,
        // PDSDKMainFragment opens with the bundle as received, no request is sent, and this dialog
        // and mTimer are left as they are.
        if (mLoginType == FLAG_LOGIN) {
            if (!PDStringUtils.isPassword(mPassword)) {
                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", mBundle);
                return;
            } else {
                if (!PDStringUtils.isTwAccount(mAcc)) {
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", mBundle);
                    return;
                }
            }
            PDLoginRequest.PDLogin(handler, mActivity, mAcc, mPassword, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDLog.i("login success");
                    mTimer.cancel();
                    // The string form of getData() must be a JSON object with "token" and
                    // "userid"; DoLoginSuccess parses it.
                    DoLoginSuccess(result.getData().toString());
                }

                @Override
                public void onFailed(int statusCode, String content) {
                    PDLog.e("login failed  " + statusCode + " " + content);
                    // A failed password login moves to PDSDKMainFragment with content_type 1002
                    // and closes this dialog.
                    mBundle.putInt("content_type", 1002);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", mBundle);
                    mTimer.cancel();
                    dismiss();
                }
            });
        } else if (mLoginType == FLAG_AUTO_LOGIN) {
            PDLoginRequest.PDAutoLogin(handler, mActivity, mToken, mUserID, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDLog.i("auto login success");
                    mTimer.cancel();
                    DoLoginSuccess(result.getData().toString());
                }

                @Override
                public void onFailed(int statusCode, String content) {
                    PDLog.e("auto login failed  " + statusCode + " " + content);
                    mTimer.cancel();
                    // On NET_ERROR (404) the saved account list is left as is. Other failures drop entries
                    // whose user ID matches mUserID.
                    if (statusCode != PDHttpBase.NET_ERROR) {
                        try {
                            List<PdAccBean> list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                            for (PdAccBean pdAccBean : list) {
                                if (pdAccBean.getmUserID().equals(mUserID)) {
                                    PDDBManager.getInstance().getmPddbMaster().delete(pdAccBean);
                                }
                            }
                        } catch (Exception e) {
                            PDLog.e(e);
                        }
                    }
                    // Whatever the failure, the user ends up on PDSDKMainFragment with
                    // content_type 1002 and this dialog is dismissed.
                    mBundle.putInt("content_type", 1002);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", mBundle);
                    dismiss();
                }
            });
        }
    }

    /* 2秒后执行登陆 */
    private void switchTimer() {
        // The TimerTask runs on the Timer's own thread, so it only sends message 1 and lets the
        // handler start the login.
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        // Fires once, 2000 ms after initData.
        timer.schedule(timerTask, 2 * 1000);
    }

    private void startTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            }
        };
        mTimer = new Timer();
        // Waits 100 ms, then runs every 1000 ms; the task body is empty.
        mTimer.schedule(task, 100, 1000);
    }

    /* 登陆成功之后执行的操作 */
    private void DoLoginSuccess(String data) {
        try {
            // A missing "token" or "userid" key throws a JSONException and lands in the outer
            // catch. That catch opens PDSDKMainFragment with 1002 but neither reports to the
            // callback nor finishes the activity.
            JSONObject jo = new JSONObject(data);
            Bundle bundle = new Bundle();
            mToken = jo.getString("token");
            mUserID = jo.getString("userid");

            bundle.putString("token", mToken);
            bundle.putString("userid", mUserID);

            // Sets the account type for the DB record. Password logins whose name passes isCustom
            // get "cu_acc_type", other email names get "em_acc_type", and the rest get empty
            // strings; token auto-logins always store empty strings. Exceptions from the DB are
            // swallowed, so a storage error still lets the login report success.
            if (mLoginType == FLAG_LOGIN) {
                if (PDStringUtils.isCustom(mAcc)) {
                    try {
                        if (PDDBManager.getInstance() != null) {
                            PDDBManager.getInstance().login(mAcc, mToken, mUserID, "ACCOUNT",
                                    "cu_acc_type");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (PDStringUtils.isEmail(mAcc)) {
                        try {
                            if (PDDBManager.getInstance() != null) {
                                PDDBManager.getInstance().login(mAcc, mToken, mUserID, "ACCOUNT",
                                        "em_acc_type");
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            if (PDDBManager.getInstance() != null) {
                                PDDBManager.getInstance().login(mAcc, mToken, mUserID, "", "");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login(mAcc, mToken, mUserID, "", "");
                    }
                } catch (Exception e) {
                }
            }

            // The result bundle passed to PDReflectResult holds only token and userid, and the
            // activity is finished right after reporting.
            if (!isSwitch) {
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                mActivity.finish();
            }
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            mBundle.putInt("content_type", 1002);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", mBundle);
        }
    }
}
