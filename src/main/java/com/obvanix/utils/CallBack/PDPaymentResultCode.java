/*
 * Plain int constants; PDPayCallback maps SUCCESS to 108, CANCEL to 110 and any other value, FAIL
 * included, to 109.
 */
package com.obvanix.utils.CallBack;

/**
 * Result codes for PDPayCallback.callBackPay.
 */
public class PDPaymentResultCode {

    public static final int RESULT_CODE_FAIL = 0;
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_CANCEL = 2;
}
