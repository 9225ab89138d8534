/*
 * Checks the server for a newer client version and opens the update screen when one is needed.
 * OnDoUpdate sends the app's version name. On the caller activity's UI thread it decrypts the
 * reply with DesUtil and parses it as JSON. For update_level 1 or higher it packs a
 * ZlDownloadAppInfo, the package size and a content code into the extras of an intent for
 * PDPlatFormActivity. Both the result handler and the error handler end by calling onSuccess on
 * the callback passed in, whether or not an update screen was opened.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;

import org.json.JSONObject;

public class PDPlatformUpdateManager
{
    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder
    {
        private static PDPlatformUpdateManager instance = new PDPlatformUpdateManager();
    }

    public static PDPlatformUpdateManager getInstance()
    {
        return PDPlatformUpdateManager.SingletonHolder.instance;
    }

    /**
     * OnDoUpdate overwrites this field, but the network handlers call the callback parameter, not
     * this field.
     */
    public OnUpdateCallback onUpdateCallback;

    public void setOnUpdateCallback(OnUpdateCallback onUpdateCallback) {
        this.onUpdateCallback = onUpdateCallback;
    }

    public void OnDoUpdate(final Context context, final OnUpdateCallback callback){
        this.onUpdateCallback = callback;
        // A context that is not an Activity throws ClassCastException here, before any request is
        // sent.
        final Activity myactivity = (Activity) context;

        NetworkPlatform.getInstance().requestNewClientVersion(SystemUtils.getAppVersionName(context), new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(final Object[] params, HandleStatus handleStatus, final Object resultStr) {
                // Decoding, parsing, launching the activity and reporting to the callback all
                // happen on this activity's UI thread.
                myactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String res = DesUtil.getPdxvReceiveString(resultStr.toString());
                            PlatformLog.d("onHandlerResult " + res);
                            JSONObject updateInfo = new JSONObject(res);
                            // A level of 0 or below skips the screen and only reports onSuccess. A
                            // missing key throws JSONException, which goes to the catch below.
                            if(updateInfo.getInt("update_level") >= 1){
                                // 启动更新界面
                                Intent intent = new Intent(context,PDPlatFormActivity.class );
                                ZlDownloadAppInfo appInfo = new ZlDownloadAppInfo();
                                appInfo.setDownload_url(updateInfo.getString("download_url"));
                                appInfo.setUpdate_level(updateInfo.getInt("update_level"));
                                appInfo.setApp_new_version(updateInfo.getString("app_new_version"));
                                appInfo.setUpdate_title(updateInfo.getString("update_title"));
                                appInfo.setUpdate_description(updateInfo.getString("update_description"));

                                Bundle bundle = new Bundle();
                                // package_size arrives as a string. For example, "5242880" becomes
                                // 5242880, while a non-numeric value throws NumberFormatException
                                // and nothing is launched.
                                bundle.putInt("package_size", Integer.valueOf(updateInfo.getString("package_size")));
                                bundle.putSerializable("DownloadAppInfo",appInfo);
                                // Only level 2 selects the URL fragment (1002). Any other level of
                                // 1 or more, such as 1 or 3, selects the plain update fragment
                                // (1001).
                                if(updateInfo.getInt("update_level") == 2){
                                    bundle.putInt("content", PDSDKActiveContants.ZL_FRAGMENT_TYPE_UPDATE_URL);
                                }else{
                                    bundle.putInt("content", PDSDKActiveContants.ZL_FRAGMENT_TYPE_UPDATE);
                                }

                                intent.putExtras(bundle);
                                context.startActivity(intent);
                             }
                             // Reached whether or not the update screen was started.
                             callback.onSuccess();
                        } catch (Exception e) {
                            // Decryption, parsing and launch failures are also reported as
                            // onSuccess, so the caller cannot tell them apart from a normal
                            // result.
                            callback.onSuccess();
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus handleStatus, Object errorResult, HandleError handleError) {
                PlatformLog.e("onHandlerError");
                // Network errors end the same way, with onSuccess and no update screen.
                callback.onSuccess();
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {

            }
        });
    }



}
