/*
 * Acts as the game-facing entry point of the SDK. init builds the configuration and installs the
 * result callback, then loads the channel implementation by reflection and initializes plugins,
 * analytics and networking. Most other methods log start and finish and then delegate to that
 * channel object, to the push, customer-service or voice plugins, or to NetworkPlatform requests.
 * Those requests report back through the static PlatformCallbackHandle callbacks. init must run
 * first, because channelAccessible, platformConfig and myActivity are assigned only there and most
 * methods dereference them.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.ReflectResultToGame;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.callback.PDCsmCallback;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.QuestionWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.UserDefinedWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDCustomerServicePlugin;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDPushServicePlugin;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.VoiceServicePlugin;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.GameAccessible;
import com.obvanix.sdk.channel.platform.interfaces.LifeCycleAble;
import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.network.impl.ErrorParsableImpl;
import com.obvanix.sdk.channel.platform.network.impl.RequestHeadersImpl;
import com.obvanix.sdk.channel.platform.network.impl.ResultParserImpl;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.ImageFilePath;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;
import com.obvanix.sdk.channel.platform.ui.Update.PDPlatformUpdateManager;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.mbi.callback.MBICallBack;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * pd sdk interface declared
 */
public class GameAccessImpl implements GameAccessible, LifeCycleAble {
    /**
     * Fully qualified name of the channel class. init loads it with Class.forName, and doShare,
     * doQQVIP, callCustomerServiceWeb and getApiAvailable pass it to ClassUtils reflective
     * lookups. The class must be on the classpath and have an accessible no-argument constructor
     * for newInstance to succeed.
     */
    private static String GAME_ACCESS_IMP_PKG_NAME = "com.obvanix.sdk.platform.impl.ChannelAccessImpl";
    /**
     * Channel implementation created in init. It stays null if config building or the reflective
     * load fails, so calling a delegating method afterwards, or before init, throws
     * NullPointerException.
     */
    private ChannelAccessible channelAccessible;
    /**
     * Activity passed to init. The http-key finish callback (doUpdate), checkStartGameProperty,
     * checkPLatformProperty's storage step and every PGV voice method use it, since those take no
     * activity of their own.
     */
    private Activity myActivity;
    private static ResourcesUtil mResourcesUtil;
    /**
     * Built from the activity in init. Null means building failed, and init then reports failure
     * without loading the channel. Otherwise it is the same object stored in InstanceCore.
     */
    private PlatformConfig platformConfig;

