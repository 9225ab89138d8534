package com.obvanix.sdk.channel.platform.interfaces;

/**
 * Outcome of the HTTP key check. onHandlerFinish is called on every path.
 */
public interface PdHttpKeyInterface {
    void onHandlerResult();

    void onHandlerError();

    void onHandlerFinish();
}
