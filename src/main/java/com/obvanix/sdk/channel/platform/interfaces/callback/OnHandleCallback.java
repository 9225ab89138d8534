package com.obvanix.sdk.channel.platform.interfaces.callback;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * Receives the platform config and the result JSON strings built by PlatformCallbackHandle.
 */
public interface OnHandleCallback {
    void onPlatformConfig(PlatformConfig platformConfig);

    void onCommonResult(String result);
}
