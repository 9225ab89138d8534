/*
 * Declares every call a game makes into the channel platform SDK, in groups: setup and account
 * flow, payment and order history, exit, web and customer-service screens, push and local
 * notifications, event reporting, image and share helpers, and a PGV-prefixed set of voice room,
 * microphone, speaker, recording and playback controls. Most methods take the current Activity;
 * the PGV methods, verifyToken and the forwarded Activity callbacks do not. Most methods return
 * void; only getApiAvailable, apiAvailable, getChannelID, getPushToken and doSetExtData return a
 * value.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.callback.PDCsmCallback;

import java.util.Map;

/**
 * 定义游戏可调用接口
 */
public interface GameAccessible {

    /**
     * SDK初始化
     */
    void init(Activity activity, boolean isDebug);

    /**
     * 登录
     */
    void login(Activity activity, boolean isSwitchUser);

    /**
     * 切换用户
     */
    void switchUser(Activity activity);

    /**
     * 退出登录
     */
    void logout(Activity activity);

    void zdcCenter(Activity activity);

    /**
     * 付费
     *
     * @param activity 当前上下文
     * @param goods    游戏的商品信息对象
     * @param orderNo  游戏BI后台订单ID
     */
    void pay(Activity activity, GoodsItem goods, String orderNo);

    /**
     * 退出游戏接口
     */
    void exit(Activity activity);

    void resourceClear(Activity activity);

    void userCenter(Activity activity);

    /**
     * pageNum and pageSize are plain ints with no range fixed here; whether pages count from 0 or
     * 1 is left to the implementation.
     */
    void payHistory(Activity activity, int pageNum, int pageSize);

    void payHistoryActivity(Activity activity);

    /**
     * 游戏开发者在获取区服列表后通过此接口传递游戏具体支持的服信息
     */
    void gameStarted(Activity activity, ChannelGameInfo cgi);

    /**
     * 浮窗
     */
    void floatWindow(Activity activity, boolean show, int x, int y);

    /**
     * 获取Config中的各接口可用性
     */
    Boolean getApiAvailable(Activity activity, int index);

    /**
     * Takes only the Activity; callCustomerServiceWeb is the separate entry for the web view.
     */
    void callCustomerService(Activity activity);

    /**
     * Unlike getApiAvailable, this returns a primitive boolean and takes no Activity, so the
     * answer can never be null; getApiAvailable returns a boxed Boolean that callers must
     * null-check before unboxing.
     */
    boolean apiAvailable(int index);

    void goodsData(Activity activity);

    void serviceCenter(Activity activity);

    void WebInvestigation(Activity activity);

    void getHost(Activity activity);

    /**
     * params is an open Bundle; which keys it must carry is set by the implementation, not by this
     * interface.
     */
    void extCommonAPI(Activity activity, Bundle params);

    /**
     * 获取渠道ID
     */
    String getChannelID(Activity activity);

    void doQQVIP(Activity activity);

    /**
     * 获取设备token 推送使用
     *
     * @return 设备token
     */
    String getPushToken(Activity activity);

    /**
     * 埋点打印 统一
     */
    void PDPrintGameEvent(Activity activity, String name, String eventData);

    /**
     * 本地推送
     */
    void addLocalNotification(Activity activity, Bundle bundle);

    /**
     * 清除所有本地推送
     */
    void clearLocalNotifications(Activity activity);

    /**
     * 加入全国频道
     */
    void PGVJoinNationalRoom(String roomId, int role);

    /**
     * 加入小队频道
     */
    void PGVJoinTeamRoom(String code);

    /**
     * 切换模式
     */
    void PGVSetMode(int gameMode);

    /**
     * 开启麦克风
     */
    void PGVOpenMic();

    /**
     * 关闭麦克风
     */
    void PGVCloseMic();

    /**
     * 开启扬声器
     */
    void PGVOpenSpeaker();

    /**
     * 关闭扬声器
     */
    void PGVCloseSpeaker();

    /**
     * \brief 开始录音
     */
    void PGVStartRecording();

    /**
     * \brief 停止录音
     */
    void PGVStopRecording();

    /**
     * 退出房间
     */
    void PGVQuitRoom(String roomName);

    /**
     * 播放指定语音
     */
    void PGVPlayServerRecordedFile(String url, String fileId);


    /**
     * 取消录音
     */
    void PGVCancelRecording();

    void PGVLoop();

    /**
     * 结束当前播放
     */

    void PGVStopPlayRecordedFile();

    /**
     * 添加客服监听事件
     */
    void addCustomerServiceListen(Activity activity, PDCsmCallback pdCallback);

    /**
     * 移除addCustomerServiceListen中的监听事件
     */
    void removeCustomerServiceListen(Activity activity, PDCsmCallback pdCallback);

    /**
     * 直接打开webview
     */
    void callCustomerServiceWeb(Activity activity);

    /**
     * The two flags are ints rather than booleans, so their accepted values are set by the
     * implementation.
     */
    void callWebView(Activity activity, String type, int fullscreen_flag, int title_flag, String action, String customParameters);

    /**
     * 从Activity中获取图片
     *
     * @param type      拍照或相册
     */
    void getImagePath(Activity activity, int type, int returnFmt);

    /**
     * @param intent 游戏Activity的onNewIntent的intent参数
     */
    void onNewIntent(Intent intent);

    /**
     * Mirrors the Activity callback of the same name and parameter type; like onNewIntent it takes
     * no Activity.
     */
    void onSaveInstanceState(Bundle instanceState);

    /**
     * Also mirrors the Activity callback of the same name and takes no Activity.
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 从URL加载图片后保存图片到系统相册
     */
    void doSaveImageToPhotoLibrary(Activity activity, String imgUrl);

    /**
     * 获取服务器验证token的接口
     *
     * @param loginToken    登陆后返回的Token
     * @param extra         服务器token验证预留字段
     */
    void verifyToken(String loginToken, Map<String, String> extra);

    /**
     * 分享功能接口
     */
    void doShare(Activity activity, String shareStr);

    /**
     * 设置游戏数据
     */
    String doSetExtData(Activity activity, String data, String type);
}
