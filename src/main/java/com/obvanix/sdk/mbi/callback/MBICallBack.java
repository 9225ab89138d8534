package com.obvanix.sdk.mbi.callback;

/**
 * Told when MBI init has finished.
 */
public interface MBICallBack {
    void onFinished();
}
