package com.obvanix.sdk.channel.platform.core.callback;

/**
 * Listener for offline customer-service messages.
 */
public interface PDCsmCallback {
    boolean onRevOfflineMessages();
}