    /**
     * Order matters. Utilities and resources come first and the config second. Then the callback
     * is installed, the channel class is loaded and stored, and plugins, analytics and the network
     * center are set up before channel.init. The remote property fetch and the update check come
     * last. Either failure path reports Result.FAILED through callBackInit. The success path does
     * not call callBackInit in this method.
     */
    @Override
    public void init(Activity activity, boolean isDebug) {
        PlatformLog.i("init() -> start");
        //初始化
        myActivity = activity;
        FWLUtil.initManger(activity);
        FWLUtil.startNativeThread();
        PermissionCheckUtils.getInstance().initPermissionUtils(activity);
        mResourcesUtil = ResourcesUtil.getInstance();
        ResourcesUtil.init(myActivity);
        platformConfig = PlatformConfig.build(activity);

        //判断初始化是否成功，失败则返回初始化失败
        if (null == platformConfig) {
            PlatformLog.e("platform param init failed,please check common.properties");
            PlatformCallbackHandle.setCallback(new ReflectResultToGame());
            PlatformCallbackHandle.callBackInit(Result.FAILED);
        } else {
            // Debug logging turns on only when debug mode is exactly 1. For example, 0 or 2 both
            // leave it off, and the network config below uses the same test.
            PlatformLog.setDebugLog(platformConfig.getDebugMode() == 1);
            Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // Passes only when the current orientation matches the config. Any mismatch, including
            // ORIENTATION_UNDEFINED, forces the config's orientation. Example: isLandscape() true
            // with ori PORTRAIT requests SCREEN_ORIENTATION_LANDSCAPE.
            if (ori == Configuration.ORIENTATION_LANDSCAPE && platformConfig.isLandscape()) {
                PlatformLog.d("this activity is fit landscape,go on !");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT && !platformConfig.isLandscape()) {
                PlatformLog.d("this activity is fit portrait,go on !");
            } else {
                PlatformLog.e("pd orientation is not fit ,change activity orientation");
                activity.setRequestedOrientation(platformConfig.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The same instance is both registered and handed the config directly, so the game
            // receives the configuration before the channel class is loaded.
            OnHandleCallback handleCallback = new ReflectResultToGame();
            PlatformCallbackHandle.setCallback(handleCallback);
            handleCallback.onPlatformConfig(platformConfig);
            // Stored centrally so getChannelID and other components can read the config through
            // InstanceCore.
            InstanceCore.setConfig(platformConfig);
            try {
                // Class.forName and newInstance fail on a missing class, an abstract class, an
                // inaccessible constructor or a constructor that throws. Every such case lands in
                // the catch below.
                Class cl = Class.forName(GAME_ACCESS_IMP_PKG_NAME);
                channelAccessible = (ChannelAccessible) cl.newInstance();
            } catch (Exception e) {
                PlatformLog.e(e);
                // Replaces the callback registered above with a new instance, reports FAILED, and
                // returns before the plugins, analytics, network and channel init run.
                PlatformCallbackHandle.setCallback(new ReflectResultToGame());
                PlatformCallbackHandle.callBackInit(Result.FAILED);
                return;
            }
            // Push and customer-service plugins start here with the debug mode. gameStarted
            // initializes them again through checkStartGameProperty.
            onDoPushInit(activity);
            onDoCSMInit(activity);
            // Published so that pay's create-order success callback can reach the channel through
            // InstanceCore.getChannelAccessible.
            InstanceCore.setChannelAccessible(channelAccessible);
            PlatformLog.i("cmbi", "init cmbi ->start");
            // The completion callback only logs, so nothing in this class depends on when it
            // fires.
            MBIServiceManager.getInstance().init(activity, "NEWMBI", true, "1.0", new MBICallBack() {
                @Override
                public void onFinished() {
                    PlatformLog.i("cmbi", " CMBI INIT IS OK");
                }
            });
            PlatformLog.i("cmbi", "init cmbi ->end");
            // NetworkCenter gets its header, result-parser and error-parser implementations before
            // configNetwork and before any NetworkPlatform request issued later in init.
            NetworkCenter.getInstance().initialize(activity, new RequestHeadersImpl(), new ResultParserImpl(), new ErrorParsableImpl());
            NetworkCenter.getInstance().configNetwork(platformConfig.getDebugMode() == 1, "platform network");
            // The channel initializes only after the network center is configured, and it receives
            // the same config object.
            channelAccessible.init(activity, platformConfig);
            // The remote property fetch runs only when common properties name a file. An empty or
            // missing value skips it.
            String platform_filename = PropertiesUtil.getCommPro(activity, "platform_property_filename");
            if (!TextUtils.isEmpty(platform_filename)) {
                checkPLatformProperty(platform_filename);
            }
            // The result and error handlers are empty. The update check starts only from
            // onHandlerFinish, using myActivity.
            NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
                @Override
                public void onHandlerResult() {
                }

                @Override
                public void onHandlerError() {
                }

                @Override
                public void onHandlerFinish() {
                    doUpdate(myActivity);
                }
            });
            PlatformLog.i("init() -> finish");
        }
    }

    /**
     * Needs platformConfig to be non-null. It is called from init and again from
     * checkStartGameProperty.
     */
    public void onDoPushInit(Activity activity) {
        PDPushServicePlugin.onPushInit(activity, platformConfig.getDebugMode());
    }

    public void onDoCSMInit(Activity activity) {
        PDCustomerServicePlugin.init(activity, platformConfig.getDebugMode());
    }

    /**
     * Not called from init. gameStarted runs it at its end, so the voice plugin initializes once
     * per gameStarted call.
     */
    public void onDoPDVoiceInit(Activity activity) {
        VoiceServicePlugin.PGVInit(activity, platformConfig.getDebugMode());
    }

    /**
     * The permission check uses the same request code and permission set as pay, doShare and the
     * customer-service calls. The push plugin learns of the login only after the channel login
     * call returns.
     */
    @Override
    public void login(Activity activity, boolean isSwitch) {
        PlatformLog.d("login() -> start");
        //检查敏感权限
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        channelAccessible.login(activity, isSwitch);
        PDPushServicePlugin.onPushlogin(activity, isSwitch);
        PlatformLog.d("login() -> finish");
    }

