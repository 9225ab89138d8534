package com.obvanix.sdk.channel.platform;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

/**
 * Passes results and the config to the game's callback. The channel side does not link to the
 * game side's entry class, so the callback is fetched by class name from
 * PlatformGame.getGameCallback(), which PlatformGame fills before it starts init.
 */
public class ReflectResultToGame implements OnHandleCallback {
    private static final String GAME_CLASS = "com.obvanix.sdk.game.platform.PlatformGame";

    @Override
    public void onPlatformConfig(PlatformConfig platformConfig) {
        OnGameHandleCallback gameCallback = getGameCallback();
        if (gameCallback != null) {
            gameCallback.onPlatformConfig(platformConfig);
        }
    }

    @Override
    public void onCommonResult(String result) {
        OnGameHandleCallback gameCallback = getGameCallback();
        if (gameCallback != null) {
            gameCallback.onCommonResult(result);
        }
    }

    private static OnGameHandleCallback getGameCallback() {
        try {
            Object callback = Class.forName(GAME_CLASS).getMethod("getGameCallback").invoke(null);
            if (callback instanceof OnGameHandleCallback) {
                return (OnGameHandleCallback) callback;
            }
            PlatformLog.e("the game has no result callback");
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return null;
    }
}
