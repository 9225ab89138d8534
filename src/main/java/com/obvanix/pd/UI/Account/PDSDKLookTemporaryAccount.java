/*
 * Shows a dialog where the user types an account and password for a guest-type login, checks the
 * input, sends it through PDLoginRequest and reports the outcome. A tap on the button runs
 * checkET, then sets the shared isNetwork flag and starts a timer that clears it later, so further
 * taps in that window start no second request. doLogin shows a progress HUD, and on success
 * DoLoginSuccess parses the token and user id, passes them to PDReflectResult, records the account
 * in PDDBManager and finishes the host activity. mActivity, captured in onAttach, is used for
 * messages, the HUD and that final finish.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.NetWorkUtils;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PDSDKLookTemporaryAccount extends BaseDialogFragment implements
                                                                  View.OnClickListener {
	/**
	 * Set in onAttach; every message, string lookup, HUD call and the final finish go through it,
	 * so they need the fragment to be attached.
	 */
	private Activity mActivity;

	private ImageView back;
	private EditText account;
	private EditText pwd;
	private Button login;

	private String mAccount; // 获得账号
	private String mPwd; // 获得密码
	/**
	 * Set to "guest_acc_type" on each login tap and passed as the last argument of
	 * PDDBManager.login.
	 */
	private String type;

	/**
	 * Written on the UI thread in onClick and on the Timer's thread in startTimer, hence volatile
	 * so each thread sees the other's write; only the timer clears it, not the request callbacks.
	 */
	private volatile boolean isNetwork = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		back = null;
		account = null;
		pwd = null;
		login = null;
		mPwd = null;
		type = null;
		mAccount = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil
				.getLayout("pd_sdk_dialog_user_look_account"), container, false);

		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		int width = getResources().getDimensionPixelSize(
				ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
		int height = getResources().getDimensionPixelSize(
				ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
		
		// Sizes the dialog window from two dimension resources; this runs in onResume, when
		// getDialog() has a window.
		getDialog().getWindow().setLayout(width,height);
	}

	@Override
	protected void initView(View view) {
		back = (ImageView) view.findViewById(ResourcesUtil
				.getId("pd_sdk_look_account_back"));
		account = (EditText) view.findViewById(ResourcesUtil
				.getId("pd_sdk_look_account_uid"));
		pwd = (EditText) view.findViewById(ResourcesUtil
				.getId("pd_sdk_look_account_pwd"));
		login = (Button) view.findViewById(ResourcesUtil
				.getId("pd_sdk_look_account_button"));
	}

	@Override
	protected void initEvent() {
		back.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("pd_sdk_look_account_back")) {
			dismiss();
		}
		if (v.getId() == ResourcesUtil.getId("pd_sdk_look_account_button")) {
			type = "guest_acc_type";
			// checkET runs first and fills mAccount and mPwd; if it fails, isNetwork stays false
			// and the user can retry at once, while a tap during the timer window does nothing.
			if (checkET() && !isNetwork) {
				isNetwork = true;
				startTimer();
				// Only exceptions thrown while starting the request land here and are just logged;
				// isNetwork then stays set until the timer fires.
				try {
					doLogin();
				} catch (Exception e) {
					PDLog.e("网络请求异常");
				}
			}
		}
	}

	/**
	 * desc 开启一个定时器
	 */
	public void startTimer() {
		// Clears isNetwork after MyTimer.getTimer() milliseconds. This runs on the Timer's own
		// thread, not on the UI thread; the task then cancels the timer so that its thread ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				isNetwork = false;
				timer.cancel();
			}
		};
		timer.schedule(task, MyTimer.getTimer());
	}

	/**
	 * The bundle becomes the fragment's arguments, and the dialog style is set here, before the
	 * fragment is shown.
	 */
	public static PDSDKLookTemporaryAccount newInstance(Bundle bundle) {
		PDSDKLookTemporaryAccount frag = new PDSDKLookTemporaryAccount();
		frag.setArguments(bundle);
		frag.setStyle(STYLE_NORMAL,
				ResourcesUtil.getStyle("pd_sdk_main_dialog"));
		return frag;
	}

	/**
	 * desc 检查账号和密码的格式/数量
	 * @return 返回true/false
	 */
	private boolean checkET() {
		mAccount = account.getText().toString();
		mPwd = pwd.getText().toString();
		// Checks run in a fixed order (account, password, space in password, network), and the
		// first failure shows its message and returns false; e.g. account "a" with password "p q"
		// fails on the space check.
		if (TextUtils.isEmpty(mAccount) || mAccount.length() < 1) {
			PDPopMsg.showMsg(mActivity, mActivity
					.getString(ResourcesUtil.getString("pd_sdk_error_account")));
			return false;
		} else if (TextUtils.isEmpty(mPwd) || mPwd.length() < 1) {
			PDPopMsg.showMsg(mActivity, mActivity
					.getString(ResourcesUtil.getString("pd_sdk_error_Password")));
			return false;
		} else if (mPwd.contains(" ")) {
			PDPopMsg
					.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_space")));
			return false;
		} else if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
			return false;
		}
		return true;
	}

	/**
	 * desc 执行账户登录请求
	 */
	private void doLogin() {
		PDProgressHelper.getInstance().showHud(
				mActivity,(String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));
		// onFailed only logs and hides the HUD, so a failed request sends no result through
		// PDReflectResult.
		PDLoginRequest.PDRecodeLogin(mActivity, mAccount, mPwd,
				new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode,
							HttpMoudleBase result) {
						PDLog.i("login success");
						PDProgressHelper.getInstance().hideHud();
						DoLoginSuccess(result.getData().toString());
					}

					@Override
					public void onFailed(int statusCode, String content) {
						PDLog.e("login failed  " + statusCode + " " + content);
						PDProgressHelper.getInstance().hideHud();
					}
				});
	}

	/**
	 * desc，登录执行成功执行方法
	 * @param strdata
	 * 返回的data对象
	 */
	private void DoLoginSuccess(String strdata) {
		try {
			final JSONObject replyData = new JSONObject(strdata);
			Bundle bundle = new Bundle();
			// getString throws if "token" or "userid" is missing, which sends control to the outer
			// catch and reports a failure.
			String strToken = replyData.getString("token");
			String strUserid = replyData.getString("userid");

			bundle.putString("token", strToken);
			bundle.putString("userid", strUserid);

			PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS,
					bundle);

			// The database write has its own try so that an error there cannot turn the success
			// already reported into a failure report; the account is stored with a prefix, e.g.
			// "abc" becomes "Guest_abc".
			try {
				if (PDDBManager.getInstance() != null) {
					PDDBManager.getInstance().login("Guest_" + mAccount,
							strToken, strUserid, "ACCOUNT",type);
				}
			} catch (Exception e) {
			}

			mActivity.finish();
		} catch (Exception e) {
			PDLog.e("登录失败，解析json异常");
			PDLog.e(e);
			Bundle bundle = new Bundle();
			bundle.putString("token", "errorToken");
			PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
		}
	}
}
