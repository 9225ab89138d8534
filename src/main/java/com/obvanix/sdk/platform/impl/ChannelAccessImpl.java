/*
 * Adapts the channel interface onto PDManager. init builds a PDInfo from channel params and
 * registers this object as the handler, so later SDK events arrive through onCommonResult as JSON
 * with a state_code. That method turns each code into a PlatformCallbackHandle init, login, logout
 * or pay callback. gameStarted and doSetExtData keep one shared PDGanmeInfo current and push it
 * with updateUserInfo under different type codes. pay stores the order id, signature and goods in
 * fields before handing off to a web page or PDManager.dopay, and pay results later read those
 * same fields back.
 */
package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.FloatWindows.PDFloatWindowsManger;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.pd.config.PDInfo;
import com.obvanix.sdk.channel.platform.PlatformChannel;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.PDCsmCallback;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.tools.SignUtils;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.CallBack.OnPDHandleCallback;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.config.PDPayItem;

import java.math.BigDecimal;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 说明：Google渠道的具体实现类，对接口的具体方法做出响应
 */
public class ChannelAccessImpl  implements  ChannelAccessible ,OnPDHandleCallback {

    private Context mContext;
    private PlatformConfig mPlatformConfig;
    private ChannelGameInfo mGameInfo = new ChannelGameInfo();
    private GoodsItem mgoodsItem;
    private CallbackManager facebookCallMa;
    /**
     * Stays 0 unless init finds a floatwindow_offset param; onResume uses the offset overload of
     * showFloatWindow only when this is nonzero.
     */
    private int float_window_default_flag = 0;
    /**
     * Shared by the customer-service listener and onCommonResult: set when an offline message or
     * push arrives, and consumed by checkForIM, which opens customer service once and resets it.
     */
    private boolean isHit = false;
    private PDGanmeInfo mpdGanmeInfo = new PDGanmeInfo();
    PDInfo mPDInfo = new PDInfo();
    private Activity mActivity;
    /**
     * Filled by pay from the "id,sign" order string; every pay callback in onCommonResult reports
     * morderId, so a result arriving before any successful pay reports null.
     */
    private String morderId;
    private String order_sign;
    String token;
    String userId;
    private String myEcid;
    /**
     * Parsed in init from the floatwindow_offset param and meaningful only when
     * float_window_default_flag is 1.
     */
    private int floatwindow_offset;

