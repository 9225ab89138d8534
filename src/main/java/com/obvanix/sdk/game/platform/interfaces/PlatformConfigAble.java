package com.obvanix.sdk.game.platform.interfaces;

/**
 * Marker for the platform config handed to the game in OnGameHandleCallback.onPlatformConfig.
 */
public interface PlatformConfigAble {
}
