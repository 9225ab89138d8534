/*
 * Turns the e-mail register dialog into a phone one by overriding four hooks of
 * PDSDKRegisterByEmailFragment: the kind label, the account check, the request that is sent and
 * the account type that is stored.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

/**
 * 手机号注册：the e-mail register form for a phone number; the account is saved as cu_acc_type.
 */
public class PDSDKRegisterByPhoneFragment extends PDSDKRegisterByEmailFragment {

    /**
     * An optional leading "+" and 6 to 15 digits.
     */
    private static final String PHONE_REGEX = "^\\+?[0-9]{6,15}$";

    /**
     * Built like the other pd dialogs: the caller's bundle becomes the arguments and the shared
     * pd_sdk_main_dialog style is applied before the dialog is shown.
     */
    public static PDSDKRegisterByPhoneFragment newInstance(Bundle bundle) {
        PDSDKRegisterByPhoneFragment fragment = new PDSDKRegisterByPhoneFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(BaseDialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    protected String kind() {
        return "phone";
    }

    @Override
    protected boolean isAccount(String account) {
        // matches tests the whole string, so "+4412345678" passes (plus sign and ten digits), "12
        // 345 678" fails on its spaces and "12345" fails for having only five digits.
        return account.matches(PHONE_REGEX);
    }

    @Override
    protected void regist(String account, String password, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        // Sends the number and password as given; the answer goes only to the listener that was
        // passed in.
        PDRegisterRequest.RegistByPhone(getActivity(), account, password, listener);
    }

    @Override
    protected String accountType() {
        return "cu_acc_type";
    }
}
