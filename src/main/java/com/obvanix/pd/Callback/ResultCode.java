package com.obvanix.pd.Callback;

/**
 * Result codes passed to the PDReflectResult callbacks.
 */
public class ResultCode {

    public static final int RESULT_CODE_FAIL = 0;
    public static final int RESULT_CODE_SUCCESS = 1;
}
