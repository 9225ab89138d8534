package com.obvanix.sdk.game.platform;

import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.interfaces.LifeCycleAble;
import com.obvanix.sdk.game.platform.interfaces.GameHandleAble;
import com.obvanix.sdk.game.platform.interfaces.GameVoiceAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

/**
 * Game-side entry of the platform. It owns the one GameAccessImpl the whole process shares and
 * hands it out as the game handle (through GameHandleImpl), the lifecycle receiver and the voice
 * handle. The channel side finds the game's result callback here by class name
 * (getGameCallback), so the handle stores it before platform init starts.
 */
public class PlatformGame {
    private static GameAccessImpl gameAccess;
    private static GameHandleImpl gameHandle;
    private static OnGameHandleCallback gameCallback;

    private static synchronized GameHandleImpl handle() {
        if (gameHandle == null) {
            gameAccess = new GameAccessImpl();
            gameHandle = new GameHandleImpl(gameAccess);
        }
        return gameHandle;
    }

    public static GameHandleAble getGameHandle() {
        return handle();
    }

    /**
     * The shared GameAccessImpl, which receives every lifecycle call.
     */
    public static LifeCycleAble getGameLifeCycle() {
        handle();
        return gameAccess;
    }

    public static GameVoiceAble getGameVoiceHandle() {
        return handle();
    }

    /**
     * Read by the channel side's ReflectResultToGame by reflection.
     */
    public static OnGameHandleCallback getGameCallback() {
        return gameCallback;
    }

    static void setGameCallback(OnGameHandleCallback callback) {
        gameCallback = callback;
    }
}
