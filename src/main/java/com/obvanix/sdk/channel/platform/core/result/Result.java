package com.obvanix.sdk.channel.platform.core.result;

/**
 * Outcome of a platform operation, passed to the PlatformCallbackHandle.callBack* methods.
 * The values are the ones ResultHandle.getPayResult documents: 1 success, -1 failed, 0 cancelled.
 */
public class Result {
    public static final int SUCCESS = 1;
    public static final int FAILED = -1;
    public static final int CANCEL = 0;
}
