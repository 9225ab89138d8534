package com.obvanix.sdk.channel.platform.network.core.network.core.error;

/** Why a request failed: the HTTP status (or -1 when no answer came) and a message. */
public class HandleError {

    private final int code;
    private final String message;

    public HandleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HandleError{code=" + code + ", message=" + message + "}";
    }
}
