/*
 * Forwards the game's SDK calls to the handles returned by PlatformGame: account, payment and UI
 * calls go to getGameHandle, activity lifecycle events go to getGameLifeCycle, and voice calls go
 * to getGameVoiceHandle. init must run first, because it stores the activity that nearly every
 * other method passes on, and that field is null until then. login, pay, logout and exit post
 * their work to the UI thread and return at once. The other methods call the handle directly on
 * the caller's thread.
 */
package com.obvanix.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.sdk.platform.interfaces.PdPlatformServiceInterface;

/**
 * PdPlatformService is a service exposes a group of API for basic operation
 * works. e.g. login, logout, payment ..
 */
public class PdPlatformService implements PdPlatformServiceInterface {

    /**
     * Set in init and also passed straight to the handle there.
     */
    private OnGameHandleCallback game_callback;
    /**
     * Package-private so that QuestionActivityLauncher can start activities from it; assigned only
     * in init.
     */
    Activity main_activity;
    private PlatformConfigAble mPlatformConfig;
    private String loginCustomparams = "";
    private String logoutCustomparams = "";

    /**
     * The activity and callback are stored before forwarding, so later calls can use
     * main_activity.
     */
    @Override
    public void init(Activity content, boolean debug_boolean, OnGameHandleCallback pdcallback) {
        main_activity = content;
        game_callback = pdcallback;
        PlatformGame.getGameHandle().init(content, debug_boolean, pdcallback);
    }

