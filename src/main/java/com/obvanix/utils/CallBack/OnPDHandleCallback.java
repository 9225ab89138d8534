package com.obvanix.utils.CallBack;

/**
 * Receives every pd-side result as a JSON string holding an int "state_code".
 */
public interface OnPDHandleCallback {

    void onCommonResult(String result);
}
