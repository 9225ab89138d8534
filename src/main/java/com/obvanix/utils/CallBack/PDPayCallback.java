package com.obvanix.utils.CallBack;

import com.obvanix.pd.Callback.PDReflectResult;

/**
 * Reports a pay result to the callback registered through PDReflectResult.setHandleCallback:
 * state_code 108 success, 109 failure, 110 cancel.
 */
public class PDPayCallback {

    public static void callBackPay(int resultCode) {
        int stateCode;
        if (resultCode == PDPaymentResultCode.RESULT_CODE_SUCCESS) {
            stateCode = 108;
        } else if (resultCode == PDPaymentResultCode.RESULT_CODE_CANCEL) {
            stateCode = 110;
        } else {
            stateCode = 109;
        }
        PDReflectResult.send(stateCode, null);
    }
}
