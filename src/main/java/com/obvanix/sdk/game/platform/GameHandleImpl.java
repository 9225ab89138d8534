/*
 * Implements both the game handle and the voice handle by forwarding each call, with its arguments
 * unchanged, to the GameAccessImpl that PlatformGame builds it with. It keeps no state besides
 * that reference and adds no checks. Ordering, threading and null handling are therefore whatever
 * GameAccessImpl does. GameInfo and Goods pass straight through because they extend the channel's
 * bean types. init is the one method with an extra step: it records the game's callback in
 * PlatformGame before the platform starts.
 */
package com.obvanix.sdk.game.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.GameHandleAble;
import com.obvanix.sdk.game.platform.interfaces.GameVoiceAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

import java.util.Map;

/**
 * The game handle: passes every call to the shared GameAccessImpl (the game's GameInfo and Goods
 * are the channel's ChannelGameInfo and GoodsItem). Also the voice handle.
 */
class GameHandleImpl implements GameHandleAble, GameVoiceAble {
    /**
     * PlatformGame hands out this same object as the lifecycle receiver, so lifecycle calls and
     * handle calls act on one shared state.
     */
    private final GameAccessImpl access;

    /**
     * Package-private; PlatformGame creates it once, inside its synchronized handle().
     */
    GameHandleImpl(GameAccessImpl access) {
        this.access = access;
    }

    /**
     * The callback is stored first: init may report its result before it returns.
     */
    @Override
    public void init(Activity activity, boolean isDebug, OnGameHandleCallback PlatformCallback) {
        // The channel side reads this callback through PlatformGame.getGameCallback, so it must be
        // set before access.init can report a result. A second init replaces it.
        PlatformGame.setGameCallback(PlatformCallback);
        access.init(activity, isDebug);
    }

    @Override
    public void login(Activity activity, boolean canabort) {
        // canabort is passed unchanged; GameAccessImpl decides what it allows.
        access.login(activity, canabort);
    }

    @Override
    public void logout(Activity activity) {
        access.logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        access.exit(activity);
    }

    @Override
    public String getPushToken(Activity activity) {
        return access.getPushToken(activity);
    }

    @Override
    public void gameStarted(Activity activity, GameInfo info) {
        access.gameStarted(activity, info);
    }

    @Override
    public void goodsData(Activity activity) {
        access.goodsData(activity);
    }

    @Override
    public void pay(Activity activity, Goods goods, String customparams) {
        access.pay(activity, goods, customparams);
    }

    @Override
    public void serviceCenter(Activity activity) {
        access.serviceCenter(activity);
    }

    @Override
    public void zdcCenter(Activity activity) {
        access.zdcCenter(activity);
    }

    @Override
    public String doSetExtData(Activity activity, String strData, String type) {
        return access.doSetExtData(activity, strData, type);
    }

    @Override
    public void clearLocalNotifications(Activity activity) {
        access.clearLocalNotifications(activity);
    }

    @Override
    public void addLocalNotification(Activity activity, Bundle notificationSetting) {
        access.addLocalNotification(activity, notificationSetting);
    }

    @Override
    public void WebInvestigation(Activity activity) {
        access.WebInvestigation(activity);
    }

    @Override
    public void switchUser(Activity activity) {
        access.switchUser(activity);
    }

    @Override
    public void userCenter(Activity activity) {
        access.userCenter(activity);
    }

    @Override
    public void getHost(Activity activity) {
        access.getHost(activity);
    }

    /**
     * The game-side name differs from the channel method PDPrintGameEvent, but the arguments keep
     * their order.
     */
    @Override
    public void printGameEvent(Activity activity, String gamePoint, String printdata) {
        access.PDPrintGameEvent(activity, gamePoint, printdata);
    }

    @Override
    public void floatWindow(Activity activity, boolean show, int gravity, int size) {
        access.floatWindow(activity, show, gravity, size);
    }

    /**
     * This method and verifyToken take no activity; the intent and the params map are passed as
     * received.
     */
    @Override
    public void onNewIntent(Intent intent) {
        access.onNewIntent(intent);
    }

    @Override
    public void verifyToken(String token, Map<String, String> params) {
        access.verifyToken(token, params);
    }

    /**
     * pageNum and pageSize are passed without any range check.
     */
    @Override
    public void payHistory(Activity activity, int pageNum, int pageSize) {
        access.payHistory(activity, pageNum, pageSize);
    }

    @Override
    public void payHistoryActivity(Activity activity) {
        access.payHistoryActivity(activity);
    }

    @Override
    public void doShare(Activity activity, String shareinfo) {
        access.doShare(activity, shareinfo);
    }

    @Override
    public void callCustomerService(Activity activity) {
        access.callCustomerService(activity);
    }

    @Override
    public void callCustomerServiceWeb(Activity activity) {
        access.callCustomerServiceWeb(activity);
    }

    @Override
    public void getImagePath(Activity activity, int type, int returnFmt) {
        access.getImagePath(activity, type, returnFmt);
    }

    @Override
    public String getChannelID(Activity activity) {
        return access.getChannelID(activity);
    }

    /**
     * There are two availability queries. This one takes the activity and returns a boxed Boolean;
     * apiAvailable takes only an id and returns a primitive. Both are answered by GameAccessImpl.
     */
    @Override
    public Boolean getApiAvailable(Activity activity, int api_id) {
        return access.getApiAvailable(activity, api_id);
    }

    @Override
    public boolean apiAvailable(int api) {
        return access.apiAvailable(api);
    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {
        access.extCommonAPI(activity, bundle);
    }

    @Override
    public void doSaveImageToPhotoLibrary(Activity activity, String fileURL) {
        access.doSaveImageToPhotoLibrary(activity, fileURL);
    }

    @Override
    public void resourceClear(Activity activity) {
        access.resourceClear(activity);
    }

    @Override
    public void doQQVIP(Activity activity) {
        access.doQQVIP(activity);
    }

    @Override
    public void callWebView(Activity activity, String url, int fullscreen_flag, int title_flag, String action, String customParameters) {
        // All six webview options are passed in order; the int flags are not checked here.
        access.callWebView(activity, url, fullscreen_flag, title_flag, action, customParameters);
    }

    @Override
    public void PGVLoop() {
        // From here on the methods serve GameVoiceAble. They take no activity and, like the rest,
        // only forward to GameAccessImpl.
        access.PGVLoop();
    }

    @Override
    public void PGVSetMode(int mode) {
        access.PGVSetMode(mode);
    }

    @Override
    public void PGVStartRecording() {
        access.PGVStartRecording();
    }

    @Override
    public void PGVCancelRecording() {
        access.PGVCancelRecording();
    }

    @Override
    public void PGVStopRecording() {
        access.PGVStopRecording();
    }

    @Override
    public void PGVPlayServerRecordedFile(String url, String fileId) {
        access.PGVPlayServerRecordedFile(url, fileId);
    }

    @Override
    public void PGVStopPlayRecordedFile() {
        access.PGVStopPlayRecordedFile();
    }
}
