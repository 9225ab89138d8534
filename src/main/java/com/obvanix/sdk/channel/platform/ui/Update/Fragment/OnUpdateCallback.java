package com.obvanix.sdk.channel.platform.ui.Update.Fragment;

/**
 * Told when the update step is over (onSuccess) or failed (onFailed).
 */
public interface OnUpdateCallback {
    void onSuccess();

    void onFailed();
}
