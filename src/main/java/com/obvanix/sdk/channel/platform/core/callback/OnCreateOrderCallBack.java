package com.obvanix.sdk.channel.platform.core.callback;

/**
 * Result of a server order creation. onSuccess receives "orderId,sign"; onFailed receives the
 * DES-encoded server answer and may run off the UI thread.
 */
public interface OnCreateOrderCallBack {
    void onSuccess(String orderId);

    void onFailed(String result);

    void onFinish();
}
