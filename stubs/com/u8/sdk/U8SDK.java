/*
 * Stand-in for the U8SDK framework (the host side of the plug-in): not served anywhere, written for
 * this project. It does the host's part: the game activity starts it with init(Activity), which keeps
 * the activity and creates the user plug-in com.u8.sdk.ZiLongUser by reflection, the way a plug-in
 * loader does; it forwards the game activity's lifecycle to the registered ActivityCallbackAdapter,
 * and hands the plug-in's results to the listener the game sets.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.adapter.U8UserAdapter;
import com.u8.sdk.log.Log;

public class U8SDK {

    /**
     * The game's receiver of plug-in results. Set it before init: init can already report.
     */
    public interface IU8SDKListener {
        void onResult(int code, String msg);

        void onLoginResult(String json);

        void onLogout();

        void onSwitchAccount(String json);

        void onGameExit();

        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }

    private static final String USER_PLUGIN = "com.u8.sdk.ZiLongUser";

    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private U8UserAdapter user;
    private ActivityCallbackAdapter activityCallback;
    private IU8SDKListener listener;

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setSDKListener(IU8SDKListener sdkListener) {
        listener = sdkListener;
    }

    /**
     * Keeps the activity and loads the user plug-in through its (Activity) constructor.
     */
    public void init(Activity activity) {
        context = activity;
        sdkParams = new SDKParams();
        try {
            Class<?> cls = Class.forName(USER_PLUGIN);
            user = (U8UserAdapter) cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e("U8SDK", "user plugin load failed: " + e);
        }
    }

    public U8UserAdapter getUser() {
        return user;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // Lifecycle of the game activity, forwarded to the plug-in's callback.

    public void onCreate() {
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    // Results from the plug-in, handed to the game's listener.

    public void onResult(int code, String msg) {
        Log.d("U8SDK", "onResult " + code + " " + msg);
        if (listener != null) listener.onResult(code, msg);
    }

    public void onLoginResult(String json) {
        if (listener != null) listener.onLoginResult(json);
    }

    public void onLogout() {
        if (listener != null) listener.onLogout();
    }

    public void onSwitchAccount(String json) {
        if (listener != null) listener.onSwitchAccount(json);
    }

    public void onGameExit() {
        if (listener != null) listener.onGameExit();
    }

    public void onShareSuccess() {
        if (listener != null) listener.onShareSuccess();
    }

    public void onShareFailed() {
        if (listener != null) listener.onShareFailed();
    }

    public void onShareCancel() {
        if (listener != null) listener.onShareCancel();
    }
}
