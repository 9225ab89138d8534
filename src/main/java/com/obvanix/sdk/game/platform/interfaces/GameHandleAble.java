package com.obvanix.sdk.game.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

import java.util.Map;

/**
 * A interface of platform binding API event.
 */
public abstract interface GameHandleAble {

    /**
     * PdPlatformService passes the debug value it receives as isDebug.
     */
    void init(Activity activity, boolean isDebug, OnGameHandleCallback PlatformCallback);

    /**
     * PdPlatformService always passes true for canabort.
     */
    void login(Activity activity, boolean canabort);

    void logout(Activity activity);

    void exit(Activity activity);

    String getPushToken(Activity activity);

    void gameStarted(Activity activity, GameInfo mgameinfo);

    void goodsData(Activity activity);

    void pay(Activity activity, Goods goods, String customparams);

    void serviceCenter(Activity activity);

    void zdcCenter(Activity activity);

    String doSetExtData(Activity activity, String strData, String type);

    void clearLocalNotifications(Activity activity);

    /**
     * PdPlatformService fills this Bundle with the string keys "Title", "Content", "Date", "Hour"
     * and "Min". An implementation must read the same keys.
     */
    void addLocalNotification(Activity activity, Bundle PushInfo);

    void WebInvestigation(Activity activity);

    void switchUser(Activity activity);

    void userCenter(Activity activity);

    void getHost(Activity activity);

    void printGameEvent(Activity activity, String gamePoint, String printdata);

    /**
     * PdPlatformService.showUserCenter passes 0 for both gravity and size. Only show varies.
     */
    void floatWindow(Activity activity, boolean show, int gravity, int size);

    void onNewIntent(Intent intent);

    void verifyToken(String token, Map<String, String> params);

    void payHistory(Activity activity, int pageNum, int pageSize);

    void payHistoryActivity(Activity activity);

    void doShare(Activity activity, String shareinfo);

    void callCustomerService(Activity activity);

    void callCustomerServiceWeb(Activity activity);

    void getImagePath(Activity activity, int type, int returnFmt);

    String getChannelID(Activity activity);

    /**
     * This form takes an Activity and returns a boxed Boolean. apiAvailable below takes only an id
     * and returns a primitive.
     */
    Boolean getApiAvailable(Activity activity, int api_id);

    boolean apiAvailable(int api);

    void extCommonAPI(Activity activity, Bundle params);

    void doSaveImageToPhotoLibrary(Activity activity, String fileURL);

    void resourceClear(Activity activity);

    void doQQVIP(Activity activity);

    /**
     * To launch WebView Activity
     *
     * @param activity         acitivty to launch a WebView
     * @param url              is string of WebView source
     * @param fullscreen_flag  if need a full screen
     * @param title_flag       if need a title
     * @param action           is the animation action
     * @param customParameters custom parameters passed by the caller
     */
    void callWebView(Activity activity, String url, int fullscreen_flag, int title_flag, String action, final String customParameters);
}