    /**
     * Order is channel first, then push, then customer service.
     */
    @Override
    public void logout(Activity activity) {
        PlatformLog.d("logout() -> start");
        channelAccessible.logout(activity);

        PDPushServicePlugin.onPushlogout(activity);
        PDCustomerServicePlugin.logout(activity);
        PlatformLog.d("logout() -> finish");
    }

    /**
     * Only the channel and push plugin are notified on exit. The customer-service and voice
     * plugins are not.
     */
    @Override
    public void exit(Activity activity) {

        PlatformLog.d("exit() -> start");
        channelAccessible.exit(activity);
        PDPushServicePlugin.onPushexit(activity);
        PlatformLog.d("exit() -> finish");
    }

    /**
     * Sequence: store the game info, re-init the plugins, start an http-key check, fill in and
     * print the analytics account logs, notify the channel and push, then init voice.
     */
    @Override
    public void gameStarted(Activity activity, ChannelGameInfo gameInfo) {
        PlatformLog.d("gameStarted() -> start");
        // Stores the game info that pay() later reads through InstanceCore.getGameInfo(). gameInfo
        // must be non-null, because it is dereferenced below.
        InstanceCore.setGameInfo(gameInfo);
        // Re-runs customer-service then push init against myActivity, not the activity passed in.
        checkStartGameProperty();
        // Every handler is empty, so nothing in gameStarted depends on the outcome of this check.
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {

            }

            @Override
            public void onHandlerFinish() {
            }
        });
        //埋点上报信息
        MBILogManager.mAccount.setAccountid(gameInfo.getGameUid());
        MBILogManager.mAccount.setRoleid(gameInfo.getRoleId());
        MBILogManager.mAccount.setUserid(gameInfo.getGameUid());
        MBILogManager.mAccount.setGamerealm(gameInfo.getServerId());
        MBILogManager.printLoginLog(activity);
        MBILogManager.printGabrielLog(activity);
        channelAccessible.gameStarted(activity, gameInfo);
        PDPushServicePlugin.onPushgameStarted(activity, gameInfo);
        PlatformLog.i("gameStart gameinfo is :" + gameInfo.toString());
        PlatformLog.d("gameStarted() -> finish");

        // Runs after every gameStarted call, not once, so repeated calls re-init the voice plugin.
        onDoPDVoiceInit(activity);
    }

    private void checkStartGameProperty() {
        onDoCSMInit(myActivity);
        onDoPushInit(myActivity);
    }

    @Override
    public void zdcCenter(Activity activity) {
        PlatformLog.d("zdcCenter() -> start");
        channelAccessible.zdcCenter(activity);
        PlatformLog.d("zdcCenter() -> finish");
    }

    @Override
    public void userCenter(Activity activity) {
        PlatformLog.d("userCenter() -> start");
        channelAccessible.userCenter(activity);
        PlatformLog.d("userCenter() -> finish");
    }

    @Override
    public void floatWindow(Activity activity, boolean show, int x, int y) {
        PlatformLog.d("floatWindow() -> start   show?" + show + "  x=" + x + "  y" + y);
        channelAccessible.floatWindow(activity, show, x, y);
        PlatformLog.d("floatWindow() -> finish");
    }

    /**
     * Customer service is told about the switch after the channel. The push plugin is not
     * involved.
     */
    @Override
    public void switchUser(Activity activity) {
        PlatformLog.d("switchUser() -> start");
        channelAccessible.switchUser(activity);
        PDCustomerServicePlugin.switchUser(activity);
        PlatformLog.d("switchUser() -> finish");
    }

    /**
     * The product list is requested only from the http-key check's finish handler. The result
     * reaches the game through callBackProductData, and the "end" log can print before that
     * happens.
     */
    @Override
    public void goodsData(final Activity activity) {
        PlatformLog.d("goodsData() -> start");
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {
            }

            @Override
            public void onHandlerFinish() {
                //网络请求获取商品列表,页面拿到数据之后再通知
                NetworkPlatform.getInstance().requestProductList(new OnNetworkCallBack<GoodsList, String>() {
                    @Override
                    public void onHandlerResult(Object[] objects, HandleStatus handleStatus, GoodsList goodsList) {
                        // A null list still counts as success and is sent as "[]". Otherwise the
                        // list's toString is sent.
                        PlatformCallbackHandle.callBackProductData(Result.SUCCESS, goodsList == null ? "[]" : goodsList.toString());
                    }

                    @Override
                    public void onHandlerError(Object[] objects, HandleStatus handleStatus, String s, HandleError handleError) {
                        // Errors send the error string, or "[]" when it is null.
                        PlatformCallbackHandle.callBackProductData(Result.FAILED, s == null ? "[]" : s);
                    }

                    @Override
                    public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
                    }
                });
            }
        });
        PlatformLog.d("goodsData() -> end");
    }

    /**
     * Flow: request permissions, wait for the http-key finish, then create a server order. On
     * success the channel pays with the new order id. On any failure the game receives callBackPay
     * FAILED.
     */
    @Override
    public void pay(final Activity activity, final GoodsItem product, final String customparams) {
        PlatformLog.d("pay() -> start");
        //检查敏感权限
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {
            }

            @Override
            public void onHandlerFinish() {
                // Uses the game info stored by the latest gameStarted call. The third argument is
                // passed as null.
                NetworkPlatform.getInstance().requestCreateOrder(InstanceCore.getGameInfo(), product, null, customparams, new OnCreateOrderCallBack() {
                    @Override
                    public void onSuccess(String orderId) {
                        //服务端订单创建成功
                        InstanceCore.getChannelAccessible().pay(activity, orderId, product);
                    }

                    @Override
                    public void onFailed(String result) {
                        try {
                            // The failure payload is decrypted with DesUtil before JSON parsing. A
                            // decrypt or parse error only prints a stack trace and falls through
                            // to the failure callback.
                            JSONObject object = new JSONObject(DesUtil.getPdxvReceiveString(result));
                            if (object.has("code")) {
                                String code = object.getString("code");
                                // The toast appears only when code equals "0", ignoring case.
                                // Example: {"code":"0"} shows it, {"code":"12"} or a missing code
                                // does not. runOnUiThread puts the toast on the main thread
                                // whichever thread calls onFailed.
                                if (!code.isEmpty() && code.equalsIgnoreCase("0")) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str")), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent for every failure regardless of the code or of parsing, with empty
                        // order fields and the original product.
                        PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", product);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
        PlatformLog.d("pay() -> finish");
    }

    @Override
    public boolean apiAvailable(int apiid) {
        return channelAccessible.apiAvailable(apiid);
    }

    /**
     * The channel's boolean answer is only logged and never returned to the game.
     */
    @Override
    public void payHistoryActivity(Activity activity) {
        boolean result = channelAccessible.payHistory(activity);
        PlatformLog.d("payHistory() -> start  channel is impl = " + result);
        PlatformLog.d("payHistory() -> finish");
    }

    /**
     * The raw response string goes to callbackPayHistory unchanged for both success and failure.
     */
    @Override
    public void payHistory(Activity activity, int pageNum, int pageSize) {
        NetworkPlatform.getInstance().requestBuyHistory(pageNum, pageSize, new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, String s) {
                PlatformCallbackHandle.callbackPayHistory(Result.SUCCESS, s);
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, String s, HandleError handleError) {
                PlatformCallbackHandle.callbackPayHistory(Result.FAILED, s);
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
            }
        });
    }

    @Override
    public void serviceCenter(Activity activity) {
        PlatformLog.d("serviceCenter() -> start");
        channelAccessible.serviceCenter(activity);
        PlatformLog.d("serviceCenter() -> finish");
    }

    /**
     * The bundle is dereferenced for the log, so it must be non-null before the channel sees it.
     */
    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {
        PlatformLog.d("extCommonAPI() -> start   bundle:" + bundle.toString());
        channelAccessible.extCommonAPI(activity, bundle);
        PlatformLog.d("extCommonAPI() -> finish");
    }

    /**
     * Success means the JSON status is 1 or -1. Example: {"status":-1} returns SUCCESS,
     * {"status":0} returns FAILED, and both pass the body along. A null response sends FAILED with
     * "". Non-JSON text or a missing status throws, and the catch sends FAILED with the raw text.
     */
    @Override
    public void getHost(Activity activity) {
        PlatformLog.d("getHost() -> start");
        //向pd索要host
        NetworkPlatform.getInstance().requestHost(new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
                try {
                    if (null != o) {
                        JSONObject obj = new JSONObject(o.toString());
                        int status = obj.getInt("status");
                        if (status == 1 || status == -1) {
                            PlatformCallbackHandle.callBackHost(Result.SUCCESS, obj.toString());
                        } else {
                            PlatformCallbackHandle.callBackHost(Result.FAILED, obj.toString());
                        }
                    } else {
                        PlatformCallbackHandle.callBackHost(Result.FAILED, "");
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    PlatformCallbackHandle.callBackHost(Result.FAILED, o == null ? "" : o.toString());
                }
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object o, HandleError handleError) {
                PlatformCallbackHandle.callBackHost(Result.FAILED, o == null ? "" : o.toString());
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
            }
        });
        PlatformLog.d("getHost() -> finish");
    }

    /**
     * Reads status inside the "data" object and returns that object's JSON text. Example:
     * {"data":{"status":1,"uid":"a"}} gives SUCCESS with {"status":1,"uid":"a"}. Any other status
     * gives FAILED with that data. Empty text, missing data or parse errors give FAILED with "",
     * as does a network error.
     */
    @Override
    public void verifyToken(String token, Map<String, String> params) {
        PlatformLog.d("verifyToken() -> start");
        NetworkPlatform.getInstance().requestVerifyToken(token, params, new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getJSONObject("data").getInt("status");
                        String data = jsonObject.getString("data");
                        if (status == 1) {
                            PlatformCallbackHandle.callbackVerifyToken(Result.SUCCESS, data);
                        } else {
                            PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, data);
                        }
                    } catch (Exception e) {
                        PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
                    }
                } else {
                    PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
                }
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, String s, HandleError handleError) {
                PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

            }
        });
        PlatformLog.d("verifyToken() -> finish");
    }

    /**
     * Resume and pause reach four receivers: channel, push, customer service and voice. Stop,
     * destroy and restart reach only the channel and push, and start only the channel.
     */
    @Override
    public void onResume(Activity activity) {
        PlatformLog.d("onResume() -> start");
        channelAccessible.onResume(activity);
        PDPushServicePlugin.onPushResume(activity);
        PDCustomerServicePlugin.onResume(activity);
        VoiceServicePlugin.onResume(activity);
        PlatformLog.d("onResume() -> finish");
    }

    @Override
    public void onPause(Activity activity) {
        PlatformLog.d("onPause() -> start");
        channelAccessible.onPause(activity);
        PDPushServicePlugin.onPushPause(activity);
        PDCustomerServicePlugin.onPause(activity);
        VoiceServicePlugin.onPause(activity);
        PlatformLog.d("onPause() -> finish");
    }

    @Override
    public void onStop(Activity activity) {
        PlatformLog.d("onStop() -> start");
        channelAccessible.onStop(activity);
        PDPushServicePlugin.onPushStop(activity);
        PlatformLog.d("onStop() -> finish");
    }

    @Override
    public void onDestroy(Activity activity) {
        PlatformLog.d("onDestroy() -> start");
        channelAccessible.onDestroy(activity);
        PDPushServicePlugin.onPushDestroy(activity);
        PlatformLog.d("onDestroy() -> finish");
    }

    /**
     * Every result goes, in order, to the channel, the push plugin and ImageFilePath.
     * ImageFilePath also opens the file chooser in getImagePath.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PlatformLog.d("onActivityResult() -> start");
        PlatformLog.d("requestCode = " + requestCode + "  resultCode = " + resultCode + "  Intent = " + (null == data ? "null" : data.toString()));
        channelAccessible.onActivityResult(activity, requestCode, resultCode, data);
        PDPushServicePlugin.onPushActivityResult(activity, requestCode, resultCode, data);
        ImageFilePath.onActivityResult(activity, requestCode, resultCode, data);
        PlatformLog.d("onActivityResult() -> finish");
    }

    @Override
    public void resourceClear(Activity activity) {
        PlatformLog.d("resourceClear() -> start");
        channelAccessible.resourceClear(activity);
        PlatformLog.d("resourceClear() -> finish");
    }

    /**
     * A null result from the channel is normalized to "", so callers never receive null.
     */
    @Override
    public String doSetExtData(Activity activity, String extData, String type) {
        PlatformLog.d("doSetExtData() -> start");
        String result = channelAccessible.doSetExtData(activity, extData, type);
        if (null == result) {
            result = "";
        }
        PlatformLog.d("doSetExtData() -> finish");
        return result;
    }

    @Override
    public void onRestart(Activity activity) {
        PlatformLog.d("onRestart() -> start");
        channelAccessible.onRestart(activity);
        PDPushServicePlugin.onPushonRestart(activity);
        PlatformLog.d("onRestart() -> finish");
    }

    @Override
    public void onStart(Activity activity) {
        PlatformLog.d("onStart() -> start");
        channelAccessible.onStart(activity);
        PlatformLog.d("onStart() -> finish");
    }

    /**
     * Handled entirely by the push plugin, with no channel involvement, as is addLocalNotification
     * below.
     */
    @Override
    public void clearLocalNotifications(Activity cxt) {
        PlatformLog.d("clearLocalNotifications() -> start");
        PDPushServicePlugin.onPushclearLocalNotifications(cxt);
        PlatformLog.d("clearLocalNotifications() -> finish");
    }

    @Override
    public void addLocalNotification(Activity cxt, Bundle notificationSetting) {
        PlatformLog.d("addLocalNotification() -> start");
        PDPushServicePlugin.onPushaddLocalNotification(cxt, notificationSetting);
        PlatformLog.d("addLocalNotification() -> finish");
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.d("onNewIntent() -> start");
        channelAccessible.onNewIntent(intent);
        PlatformLog.d("onNewIntent() -> finish");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d("onConfigurationChanged() -> start");
        channelAccessible.onConfigurationChanged(newConfig);
        PlatformLog.d("onConfigurationChanged() -> finish");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        PlatformLog.d("onSaveInstanceState() -> start");
        channelAccessible.onSaveInstanceState(bundle);
        PlatformLog.d("onSaveInstanceState() -> finish");
    }

    /**
     * The whole body runs on the UI thread after the permission request. Sharing proceeds only
     * when the share flag is exactly "1". The channel's doShare(Activity, String) is invoked only
     * if ClassUtils finds that method on the named class.
     */
    @Override
    public void doShare(final Activity activity, final String extData) {
        //检查敏感权限
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformLog.d("doShare() -> start");
                // getShareFlag must be non-null here, since equals is called on it.
                if (platformConfig.getShareFlag().equals("1")) {
                    PlatformLog.d("doShare need do ,check channel imp");
                    if (ClassUtils.findMethod(GAME_ACCESS_IMP_PKG_NAME, "doShare", new Object[]{activity, extData}, Activity.class, String.class)) {
                        ClassUtils.invokeMethod(GAME_ACCESS_IMP_PKG_NAME, "doShare", new Object[]{activity, extData}, Activity.class, String.class);
                    } else {
                        PlatformLog.d("没有渠道分享实现");
                    }
                } else {
                    PlatformLog.d("分享功能已经禁用!");
                }
                PlatformLog.d("doShare() -> finish");
            }
        });
    }

    /**
     * Optional channel feature: the reflective call runs only if the named channel class has
     * doQQVIP(Activity). Otherwise it is only logged.
     */
    @Override
    public void doQQVIP(Activity activity) {
        PlatformLog.d("doQQVIP() -> start");
        if (ClassUtils.findMethod(GAME_ACCESS_IMP_PKG_NAME, "doQQVIP", new Object[]{activity}, Activity.class)) {
            ClassUtils.invokeMethod(GAME_ACCESS_IMP_PKG_NAME, "doQQVIP", new Object[]{activity}, Activity.class);
        } else {
            PlatformLog.d("这个渠道没有qqvip获取的功能");
        }
        PlatformLog.d("doQQVIP() -> finish");
    }

    @Override
    public String getPushToken(Activity activity) {
        PlatformLog.d("getPushToken() -> start");
        String token = PDPushServicePlugin.onPushgetPushToken(activity);
        PlatformLog.d("getPushToken() -> finish");
        return token;
    }

    @Override
    public void callCustomerService(Activity activity) {
        //检查敏感权限
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        PlatformLog.d("callCustomerService() -> start");
        PDCustomerServicePlugin.callCustomerService(activity);
        PlatformLog.d("callCustomerService() -> finish");
    }

    /**
     * If the channel class has closeTips(Activity), it is invoked first. The web customer service
     * then opens in either case.
     */
    @Override
    public void callCustomerServiceWeb(Activity activity) {
        //检查敏感权限
        PermissionCheckUtils.getInstance().checkAndrequestPermission(1987101401, PermissionCheckUtils.PLATFORM_PERMISSIONS);
        PlatformLog.d("callCustomerServiceWeb() -> start");
        if (ClassUtils.findMethod(GAME_ACCESS_IMP_PKG_NAME, "closeTips", new Object[]{activity}, Activity.class)) {
            ClassUtils.invokeMethod(GAME_ACCESS_IMP_PKG_NAME, "closeTips", new Object[]{activity}, Activity.class);
        }
        PDCustomerServicePlugin.onCallCustomerServiceWeb(activity);
        PlatformLog.d("callCustomerService() -> finish");
    }

    @Override
    public void addCustomerServiceListen(Activity activity, PDCsmCallback timMessageListener) {
        PDCustomerServicePlugin.addCustomerServiceListen(activity, timMessageListener);
    }

    @Override
    public void removeCustomerServiceListen(Activity activity, PDCsmCallback timMessageListener) {
        PDCustomerServicePlugin.removeCustomerServiceListen(activity, timMessageListener);
    }

    /**
     * Reads from InstanceCore's config, which is the same object init stored from platformConfig.
     */
    @Override
    public String getChannelID(Activity act) {
        PlatformLog.d("do getChannelID()");
        return InstanceCore.getConfig().getChannelId();
    }

    /**
     * Maps ids to sources. 1 is the share flag equal to "1", 2 is the official flag equal to "1",
     * 3 is InstanceCore.isQQVIP, 4 is a static field on the channel class, and 5 is the channel's
     * apiAvailable(5). Any other id returns false.
     */
    @Override
    public Boolean getApiAvailable(Activity act, int param) {
        PlatformLog.d("do getApiAvailable() ,api:" + param);
        Boolean available = false;
        switch (param) {
            case 1:
                available = platformConfig.getShareFlag().equals("1");
                break;
            case 2:
                available = platformConfig.getOfficalFlag().equals("1");
                break;
            case 3:
                available = InstanceCore.isQQVIP();
                break;
            case 4:
                String YSDK_CHANNEL_FLAG_NAME = "isYSDK";
                // A null field value leaves false. A non-Boolean value would throw
                // ClassCastException at the cast.
                Object result = ClassUtils.getStaticField(GAME_ACCESS_IMP_PKG_NAME, YSDK_CHANNEL_FLAG_NAME);
                if (null != result) {
                    available = (Boolean) result;
                }
                break;
            case 5:
                available = channelAccessible.apiAvailable(5);
                break;
        }
        return available;
    }

    @Override
    public void getImagePath(Activity activity, int type, int returnFmt) {
        PlatformLog.d("do getImagePath()-> start");
        ImageFilePath.ShowFileChoose(activity, type, returnFmt);
        PlatformLog.d("do getImagePath()-> end");
    }

    @Override
    public void doSaveImageToPhotoLibrary(Activity activity, String path) {
        PlatformLog.d("do doSaveImageToPhotoLibrary()-> start");
        ImageFilePath.doSaveImageToPhotoLibrary(activity, path);
        PlatformLog.d("do doSaveImageToPhotoLibrary()-> end");
    }


    /**
     * Called only from init's http-key finish handler. Both update callbacks are empty, so the
     * outcome is not reported to the game.
     */
    private void doUpdate(final Activity activity) {
        PlatformLog.d("doUpdate()-> start");
        PDPlatformUpdateManager.getInstance().OnDoUpdate(activity, new OnUpdateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
        PlatformLog.d("doUpdate()-> end");
    }

    /**
     * Each top-level key of the fetched JSON is saved as a string preference. Example:
     * {"a":1,"b":"x"} stores "1" under a and "x" under b. If the text is not valid JSON nothing is
     * stored and only a log line is written. The error handler is empty.
     */
    private void checkPLatformProperty(String platform_filename){
        PlatformLog.d("checkPLatformProperty() ->start");
        NetworkPlatform.getInstance().requestPlatformProperty(new OnNetworkCallBack<String,String>() {

            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, String resultStr) {
                PlatformLog.d("获取到配置文件,解析");
                try {
                    JSONObject json = new JSONObject(resultStr);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = json.getString(key);
                        PlatformPropertySP.SetValueFormSP(myActivity, key, value);
                    }
                } catch (Exception e) {
                    PlatformLog.d("配置文件解析错误");
                }
            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, String s, HandleError handleError) {

            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

            }
        },platform_filename);
        PlatformLog.d("checkPLatformProperty() ->finish");
    }

    /**
     * All parameters go into a UserDefinedWebviewBaseImpl, which PlatformBaseWebActivity uses to
     * build the page. The log labels args as customparams.
     */
    @Override
    public void callWebView(Activity act, String param, int fullscreen_flag, int title_flag, String action, String args) {
        PlatformLog.d("callWebView() ->start");
        PlatformLog.d("callWebView parm " +
                "  fullscreen_flag :[" + fullscreen_flag + "] " +
                "title_flag = [" + title_flag + "] " +
                "action = [ " + action + "] " +
                "customparams = [ " + args + "]");
        UserDefinedWebviewBaseImpl userDefinedWebviewBase = new UserDefinedWebviewBaseImpl(act,param, fullscreen_flag, title_flag, action, args);
        PlatformBaseWebActivity.CreateWebView(act, userDefinedWebviewBase);
        PlatformLog.d("callWebView() ->finish");
    }

    /**
     * Opens the questionnaire page with a default QuestionWebviewBaseImpl and no extra parameters.
     */
    @Override
    public void WebInvestigation(Activity activity) {
        PlatformBaseWebActivity.CreateWebView(activity, new QuestionWebviewBaseImpl());
    }

    /**
     * Every PGV method forwards to VoiceServicePlugin with myActivity from init, so init must have
     * run. The plugin is initialized in gameStarted.
     */
    @Override
    public void PGVLoop() {
        VoiceServicePlugin.PGVLoop(myActivity);
    }

    @Override
    public void PGVSetMode(int param) {
        VoiceServicePlugin.PGVSetMode(myActivity, param);
    }

    @Override
    public void PGVStartRecording() {
        VoiceServicePlugin.PGVStartRecording(myActivity);
    }

    @Override
    public void PGVCancelRecording() {
        VoiceServicePlugin.PGVCancelRecording(myActivity);
    }

    @Override
    public void PGVStopRecording() {
        VoiceServicePlugin.PGVStopRecording(myActivity);
    }

    @Override
    public void PGVPlayServerRecordedFile(String filePath, String strFileID) {
        VoiceServicePlugin.PGVPlayServerRecordedFile(myActivity, filePath, strFileID);
    }

    @Override
    public void PGVStopPlayRecordedFile() {
        VoiceServicePlugin.PGVStopPlayRecordedFile(myActivity);
    }

    @Override
    public void PGVJoinNationalRoom(String roomId, int offical) {
        VoiceServicePlugin.PGVJoinNationalRoom(myActivity, roomId, offical);
    }

    @Override
    public void PGVQuitRoom(String roomId) {
        VoiceServicePlugin.PGVQuitRoom(myActivity, roomId);
    }

    @Override
    public void PGVOpenMic() {
        VoiceServicePlugin.PGVOpenMic(myActivity);
    }

    @Override
    public void PGVCloseMic() {
        VoiceServicePlugin.PGVCloseMic(myActivity);
    }

    @Override
    public void PGVOpenSpeaker() {
        VoiceServicePlugin.PGVOpenSpeaker(myActivity);
    }

    @Override
    public void PGVCloseSpeaker() {
        VoiceServicePlugin.PGVCloseSpeaker(myActivity);
    }

    @Override
    public void PGVJoinTeamRoom(String roomId) {
        VoiceServicePlugin.PGVJoinTeamRoom(myActivity, roomId);
    }

    /**
     * Event types containing "PDAF" anywhere, case-sensitive, go to the channel's ad-event hook.
     * Example: "PDAF_purchase" goes to the channel, while "level_up" or null goes to analytics,
     * using MBIServiceManager's context.
     */
    @Override
    public void PDPrintGameEvent(Activity activity, String eventType, String customParams) {
        if (eventType != null && eventType.contains("PDAF")) {
            channelAccessible.onPrintAdGameEvent(activity, eventType, customParams);
        } else {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), eventType, customParams);
        }
    }
}
