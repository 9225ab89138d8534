/*
 * Static helpers that send HTTP requests through AsyncHttpUtils with Volley callbacks and report
 * results to an OnRequestListener. Each method calls onStart synchronously, then builds the
 * request (JSON body with a fixed header set, form map, or GET query string). For one fixed
 * channel id it adds the extra channel id as "ecid" when that id is not empty. Responses are
 * parsed as JSON and sorted into onSuccess or onFailed. Transport errors and parse errors are
 * reported with NET_ERROR, and some methods also show a network-error popup. Only the test-connect
 * method neither parses nor checks the response.
 */
package com.obvanix.utils.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;
import com.obvanix.utils.PDUtils.PDEncryptionUtils;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基本网络请求类
 */
public class PDHttpBase {


    /**
     * Status passed to onSuccess by every method here, whatever status code the server sent.
     */
    public static final int NET_SUCCESS = 200;

    /**
     * Status used for Volley errors, thrown exceptions and unparseable responses; server-reported
     * failures pass the server's info or status code instead.
     */
    public static final int NET_ERROR = 404;

    /**
     * Callback contract: onStart runs on the calling thread before the request is queued, and the
     * result arrives later through onSuccess or onFailed from the Volley callbacks.
     */
    public interface OnRequestListener<T> {

        void onStart();

        void onSuccess(int status, T obj);

        void onFailed(int status, String msg);

    }