    /**
     * Parses result as JSON and switches on state_code. Bad JSON or a missing key throws into the
     * empty catch, so no callback fires, but the raw result is still logged at the end; unknown
     * codes are ignored.
     */
    @Override
    public void onCommonResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int stat_code = jsonObject.getInt("state_code");
            switch (stat_code) {
                case 100:// 初始化成功
                    PlatformCallbackHandle.callBackInit(Result.SUCCESS);
                    break;
                case 101:// 初始化失败
                    PlatformCallbackHandle.callBackInit(Result.FAILED);
                    break;
                case 102:// 登录成功
                    //获取渠道用户令牌相关信息
                    token = jsonObject.getString("token");
                    // getString throws if token or userid is absent, which skips the success
                    // callback entirely; otherwise both are kept on this object and in
                    // InstanceCore before the bundle is sent.
                    userId = jsonObject.getString("userid");
                    Bundle loginData = new Bundle();
                    loginData.putString("userip", mPlatformConfig.getIp());
                    loginData.putString("deviceid",  mPlatformConfig.getDeviceId());
                    loginData.putString("isdebug",
                            mPlatformConfig.getDebugMode() == 1 ?"1" : "0");
                    loginData.putString("channel_id",  mPlatformConfig.getChannelId());
                    loginData.putString("opcode", "10001");

                    InstanceCore.setPd_token(token);
                    InstanceCore.setPd_uid(userId);
                    loginData.putString("token", token);
                    loginData.putString("oid", userId);

                    //埋点
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), MBIConstant.EVENTID.CMBI_SDK_LOGIN_SUCCESS_ID,
                            "");

                    PlatformCallbackHandle.callBackLogin(Result.SUCCESS, loginData);
                    break;
                case 103:// 登录失败
                    PlatformCallbackHandle.callBackLogin(Result.FAILED, new Bundle());
                    break;
                case 104:// 登出成功
                    PlatformCallbackHandle.callBackLogout(Result.SUCCESS);
                    break;
                case 105:// 登出失败
                    PlatformCallbackHandle.callBackLogout(Result.FAILED);
                    break;
                case 108:// 支付成功
                    // All three pay outcomes report the game uid, order id and goods item captured
                    // by the latest gameStarted and pay calls, not data taken from the result
                    // JSON.
                    PlatformCallbackHandle.callBackPay(Result.SUCCESS,
                            mGameInfo.getGameUid(), morderId, mgoodsItem);
                    break;
                case 109:// 支付失败
                    PlatformCallbackHandle.callBackPay(Result.FAILED,
                            mGameInfo.getGameUid(), morderId, mgoodsItem);
                    break;
                case 110:// 支付取消
                    PlatformCallbackHandle.callBackPay(Result.CANCEL,
                            mGameInfo.getGameUid(), morderId, mgoodsItem);
                    break;
                case 111://SDK内部接入点，客服推送信息没有显示
                    //判断是否有推送信息
                    checkForIM();
                    break;
                case 112://SDK内部接入点，收到客服推送信息
                    // The flag is set and the screen opened at once; since isHit stays true here,
                    // a later code 111 opens the screen again through checkForIM.
                    isHit = true;  //收到推送后现在isHit为true，代表有推送
                    PlatformChannel.callCustomerService(mActivity);
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
        }

        PDLog.d(result);

    }
    /**
     * One-shot: opens the customer-service screen only when isHit is set, then clears it so a
     * repeat code 111 does nothing.
     */
    private void checkForIM(){
        if (isHit == true){    //检查标志位，如果是true则打开客服界面
            PlatformChannel.callCustomerService(mActivity);
            isHit = false;  //重置标志位
        }
    }

    /*
     * 客服离线消息的回调，收到后添加红点
     */
    private PDCsmCallback cmsCallback = new PDCsmCallback() {
        // Registered in onResume and removed in onPause. An offline message sets isHit and shows
        // the tips point, so the next code 111 opens customer service.
        @Override
        public boolean onRevOfflineMessages() {
            PlatformLog.d("\u6dfb\u52a0\u7ea2\u70b9");
            isHit = true;   //有推送，isHit为true
            PDManager.getInstance().callTipsPoint();
            return false;
        }
    };

    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {
        mPlatformConfig = platformConfig;

        mContext = activity;
        mActivity = activity;

        boolean Debug = false;

        String App_key = PlatformConfig.getChannelParam("app_key");
        String google_id = PlatformConfig.getChannelParam("google_id");
        String float_offset=PlatformConfig.getChannelParam("floatwindow_offset");
        String pd_appslfyer_key = PlatformConfig.getChannelParam("pd_appslfyer_key");
        myEcid=PlatformConfig.getChannelParam("ecid");
        // An empty or missing offset keeps the default float window position; otherwise the value
        // must be an integer, because parseInt throws and aborts the rest of init.
        if(TextUtils.isEmpty(float_offset)){
            PlatformLog.e("\u6ca1\u6709\u914d\u7f6e\u60ac\u6d6e\u7403\u4f4d\u7f6e,\u4f7f\u7528\u9ed8\u8ba4\u914d\u7f6e");
        }else {
            floatwindow_offset=Integer.parseInt(float_offset);
            float_window_default_flag=1;
        }

        // This lookup and the flag_show_text_title one call equalsIgnoreCase directly, unlike the
        // debug URL lookups below, which check for null first.
        Debug = PlatformConfig.getChannelParam("debug_mode")
                .equalsIgnoreCase("1");

        mPDInfo.setAppKey(App_key);
        mPDInfo.setDebugMoudle(Debug);
        mPDInfo.setChannelId(mPlatformConfig.getChannelId());
        mPDInfo.setECID(myEcid);
        mPDInfo.setGoogleLoginID(google_id);
        mPDInfo.setDomainArea(PlatformConfig.getChannelParam("PD_DOMAIN_AREA"));

        boolean flagScreenlandscape = mPlatformConfig.isLandscape();

        if(flagScreenlandscape){
            mPDInfo.setScreenlandscape(true);
        }else{
            mPDInfo.setScreenlandscape(false);
        }

        boolean showTextTitle = PlatformConfig.getChannelParam("flag_show_text_title").equalsIgnoreCase("1");
        // Only sets true; when the param is not "1", PDInfo keeps its own default.
        if(showTextTitle){
            mPDInfo.setBshowTextTitle(true);
        }
        //初始化SDK
        PDManager.getInstance().init(activity, mPDInfo, this);

        //测试接口
        if(Debug){

            String strZLDomain = PlatformConfig.getChannelParam("debug_account_url");
            if (strZLDomain != null) {
                // Debug URL overrides are applied after PDManager.init, only in debug mode, and
                // each one only when its param is present.
                PDManager.getInstance().PDSetDebugAccountURL(strZLDomain);
            }

            String strZLcenter = PlatformConfig.getChannelParam("debug_center_url");
            if (strZLcenter != null) {
                PDManager.getInstance().PDSetDebugUserCenterURL(strZLcenter);
            }

            String strBilling = PlatformConfig.getChannelParam("debug_billing_url");
            if (strBilling != null) {
                PDManager.getInstance().PDSetDebugBillingURL(strBilling);
            }


        }


        //继续注册appsflyer
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), pd_appslfyer_key);
        //以下为保持全屏的代码：思路是将状态栏和导航栏隐藏
        View decorView = mActivity.getWindow().getDecorView();
        // Hides both the navigation and status bars; the flags are set once here on the init
        // activity's decor view.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // Kept for getPayInfoData, which sends it as productId on the web payment route.
        mBluePay_product_id = PlatformConfig.getChannelParam("bluepay_product_id");

        //设置sp中海外支付可用标志
        PlatformPropertySP.SetValueFormSP(mActivity,"canbluepay",true);
    }

    @Override
    public void login(Activity activity, boolean auto) {
        Bundle bundle = new Bundle();
        // The auto flag is not passed on; PDManager always receives an empty bundle.
        PDManager.getInstance().login(activity, bundle);
    }

    @Override
    public void logout(Activity activity) {
        PDManager.getInstance().logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        // Reports exit success at once without calling PDManager.
        PlatformCallbackHandle.callBackExit(Result.SUCCESS);
    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo gameInfo) {
        // Replaces the game info that later pay callbacks report, then copies its fields into the
        // shared mpdGanmeInfo, which getPayInfoData and doSetExtData also use.
        mGameInfo = gameInfo;

        mpdGanmeInfo.setRoleLevel(gameInfo.getRoleLevel());
        mpdGanmeInfo.setRolename(gameInfo.getGameName());
        mpdGanmeInfo.setRoleId(gameInfo.getRoleId());
        mpdGanmeInfo.setServerId(gameInfo.getServerId());
        mpdGanmeInfo.setServerName(gameInfo.getServerName());
        mpdGanmeInfo.setChannelOid(gameInfo.getChannelOid());
        mpdGanmeInfo.setVipLevel(gameInfo.getVipLevel());
        mpdGanmeInfo.setGameUid(gameInfo.getGameUid());
        mpdGanmeInfo.setBalance(gameInfo.getBalance());
        mpdGanmeInfo.setPartyName(gameInfo.getPartyName());
        mpdGanmeInfo.setPushInfo(gameInfo.getPushInfo());
        mpdGanmeInfo.setToken(gameInfo.getToken());

        // Type 0 here; doSetExtData reports role creation as 2 and level-up as 1.
        PDManager.getInstance().updateUserInfo(mpdGanmeInfo,0);
    }
    /**
     * Set by pay and read later by dogooglepay and getPayInfoData, so those must run after pay for
     * the same order.
     */
    String goodsName;
    String goodsNumber;
    String goodsId;
    String goodsRegisterId;
    Double goodsPrice;
    String goods_dis_currency;
    Long amount;
    Bundle bundle;

    private String mBluePay_product_id;
    @Override
    public void pay(Activity activity, String orderId, GoodsItem goodsItem) {

        mgoodsItem = goodsItem;

        String buf[] = orderId.split(",");
        if(buf.length != 2){
            PlatformLog.e("billing call back data errror");
        }else{
            morderId = buf[0];
            order_sign = buf[1];
            bundle = new Bundle();

            goodsName = goodsItem.getGoodsName();
            goodsNumber = goodsItem.getGoodsNumber();
            goodsId = goodsItem.getGoodsId();
            goodsRegisterId = goodsItem.getGoodsRegisterId();
            goodsPrice = goodsItem.getGoodsPrice();

            //会有精度问题，所以用BigDecimal处理，四舍五入到整数
            amount = new BigDecimal(goodsPrice.doubleValue()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();

            // Defaults to "0" when the key is missing, so the web route is taken only when the
            // stored value is exactly "1".
            String canbulepay = (String) PlatformPropertySP.GetValueFormSP(mContext, "canbluepay_flag", "0");
            PlatformLog.d("canbulepay flag is :"+canbulepay);
            if(canbulepay.equals("1")){
            	PlatformLog.d("dobluepayWeb going!");
                dobluepayWeb();
            }else{
            	PlatformLog.d("dobluepayWeb going!");
                dogooglepay();
            }
        }
    }

    private void dobluepayWeb() {
        // Builds the web URL as the payment base, then ?action=page&data= followed by the encoded
        // order payload, and opens it in a web activity holding the goods item, order id and this
        // object.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constants.getBluePayWebUrl()).append("?")
                .append("action").append("=").append("page").append("&")
                .append("data").append("=").append(getPayInfoData());

        String url = stringBuffer.toString();
        PlatformLog.d("bluepay web url is"+url);

        PlatformBaseWebActivity.CreateWebView(mActivity,new BluePayWebviewImpl(mActivity,"title",1,0,url,mgoodsItem,morderId,ChannelAccessImpl.this));
    }

    /**
     * Serializes the order and role fields to JSON, Base64-encodes it without line wraps, then
     * URL-encodes it. Any exception, including goodsPrice still being null before a pay, yields an
     * empty string, so the URL ends in "data=".
     */
    private String getPayInfoData() {
        // order data detail

        JSONObject jsonObject = new JSONObject();
        String res = "";
        try {
            jsonObject.put("timestamp", Long.toString(System.currentTimeMillis()));  //毫秒
            jsonObject.put("appKey", mPlatformConfig.getAppKey());
            jsonObject.put("productId", mBluePay_product_id);
            jsonObject.put("transactionId", morderId);  //订单号
            jsonObject.put("promotionId", mPlatformConfig.getChannelId());  //渠道id
            jsonObject.put("goodsId", mgoodsItem.getGoodsId());  //商品的id
            jsonObject.put("propsName", mgoodsItem.getGoodsName());  //商品的名字
            // Price is the rounded whole number as a string, e.g. 4.5 gives "5".
            jsonObject.put("price", new BigDecimal(goodsPrice.doubleValue()).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            jsonObject.put("customerId", mpdGanmeInfo.getGameUid());  //游戏内部uid
            jsonObject.put("sign", order_sign); //订单签名
            jsonObject.put("roleId", mpdGanmeInfo.getRoleId());
            jsonObject.put("serverId", mpdGanmeInfo.getServerId());
            jsonObject.put("isdebug", mPlatformConfig.getDebugMode());  //环境选择码
            jsonObject.put("ecid", myEcid);

            res =URLEncoder.encode(getBase64(jsonObject.toString()),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * Returns an empty string for null input or when encoding fails.
     */
    private String getBase64(String str) {
        String result = "";
        if (str != null) {
            try {
                result = new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void dogooglepay(){

        // Relies on bundle and the goods fields written by pay; before any pay with a valid order
        // string, bundle is still null.
        PDPayItem mpdPayItemItem = new PDPayItem(goodsName, goodsNumber, goodsId, goodsRegisterId,  goodsPrice,morderId);
        bundle.putSerializable("pdpayItem", mpdPayItemItem);
        PDManager.getInstance().dopay(mActivity, bundle);
    }

    @Override
    public boolean apiAvailable(int api) {
        boolean result = false;
        switch (api) {
            case 0:
                result = true;
                break;

            case 10:
                result = true;
                break;

            case 11:
                result = true;
                break;

            case 12:
                result = true;
                break;

            case 13:
                result = true;
                break;

            case 14:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean payHistory(Activity activity) {
        // Always reports that payment history is not handled.
        return false;
    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {

        PDManager.getInstance().usercenter(activity);

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void floatWindow(Activity activity, boolean show, int x, int y) {
        // Ignores show, x and y and opens the user center instead.
        userCenter(activity);
    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // PDManager always receives the result; the Facebook share helper receives it only when
        // its instance exists.
        PDManager.getInstance().PDSDKonActivityResult(requestCode, resultCode,
                data);

        if(FaceBookShareUtils.getInstance() != null){
            FaceBookShareUtils.getInstance().onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Uses the configured offset when init found one, otherwise the default position.
        if(float_window_default_flag != 0){
            PDManager.getInstance().showFloatWindow(activity, floatwindow_offset);
        }else{
            PDManager.getInstance().showFloatWindow(activity);
        }
        PDFloatWindowsManger.CheckPopWinows();
        //调用添加红点监听
        PlatformChannel.addCustomerServiceListen(activity, cmsCallback);
    }

    @Override
    public void onPause(Activity activity) {
        // Hides the float window that onResume shows, keeping it tied to the visible activity.
        PDManager.getInstance().hideFloatWindow(activity);
        PlatformChannel.removeCustomerServiceListen(activity,cmsCallback);   //删除客服监听，防止反复叠加
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void resourceClear(Activity activity) {
    }

    @Override
    public String doSetExtData(Activity activity, String data, String type) {
            String result = "";

            switch (type) {
                case "CreateRole":
                    try {
                        JSONObject obj = new JSONObject(data);
                        mpdGanmeInfo.setGameUid(obj.getString("GameUid"));
                        mpdGanmeInfo.setRoleId(obj.getString("RoleId"));
                        mpdGanmeInfo.setRolename(obj.getString("RoleName"));
                        mpdGanmeInfo.setServerId(obj.getString("ServerId"));
                        mpdGanmeInfo.setServerName(obj.getString("ServerName"));
                        mpdGanmeInfo.setRoleLevel(obj.getString("RoleLevel"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        PDLog.e("\u62d3\u5c55\u6570\u636e\u89e3\u6790\u9519\u8bef");
                        break;
                    }
                    //创角上报updateUserInfo
                    PDManager.getInstance().updateUserInfo(mpdGanmeInfo,2);
                    break;

                case "RoleLevelUp":
                    try {
                         JSONObject obj = new JSONObject(data);
                        mpdGanmeInfo.setGameUid(obj.getString("GameUid"));
                        mpdGanmeInfo.setRoleId(obj.getString("RoleId"));
                        mpdGanmeInfo.setRolename(obj.getString("RoleName"));
                        mpdGanmeInfo.setServerId(obj.getString("ServerId"));
                        mpdGanmeInfo.setServerName(obj.getString("ServerName"));
                        mpdGanmeInfo.setRoleLevel(obj.getString("RoleLevel"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        PDLog.e("\u62d3\u5c55\u6570\u636e\u89e3\u6790\u9519\u8bef");
                        break;
                    }
                    //级别变化上报updateUserInfo
                    PDManager.getInstance().updateUserInfo(mpdGanmeInfo, 1);

                    break;
            }

        return result;
    }


    public static void closeTips(Activity activity){
        // Static, so it can hide the tips point without an instance; the activity argument is not
        // used.
        PDManager.getInstance().hideTipsPoint();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void doShare(Activity activity ,String data){
        // The activity must be set on the share helper before doShare uses it.
        FaceBookShareUtils.getInstance().setActivity(activity);
        FaceBookShareUtils.getInstance().doShare(data);
    }

    @Override
    public void onPrintAdGameEvent(Activity activity,String eventID,String remark) {

        // The remark string is turned into an event value map by SignUtils.getMap before the event
        // is sent to AppsFlyer.
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventID, SignUtils.getMap(remark));
    }
}
