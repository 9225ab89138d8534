package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * What a channel implementation offers. GameAccessImpl loads the channel class by name and
 * calls it through this interface. Optional channel methods (doShare, closeTips, ...) are found
 * by reflection and are not declared here.
 */
public interface ChannelAccessible {
    void init(Activity activity, PlatformConfig platformConfig);

    void login(Activity activity, boolean auto);

    void logout(Activity activity);

    void exit(Activity activity);

    void gameStarted(Activity activity, ChannelGameInfo gameInfo);

    /**
     * @param orderId "serverOrderId,sign" as the order server answers it
     */
    void pay(Activity activity, String orderId, GoodsItem goodsItem);

    boolean apiAvailable(int api);

    boolean payHistory(Activity activity);

    void zdcCenter(Activity activity);

    void userCenter(Activity activity);

    void switchUser(Activity activity);

    void serviceCenter(Activity activity);

    void floatWindow(Activity activity, boolean show, int x, int y);

    void extCommonAPI(Activity activity, Bundle bundle);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void resourceClear(Activity activity);

    String doSetExtData(Activity activity, String data, String type);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onPrintAdGameEvent(Activity activity, String eventID, String remark);
}
