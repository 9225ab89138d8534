package com.obvanix.sdk.game.platform.interfaces.callback;

import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;

/**
 * The game's receiver of platform results: every result arrives as JSON with a "state_code".
 */
public interface OnGameHandleCallback {
    void onCommonResult(String json);

    void onPlatformConfig(PlatformConfigAble platformConfig);
}