    /**
     * Stores the caller's string, records a login-start event, then posts the platform login.
     */
    @Override
    public void login(String paramstring) {
        loginCustomparams = paramstring;
        try{
            // Event id "5" is sent with an empty summary; any exception from logging is caught and
            // printed, so a logging failure never stops the login below.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), MBIConstant.EVENTID.CMBI_SDK_LOGIN_START_ID, "");
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Posted to the UI thread, so login returns before the handle's login runs; canabort is
        // always passed as true.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().login(main_activity, true);
            }
        });
    }

    /**
     * Builds a GameInfo and hands it to the handle. The mapping is not name for name: sAccountId
     * becomes the game uid, Rolename the game name, Rank the party name, Vipday the VIP level and
     * GameCoin the balance.
     */
    @Override
    public void gameStarted(String RoleId, String sAccountId, String Rolelevel, String ServerId, String ServerName,
                            String Rolename, int GameCoin, String Rank, int Vipday, String PushInfo,
                            Long Created) {
        GameInfo mgameinfo = new GameInfo();
        mgameinfo.setRoleId(RoleId).setGameUid(sAccountId).setRoleLevel(Rolelevel).setServerId(ServerId)
                .setServerName(ServerName).setGameName(Rolename).setBalance(GameCoin).setPartyName(Rank)
                .setVipLevel(Vipday).setRolecreatetime(Created).setPushInfo(PushInfo);
        PlatformGame.getGameHandle().gameStarted(main_activity, mgameinfo);
    }

    @Override
    public void getProductsList() {
        PlatformGame.getGameHandle().goodsData(main_activity);
    }

    /**
     * Builds the Goods object on the caller's thread, then posts the payment to the UI thread. For
     * example, productCountIndex 3 becomes the string "3" as the second Goods argument, while
     * productCountText is kept only as the goods description.
     */
    @Override
    public void pay(String productId, String productCountText, int productCountIndex,
                    String chairId, String cpOrderId, double productPrice, final String customparams) {
        // Declared final so that the posted Runnable can capture it.
        final Goods mgoods = new Goods(productId, String.valueOf(productCountIndex), chairId, cpOrderId, productPrice);
        mgoods.setGoodsDescribe(productCountText);
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().pay(main_activity, mgoods, customparams);
            }
        });
    }

    /**
     * The string is stored before the logout is posted, so it is set even though the handle call
     * runs later on the UI thread.
     */
    @Override
    public void logout(String paramstring) {
        logoutCustomparams = paramstring;
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().logout(main_activity);
            }
        });
    }

    @Override
    public void exit() {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().exit(main_activity);
            }
        });
    }

    /**
     * Reads the device id through SystemUtils using main_activity, without going through the game
     * handle.
     */
    @Override
    public String GetDeviceID(){
        return SystemUtils.getDeviceId(main_activity);
    }

    @Override
    public void printGameEventLog(String EventID, String summary){
        PlatformGame.getGameHandle().printGameEvent(main_activity, EventID, summary);
    }

    /**
     * Only visibility is chosen by the caller; gravity and size are always sent as 0.
     */
    @Override
    public void showUserCenter(boolean bIsVisible) {
        PlatformGame.getGameHandle().floatWindow(main_activity, bIsVisible, 0, 0);
    }

    @Override
    public String doSetExtData(String data, String type) {
        return PlatformGame.getGameHandle().doSetExtData(main_activity, data, type);
    }


    @Override
    public void clearLocalNotifications() {
        PlatformGame.getGameHandle().clearLocalNotifications(main_activity);
    }

    /**
     * Packs the five strings into a Bundle under the keys "Title", "Content", "Date", "Hour" and
     * "Min", unchanged and unparsed; the receiving side must read these exact keys.
     */
    @Override
    public void addLocalNotification(String Title, String Content, String Date, String Hour, String Min) {
        Bundle PushInfo = new Bundle();
        PushInfo.putString("Title", Title);
        PushInfo.putString("Content", Content);
        PushInfo.putString("Date", Date);
        PushInfo.putString("Hour", Hour);
        PushInfo.putString("Min", Min);
        PlatformGame.getGameHandle().addLocalNotification(main_activity, PushInfo);
    }

    /**
     * Lifecycle calls pass the caller's activity through, not main_activity, and are not posted to
     * the UI thread.
     */
    @Override
    public void onStart(Activity content) {
        PlatformGame.getGameLifeCycle().onStart(content);
    }

    @Override
    public void onResume(Activity content) {
        PlatformGame.getGameLifeCycle().onResume(content);
    }

    @Override
    public void onPause(Activity content) {
        PlatformGame.getGameLifeCycle().onPause(content);
    }

    @Override
    public void onStop(Activity content) {
        PlatformGame.getGameLifeCycle().onStop(content);
    }

    @Override
    public void onDestroy(Activity content) {
        PlatformGame.getGameLifeCycle().onDestroy(content);
    }

    @Override
    public void onActivityResult(Activity content, int requestCode, int resultCode, Intent data) {
        PlatformGame.getGameLifeCycle().onActivityResult(content, requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity content){
        PlatformGame.getGameLifeCycle().onRestart(content);
    }

    /**
     * Routed to the lifecycle handle, not to the game handle's own onNewIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        PlatformGame.getGameLifeCycle().onNewIntent(intent);
    }

    @Override
    public String getPushToken(){
        return PlatformGame.getGameHandle().getPushToken(main_activity);
    }

    @Override
    public void WebInvestigation(){
        PlatformGame.getGameHandle().WebInvestigation(main_activity);
    }

    @Override
    public void doShare(String shareinfo) {
        PlatformGame.getGameHandle().doShare(main_activity, shareinfo);
    }

    /**
     * The content argument is ignored here and main_activity is used instead; the same applies to
     * the methods below that take a content argument, up to doQQVIP.
     */
    @Override
    public void callCustomerService(Activity content) {
        PlatformGame.getGameHandle().callCustomerService(main_activity);
    }

    @Override
    public void callCustomerServiceWeb(Activity content) {
        PlatformGame.getGameHandle().callCustomerServiceWeb(main_activity);
    }

    @Override
    public String getChannelID(Activity content){
        return PlatformGame.getGameHandle().getChannelID(main_activity);
    }

    @Override
    public Boolean getApiAvailable(Activity content, int api_id){
        return PlatformGame.getGameHandle().getApiAvailable(main_activity, api_id);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        PlatformGame.getGameLifeCycle().onConfigurationChanged(config);
    }

    @Override
    public void onSaveInstanceState(Bundle save_Bundle) {
        PlatformGame.getGameLifeCycle().onSaveInstanceState(save_Bundle);
    }

    @Override
    public void doSaveImageToPhotoLibrary(Activity content, String fileURL) {
        PlatformGame.getGameHandle().doSaveImageToPhotoLibrary(main_activity, fileURL);
    }

    @Override
    public void doQQVIP(Activity content) {
        PlatformGame.getGameHandle().doQQVIP(main_activity);
    }

    /**
     * Unlike the methods above, this passes the caller's activity rather than main_activity.
     */
    @Override
    public void callWebView(Activity content, String url, int fullscreen_flag, int title_flag, String action, final String customParameters) {
        PlatformGame.getGameHandle().callWebView(content, url, fullscreen_flag, title_flag, action, customParameters);
    }

    /**
     * Voice calls take no activity and run directly on the caller's thread.
     */
    @Override
    public void PGVLoop(){
        PlatformGame.getGameVoiceHandle().PGVLoop();
    }

    @Override
    public void PGVSetMode(int nMold){
        PlatformGame.getGameVoiceHandle().PGVSetMode(nMold);
    }

    @Override
    public void PGVStartRecording(){
        PlatformGame.getGameVoiceHandle().PGVStartRecording();
    }

    @Override
    public void PGVCancelRecording(){
        PlatformGame.getGameVoiceHandle().PGVCancelRecording();
    }

    @Override
    public void PGVStopRecording(){
        PlatformGame.getGameVoiceHandle().PGVStopRecording();
    }

    @Override
    public void PGVPlayServerRecordedFile(String url, String strFileID){
        PlatformGame.getGameVoiceHandle().PGVPlayServerRecordedFile(url, strFileID);
    }

    @Override
    public void PGVStopPlayRecordedFile(){
        PlatformGame.getGameVoiceHandle().PGVStopPlayRecordedFile();
    }
}
