package com.obvanix.sdk.channel.platform.network.impl;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;

/** Describes a failed request: an HTTP status other than 2xx, or an exception (code -1). */
public class ErrorParsableImpl {

    public HandleError parse(int httpCode, Exception e) {
        if (e != null) {
            return new HandleError(-1, e.toString());
        }
        return new HandleError(httpCode, "http status " + httpCode);
    }
}
