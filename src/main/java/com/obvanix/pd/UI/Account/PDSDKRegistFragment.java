/*
 * Shows an account registration dialog with account and password fields. The register button runs
 * checkET, and only when every check passes does it call RegistFromPDServer. Back dismisses just
 * this fragment, while close finishes the whole host activity. Arguments arrive through
 * newInewInstance and are read in initData.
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
import android.widget.ImageButton;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.NetWorkUtils;

public class PDSDKRegistFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageButton mBackBtn;
    private ImageButton mCloseBtn;
    private EditText mAccountET;
    private EditText mPasswordET;
    private Button mRegistBtn;
    private Activity mActivity;
    private Bundle mBundle;

    /**
     * Filled by checkET on each register tap with the normalized account text and the raw password
     * text.
     */
    private String mAccountStr;
    private String mPasswordStr;

    /**
     * Minimum lengths in characters: the account is measured after lowercasing and trimming, and
     * the password as typed.
     */
    private static final int ACC_MIN = 6;
    private static final int PSWD_MIN = 8;

    @Override
    public void onDestroy() {
        // Drops view references and the entered credentials once the fragment is destroyed.
        super.onDestroy();
        mBackBtn = null;
        mCloseBtn = null;
        mAccountET = null;
        mPasswordET = null;
        mRegistBtn = null;
        mAccountStr = null;
        mPasswordStr = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_regist"), container ,
                false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        // Re-applies the dialog window size from dimension resources each time the fragment
        // resumes.
        super.onResume();
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w,h);
    }

    @Override
    protected void initView(View view) {
        mBackBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("pd_sdk_login_back_ImageButton"));
        mCloseBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("pd_sdk_login_close_ImageButton"));
        mAccountET = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_login_acc_EditText"));
        mPasswordET = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_login_pwd_EditText"));
        mRegistBtn = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_regist_Button"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mRegistBtn.setOnClickListener(this);
    }

    /**
     * Arguments are attached before the fragment is shown and are read back in initData.
     */
    public static PDSDKRegistFragment newInewInstance(Bundle bundle) {
        PDSDKRegistFragment pdDialogFragment = new PDSDKRegistFragment();
        pdDialogFragment.setArguments(bundle);
        pdDialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pdDialogFragment;
    }

    @Override
    public void onClick(View v) {

        // Ids are resolved by name at runtime, so they are compared with if/else instead of a
        // switch.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_login_back_ImageButton")) {
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_login_close_ImageButton")) {
            mActivity.finish();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_regist_Button")) {
            if (checkET())
                RegistFromPDServer();
        }
    }

    /**
     * Runs the checks in order and shows the message for the first one that fails. For example,
     * account " ABCdef " becomes "abcdef" (6 characters, passes), and password "pass word1" passes
     * the length check but fails the space check. Network is checked last, so an offline state is
     * reported only once the fields are valid.
     */
    private boolean checkET() {
        boolean bSuccess = false;
        // The account is lowercased and trimmed, but the password is kept as typed, so leading or
        // trailing spaces count toward its length and then fail the space check.
        mAccountStr = mAccountET.getText().toString().toLowerCase().trim();
        mPasswordStr = mPasswordET.getText().toString();
        if (TextUtils.isEmpty(mAccountStr) || mAccountStr.length() < ACC_MIN) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_account")));
        } else if (TextUtils.isEmpty(mPasswordStr) || mPasswordStr.length() < PSWD_MIN) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_Password")));
        } else if (mPasswordStr.contains(" ")) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_space")));
        } else if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_common_net")));
        } else {
            bSuccess = true;
        }
        return bSuccess;
    }

    private void RegistFromPDServer() {
        // Account registration does nothing here.
    }

}