    /**
     * 检测地址是否连通
     * @param context
     */
    public static void PDDoTestConnect(final Context context, String URL, final OnRequestListener<HttpMoudleBase> listener) {
        try {
            listener.onStart();
            PDLog.d("URL:" + URL);

            // Posts with no parameters; any response body counts as reachable, and success carries
            // a null object.
            AsyncHttpUtils.post(context,URL , null, new Response.Listener<String>() {

                @Override
                public void onResponse(String res) {
                    listener.onSuccess(NET_SUCCESS, null);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failure message is the VolleyError's toString text, not a localized string.
                    listener.onFailed(NET_ERROR, volleyError.toString());
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
        }
    }

    public static void PDDoPostBilling(final Context context, String URL, JSONObject paramsJson,
                                       final OnRequestListener<HttpMoudleBase> listener) {
        try {
            listener.onStart();
            PDLog.d("URL:" + URL);
            // A null paramsJson throws here, so the outer catch reports NET_ERROR after onStart
            // has already run.
            PDLog.d("BODY:" + paramsJson.toString());

            Map<String, String> headers = new HashMap<>();
            headers.put("app_key", PDAppInfoUtils.getInstance().getPDAppKey());
            headers.put("tag", "654321");
            headers.put("channel_id", PDAppInfoUtils.getInstance().getPDChannelId());
            // media_channel_id repeats the channel id rather than holding a separate value.
            headers.put("media_channel_id", PDAppInfoUtils.getInstance().getPDChannelId());
            headers.put("clientVersion", Build.VERSION.RELEASE);
            headers.put("debug", PDAppInfoUtils.getInstance().getPDDebugFlag() ? "1" : "0");
            // The sign header is the getMd5Digest result for the app key alone, so it is the same
            // for every request body.
            headers.put("sign", PDEncryptionUtils.getMd5Digest(PDAppInfoUtils.getInstance().getPDAppKey()));
            headers.put("Content-Type", "application/json");

            // The extra channel id is sent only for this one channel id and only when it is
            // non-empty.
            if (PDAppInfoUtils.getInstance().getPDChannelId().equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                headers.put("ecid", PDAppInfoUtils.getInstance().getPDExChannelId());
            }

            AsyncHttpUtils.postJson(context,URL , paramsJson, headers, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    try {
                        PDLog.d("Response:" + jsonObject);
                        JSONObject jsonRet = jsonObject;
                        final HttpMoudleBase info = new HttpMoudleBase();
                        // getInt throws if "status" is missing or not numeric; that JSONException
                        // ends in the inner catch as NET_ERROR.
                        info.setStatus(jsonRet.getInt("status"));
                        // Only status 1 counts as success; any other value shows a popup and fails
                        // with the info code.
                        if (info.getStatus() == 1) {
                            listener.onSuccess(NET_SUCCESS, info);
                        } else {
                            // getText returns a CharSequence; the String cast holds for plain-text
                            // resources, and a ClassCastException here falls into the catch below.
                            PDPopMsg.showMsg(context, (String) context.getText(PDStringUtils.getServerReturnCode(info.getInfo())));
                            listener.onFailed(info.getInfo(), (String) context.getText(PDStringUtils.getServerReturnCode(info.getInfo())));
                            PDLog.e(info.getInfo());
                        }
                    } catch (Exception ex) {
                        listener.onFailed(NET_ERROR, "请求失败请稍后再试");
                        PDLog.e(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PDLog.e(volleyError);
                    listener.onFailed(NET_ERROR, volleyError.toString());
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
        }
    }

    public static void PDDoPostWithJsonObj(final Context context, String URL, JSONObject paramsJson,
                                           final OnRequestListener<JSONObject> listener) {
        try {
            listener.onStart();
            PDLog.d("URL:" + URL);
            // Logs through android.util.Log directly, not PDLog, so this body line is written
            // under the "PDSDK Log" tag.
            Log.d("PDSDK Log", "BODY:" + paramsJson.toString());

            Map<String, String> headers = new HashMap<>();
            headers.put("app_key", PDAppInfoUtils.getInstance().getPDAppKey());
            headers.put("tag", "654321");
            headers.put("channel_id", PDAppInfoUtils.getInstance().getPDChannelId());
            headers.put("media_channel_id", PDAppInfoUtils.getInstance().getPDChannelId());
            headers.put("clientVersion", Build.VERSION.RELEASE);
            headers.put("debug", PDAppInfoUtils.getInstance().getPDDebugFlag() ? "1" : "0");
            headers.put("sign", PDEncryptionUtils.getMd5Digest(PDAppInfoUtils.getInstance().getPDAppKey()));
            headers.put("Content-Type", "application/json");

            if (PDAppInfoUtils.getInstance().getPDChannelId().equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                headers.put("ecid", PDAppInfoUtils.getInstance().getPDExChannelId());
            }
            // The header map is logged in full, including the app key and sign values.
            Log.d("PDSDK Log", "header :" + headers.toString());

            AsyncHttpUtils.postJson(context,URL , paramsJson, headers, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    try {
                        PDLog.d("Response:" + jsonObject);
                        final HttpMoudleBase info = new HttpMoudleBase();
                        // Status is read from "code" first, then "status", else 0; for
                        // {"code":1,"status":0} the status is 1 and the call succeeds.
                        if (jsonObject.has("code")) {
                            info.setStatus(jsonObject.getInt("code"));
                        } else if (jsonObject.has("status")) {
                            info.setStatus(jsonObject.getInt("status"));
                        } else {
                            info.setStatus(0);
                        }
                        // optInt yields 0 when "info" is absent, so failures then pass 0 as their
                        // status code.
                        info.setInfo(jsonObject.optInt("info"));
                        // Status 2 is checked before success and fails with its own fixed message
                        // and status 2.
                        if (info.getStatus() == 2) {
                            listener.onFailed(info.getStatus(), "该商品不支持海外地区");
                        } else if (info.getStatus() == 1) {
                            // Success hands back the raw response object, so the caller reads
                            // "data" and other fields itself.
                            listener.onSuccess(NET_SUCCESS, jsonObject);
                        } else {
                            // Unlike the billing post, a server failure here shows no popup; only
                            // the listener is told.
                            listener.onFailed(info.getInfo(), (String) context.getText(PDStringUtils.getServerReturnCode(info.getInfo())));
                            PDLog.e(info.getInfo());
                        }
                    } catch (Exception ex) {
                        listener.onFailed(NET_ERROR, "请求失败请稍后再试");
                        PDLog.e(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PDLog.e(volleyError);
                    listener.onFailed(NET_ERROR, volleyError.toString());
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
        }
    }

    public static void PDDoPost(final Context context, String URL, Map<String, String> map,
                                final OnRequestListener<HttpMoudleBase> listener) {
        try {
            listener.onStart();
            PDLog.d("URL:" + URL);
            // "ecid" is put into the caller's own map, so the caller sees the extra entry after
            // this returns.
            if (PDAppInfoUtils.getInstance().getPDChannelId().equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                map.put("ecid", PDAppInfoUtils.getInstance().getPDExChannelId());
            }
            PDLog.d("BODY:" + map.toString());

            AsyncHttpUtils.post(context,URL , map, new Response.Listener<String>() {
                @Override
                public void onResponse(final String res) {
                    try {
                        PDLog.d("Response:" + res);
                        JSONObject jsonRet = new JSONObject(res);
                        final HttpMoudleBase info = new HttpMoudleBase();
                        // All three fields are required: a response lacking "status", "info" or a
                        // "data" object throws and is reported as NET_ERROR with the network-error
                        // popup, even when the server sent a failure code.
                        info.setStatus(jsonRet.getInt("status"));
                        info.setInfo(jsonRet.getInt("info"));
                        info.setData(jsonRet.getJSONObject("data"));
                        if (info.getStatus() == 1) {
                            listener.onSuccess(NET_SUCCESS, info);
                        } else {
                            // The server failure path shows the popup mapped from the info code,
                            // then reports that info code as the status.
                            PDPopMsg.showMsg(context, (String) context.getText(PDStringUtils.getServerReturnCode(info.getInfo())));
                            listener.onFailed(info.getInfo(), (String) context.getText(PDStringUtils.getServerReturnCode(info.getInfo())));
                            PDLog.e(info.getInfo());
                        }
                    } catch (Exception ex) {
                        listener.onFailed(NET_ERROR, "请求失败请稍后再试");
                        // A parse failure also shows the generic network-error popup, so the user
                        // sees the same text for bad JSON and for lost connections.
                        PDPopMsg.showMsg(context,
                                context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
                        PDLog.e(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PDLog.e(volleyError);
                    listener.onFailed(NET_ERROR, volleyError.toString());
                    PDPopMsg.showMsg(context,
                            context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
            PDPopMsg.showMsg(context,
                    context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
        }
    }


    public static void PDDoGet(final Context context, String URL, Map<String, Object> map,
                               final OnRequestListener<String> listener) {
        try {
            listener.onStart();
            // The query starts with "?action=message", so URL must not already contain a query
            // string; {page:1} gives URL + "?action=message&page=1".
            StringBuilder stringBuilder = new StringBuilder(URL);
            stringBuilder.append("?");
            stringBuilder.append("action=message");
            if (PDAppInfoUtils.getInstance().getPDChannelId().equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                // The caller's map gains "ecid" before the loop, so it is sent as a query
                // parameter too.
                map.put("ecid", PDAppInfoUtils.getInstance().getPDExChannelId());
            }
            for (String key : map.keySet()) {
                // Values are URL-encoded as UTF-8 after String.valueOf, so null becomes "null";
                // keys are appended unencoded, and their order follows the map's own iteration
                // order.
                stringBuilder.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
            }
            PDLog.d("URL:" + stringBuilder.toString());

            AsyncHttpUtils.get(context,stringBuilder.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(final String res) {
                    try {
                        PDLog.d("Response:" + res);
                        JSONObject jsonRet = new JSONObject(res);
                        // Success needs "success" equal to 1 and a "data" array, which is returned
                        // as its JSON text for the caller to parse.
                        if (jsonRet.getInt("success") == 1) {
                            String data = jsonRet.getJSONArray("data").toString();
                            listener.onSuccess(NET_SUCCESS, data);
                        } else {
                            // This failure passes 200, the same value as NET_SUCCESS, so callers
                            // must tell the outcome by which callback runs rather than by the
                            // status.
                            listener.onFailed(200, "请求解析失败");
                        }

                    } catch (Exception ex) {
                        listener.onFailed(NET_ERROR, "请求失败请稍后再试");
                        PDLog.e(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PDLog.e(volleyError);
                    listener.onFailed(NET_ERROR, volleyError.toString());
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
        }
    }

    public static void PDDoNormalPost(final Context context, String URL, Map<String, String> map,
                                      final OnRequestListener<JSONObject> listener) {
        try {
            listener.onStart();
            PDLog.d("URL:" + URL);
            // The body is logged before "ecid" is added, so this log line never shows it.
            PDLog.d("BODY:" + map.toString());
            if (PDAppInfoUtils.getInstance().getPDChannelId().equals("1000000002") && !TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPDExChannelId())) {
                map.put("ecid", PDAppInfoUtils.getInstance().getPDExChannelId());
            }

            // Uses utf8post, which differs from the form post used by PDDoPost.
            AsyncHttpUtils.utf8post(context,URL , map, new Response.Listener<String>() {
                @Override
                public void onResponse(final String res) {
                    try {
                        PDLog.d("Response:" + res);
                        JSONObject jsonRet = new JSONObject(res);
                        // Any parseable JSON counts as success; no status field is checked, so the
                        // caller must inspect the object for server errors.
                        listener.onSuccess(NET_SUCCESS, jsonRet);
                    } catch (Exception ex) {
                        // Non-JSON responses fail with NET_ERROR and show the network-error popup.
                        listener.onFailed(NET_ERROR, "请求失败请稍后再试");
                        PDPopMsg.showMsg(context,
                                context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
                        PDLog.e(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PDLog.e(volleyError);
                    listener.onFailed(NET_ERROR, volleyError.toString());
                    PDPopMsg.showMsg(context,
                            context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
                }
            });
        } catch (Exception ex) {
            PDLog.e(ex);
            listener.onFailed(NET_ERROR, "请求失败请稍后再试");
            PDPopMsg.showMsg(context,
                    context.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
        }
    }

}
