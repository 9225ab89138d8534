/*
 * Keeps a single float window for the whole process in static fields and lets the SDK show, hide
 * and update it. Show calls check the overlay permission on API 23 and above, create the window on
 * first use and record the activity they were given. The bubble and tips-point calls and
 * CheckPopWinows act only after such a show has recorded an activity. CheckPopWinows asks the user
 * center for a bubble message, and on success HandJsonRes turns the first entry of the returned
 * array into a callPopWinows call.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.pd.httpResquest.PDUserCenterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.SystemUtils.SystemUtils;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDFloatWindowsManger {

    /**
     * Created once by initFloatWindow or by the first show call, then reused by every later call.
     */
    private static PDFloatWindow myPDFloatWindows;
    /**
     * Set only by the show methods; the bubble, tips-point and message-query calls stay inactive
     * while it is null.
     */
    private static Activity mActivity;
    // 悬浮窗，Android 6 权限处理
    public static int pd_sdk_floatwindow_getpermission_request = 1001232;
    /**
     * Cleared when overlay permission is missing; a later show call that finds the permission
     * granted sets it back, until then show calls only log.
     */
    private static boolean isneedShowFloatWindows = true;
    // 悬浮窗偏移量
    private static int my_offset = 0;

    /**
     * 初始化悬浮窗
     */
    public static void initFloatWindow(Activity activity) {
        // Creates the window without recording mActivity; showFloatWindow records it, and until
        // then the bubble and tips-point calls stay inactive.
        if (null == myPDFloatWindows) {
            myPDFloatWindows = new PDFloatWindow(activity);
        }
    }


    /**
     * 悬浮窗显示
     *
     * @param activity
     */

    public static void showFloatWindow(Activity activity, int offset) {
        if (null == activity) {
            PDLog.e("showFloatWindow activity is null,please check");
            return;
        }
        // The offset is kept in my_offset, but the window receives it only when this call is the
        // one that creates it; an existing window keeps what it already has.
        my_offset = offset;
        // Trace: a first call on API 23+ without the permission clears the flag and returns; later
        // calls then go to the log branch until canDrawOverlays turns true, which passes this
        // test, sets the flag again and shows the window.
        if (isneedShowFloatWindows || Settings.canDrawOverlays(activity.getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, a missing overlay permission returns without showing and
                // turns off later attempts until the permission is granted.
                if (!Settings.canDrawOverlays(activity.getApplicationContext())) { // 6.0 以后
                    isneedShowFloatWindows = false;
                    return;
                } else {
                    isneedShowFloatWindows = true;
                }
            }
            if (null == myPDFloatWindows) {
                myPDFloatWindows = new PDFloatWindow(activity, offset);
            }
            // mActivity is recorded on every show, also when initFloatWindow created the window.
            mActivity = activity;
            myPDFloatWindows.showFloatWindows(activity);
        } else {
            PDLog.d("悬浮球不用再显示了");
        }
    }

    /**
     * Same as the offset version, but a window created here gets no offset and my_offset is left
     * unchanged.
     */
    public static void showFloatWindow(Activity activity) {
        if (null == activity) {
            PDLog.e("showFloatWindow activity is null,please check");
            return;
        }
        if (isneedShowFloatWindows || Settings.canDrawOverlays(activity.getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity.getApplicationContext())) { // 6.0 以后
                    isneedShowFloatWindows = false;
                    return;
                } else {
                    isneedShowFloatWindows = true;
                }
            }
            if (null == myPDFloatWindows) {
                myPDFloatWindows = new PDFloatWindow(activity);
            }
            mActivity = activity;
            myPDFloatWindows.showFloatWindows(activity);
        } else {
            PDLog.d("悬浮球不用再显示了");
        }
    }


    /**
     * 隐藏悬浮窗
     *
     * @param activity
     */
    public static void hideFloatWindow(Activity activity) {
        // Does nothing before a window exists.
        if (null != myPDFloatWindows) {
            myPDFloatWindows.hideFloatWindow(activity);
        }
    }

    /**
     * 弹出气泡消息
     */
    public static void callPopWinows(String Msg, Boolean isForceShow) {
        // Needs both a window and an activity recorded by a show call; initFloatWindow on its own
        // is not enough.
        if (null != mActivity && null != myPDFloatWindows) {
            myPDFloatWindows.callPopWinows(Msg, isForceShow);
        } else {
            PDLog.e("悬浮窗依赖的activity 未初始化,不展现气泡");
        }
    }

    /**
     * 隐藏提示点
     */
    public static void hideTipsPoint() {
        if (null != mActivity && null != myPDFloatWindows) {
            myPDFloatWindows.hideTipsPoint();
        } else {
            PDLog.e("悬浮窗依赖的activity 未初始化,不展现气泡");
        }
    }

    /**
     * 显示提示点
     */
    public static void callTipsPoint() {
        if (null != mActivity && null != myPDFloatWindows) {
            myPDFloatWindows.callTipsPoint();
        } else {
            PDLog.e("悬浮窗依赖的activity 未初始化,不展现气泡");
        }
    }

    /**
     * 查询用户气泡消息
     */
    public static void CheckPopWinows() {
        // Builds the query from the app key, device id, channel id, game uid and token.
        Map<String, Object> params = new HashMap<>();
        PDGanmeInfo mpdGanmeInfo = PDManager.getInstance().getPdGameInfo();
        String appkey = PDManager.getInstance().getPdInfo().getAppKey();
        params.put("appkey", appkey);
        // Without an activity from an earlier show call, the request is not sent at all.
        if (null != mActivity) {
            params.put("deviceid", SystemUtils.getDeviceId(mActivity));
            params.put("channelid", PDManager.getInstance().getPdInfo().getChannelId());
            params.put("userid", mpdGanmeInfo.getGameUid());
            params.put("token", mpdGanmeInfo.getToken());
        } else {
            PDLog.e("CheckPopWinows mactivity is null ,please check !");
            return;
        }
        PDUserCenterRequest.PDCheckUserPopMsg(mActivity, params, new PDHttpBase.OnRequestListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // Only success is acted on; onStart and onFailed do nothing, so a failed query
                // shows no bubble.
                HandJsonRes(result);
            }

            @Override
            public void onFailed(int statusCode, String content) {
            }
        });
    }

    private static void HandJsonRes(String result) {
        try {
            // The body must be a JSON array and only its first object is used; its message and
            // isforceshow fields must both be present, otherwise the thrown exception is caught
            // and no bubble appears. For example, [{"message":"hi","isforceshow":true}] leads to
            // callPopWinows("hi", true).
            JSONArray arry = new JSONArray(result);
            if (arry.length() <= 0) {
                PDLog.d("用户查询礼包接口数据为空,不展示");
            } else {
                JSONObject object = arry.getJSONObject(0);
                String msg = object.getString("message");
                Boolean isForceShow = object.getBoolean("isforceshow");
                callPopWinows(msg, isForceShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
