/*
 * Declares the calls a game makes into the platform: init with a result callback, the account flow
 * (login, gameStarted, logout, exit), product list and pay, logs, notifications, share, customer
 * service, web views, forwarding of Activity lifecycle events, and the PGV voice calls. For the
 * void calls nothing comes back as a return value; the callback passed to init is where the game
 * receives platform results as JSON.
 */
package com.obvanix.sdk.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

/**
 * The platform's public API, as PdPlatformService offers it.
 */
public interface PdPlatformServiceInterface {
    /**
     * The callback given here is the game's receiver for later results, so results can only reach
     * the game once init has handed it over.
     */
    void init(Activity content, boolean debug_boolean, OnGameHandleCallback pdcallback);

    void login(String paramstring);

    /**
     * Role and server data for the player who has entered the game; the MBI account written into
     * every log line is filled from this data.
     */
    void gameStarted(String RoleId, String sAccountId, String Rolelevel, String ServerId, String ServerName,
                     String Rolename, int GameCoin, String Rank, int Vipday, String PushInfo, Long Created);

    void getProductsList();

    void pay(String productId, String productCountText, int productCountIndex, String chairId, String cpOrderId,
             double productPrice, String customparams);

    void logout(String paramstring);

    void exit();

    String GetDeviceID();

    void printGameEventLog(String EventID, String summary);

    void showUserCenter(boolean bIsVisible);

    String doSetExtData(String data, String type);

    void clearLocalNotifications();

    void addLocalNotification(String Title, String Content, String Date, String Hour, String Min);

    /**
     * These lifecycle methods, together with onActivityResult, onNewIntent, onConfigurationChanged
     * and onSaveInstanceState, receive the game Activity's own callbacks as they happen. For
     * example, onActivityResult is what lets a share dialog started for a result deliver its
     * outcome.
     */
    void onStart(Activity content);

    void onResume(Activity content);

    void onPause(Activity content);

    void onStop(Activity content);

    void onDestroy(Activity content);

    void onActivityResult(Activity content, int requestCode, int resultCode, Intent data);

    void onRestart(Activity content);

    void onNewIntent(Intent intent);

    String getPushToken();

    void WebInvestigation();

    void doShare(String shareinfo);

    void callCustomerService(Activity content);

    void callCustomerServiceWeb(Activity content);

    String getChannelID(Activity content);

    /**
     * Boxed Boolean, so an implementation may return null as well as true or false.
     */
    Boolean getApiAvailable(Activity content, int api_id);

    void onConfigurationChanged(Configuration config);

    void onSaveInstanceState(Bundle save_Bundle);

    void doSaveImageToPhotoLibrary(Activity content, String fileURL);

    void doQQVIP(Activity content);

    void callWebView(Activity content, String url, int fullscreen_flag, int title_flag, String action, String customParameters);

    /**
     * These seven voice calls match the methods of GameVoiceAble one for one.
     */
    void PGVLoop();

    void PGVSetMode(int nMold);

    void PGVStartRecording();

    void PGVCancelRecording();

    void PGVStopRecording();

    void PGVPlayServerRecordedFile(String url, String strFileID);

    void PGVStopPlayRecordedFile();
}
