/*
 * Builds the JSON strings the SDK hands back for voice, payment, extended-data, generic and login
 * results. Every builder writes state_code and message into a fresh JSONObject, logs any exception
 * through PlatformLog and still returns json.toString(), so a failure part way returns only the
 * fields written so far. The data field differs by builder: a raw string, a string holding
 * serialized JSON, or a nested object copied from a Bundle. Only getLoginResult reads InstanceCore
 * and PlatformConfig; it encrypts its payload with DesUtil and adds a gameinfo value that
 * getMyFile gets from FWLUtil.
 */
package com.obvanix.sdk.channel.platform.core.result;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static builders and keeps no state, so the methods can be called in any order.
 */
public class ResultHandle {

    /**
     * @param type           func_type
     * @param code           state_code
     * @param msg            message
     * @param data           data
     * @return 实例的json串
     */
    public static String getPGVoiceResultData(int type, int code, String msg,
                                              String data) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("func_type", type);
            json.put("state_code", code);
            json.put("message", msg);
            // data is stored as the given string without parsing, so JSON text passed here comes
            // out escaped: data {"a":1} becomes "data":"{\"a\":1}".
            json.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * @param msg         提示信息
     * @param error_code  1--成功,-1--失败,0--取消
     * @param ssoid       code
     * @param orderID     订单号
     * @param goodsItem   产品
     * @return            实例的json串
     */
    public static String getPayResult(int error_code, String ssoid,
                                      String orderID, GoodsItem goodsItem, String msg) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", error_code);
            json.put("message", msg);
            JSONObject info = new JSONObject();
            info.put("uid", ssoid);
            // data is the info object serialized to a string, so a reader must parse the result
            // twice to reach uid.
            json.put("data", info.toString());
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * @param state_code 状态码
     * @param message    返回的消息
     * @param bundle     data参数
     * @return 封装后的json 数据
     */
    public static String getPFVoiceResult(int state_code, String message,
                                          int func_code, Bundle bundle) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", state_code);
            json.put("func_code", func_code);
            json.put("message", message);
            JSONObject object = new JSONObject();
            // A null bundle still yields "data":{}, because the empty object is put below either
            // way; unlike the String overload of getCommonResult, data here is a nested object,
            // not a string.
            if (bundle != null) {
                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    object.put(key, bundle.get(key));
                }
            }
            json.put("data", object);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    public static String getExDataResult(int error_code, String msg, String data, String type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", error_code);
            json.put("message", msg);
            // Text starting with { or [ is parsed and re-serialized, then written back as a
            // string; malformed text such as "{bad", or a null data, throws into the catch, so the
            // result lacks data and type. Other text, e.g. "ok", is stored unchanged.
            if (data.startsWith("{")) {
                json.put("data", new JSONObject(data).toString());
            } else if (data.startsWith("[")) {
                json.put("data", new JSONArray(data).toString());
            } else {
                json.put("data", data);
            }
            // type is written last, so any failure while handling data leaves it out.
            json.put("type", type);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * @param data       data参数, 每个键值对写入data对象
     * @return 封装后的json 数据
     */
    public static String getCommonResult(int error_code, String message,
                                         Bundle data) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", error_code);
            json.put("message", message);
            JSONObject object = new JSONObject();
            // Same copy as getPFVoiceResult: every Bundle entry becomes a key of a nested data
            // object, and a null Bundle gives "data":{}.
            if (data != null) {
                Iterator<String> iterator = data.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    object.put(key, data.get(key));
                }
            }
            json.put("data", object);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * @param error_code 结果状态码
     * @param message    返回的信息
     * @param data       数据
     * @return 封装后的json 数据
     */
    public static String getCommonResult(int error_code, String message,
                                         String data) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", error_code);
            json.put("message", message);
            // Same parsing as getExDataResult, without the type field; a parse failure or a null
            // data leaves data out of the result.
            if (data.startsWith("{")) {
                json.put("data", new JSONObject(data).toString());
            } else if (data.startsWith("[")) {
                json.put("data", new JSONArray(data).toString());
            } else {
                json.put("data", data);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * @param state_code 状态码
     * @param message    登陆返回的消息
     * @param bundle     data参数
     * @return 封装后的json 数据
     */
    public static String getLoginResult(int state_code, String message,
                                        Bundle bundle) {
        // Starts empty because the retry loop below runs until this is non-empty.
        String validateInfo = "";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("state_code", state_code);
            json.put("message", message);
            JSONObject object = new JSONObject();
            // With a null bundle the result holds only state_code and message.
            if (bundle != null) {
                String oid = bundle.getString("oid");
                String token = bundle.getString("token");
                // The token also goes at the top level in plain text, besides any token entry
                // copied into the encrypted payload.
                json.put("token", bundle.getString("token"));

                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // channel_id and opcode are skipped in the copy: channel_id is put back after
                    // the config fields, and opcode only appears at the top level.
                    if("channel_id".equals(key)|| "opcode".equals(key)){
                        continue;
                    }
                    object.put(key, bundle.get(key));

                }
                // These puts come after the copy, so they replace any Bundle entries with the same
                // names.
                object.put("sdkversion", InstanceCore.getConfig().getSdkVersionName());
                object.put("system", "android");
                object.put("gamechannel", InstanceCore.getConfig().getCmbiAppId());

                object.put("app_key", InstanceCore.getConfig().getAppKey());
                object.put("channel_id", bundle.getString("channel_id"));
                // A bundle without channel_id throws here; the catch then returns only state_code,
                // message and token.
                if (bundle.getString("channel_id").equals("1000000002")) {
                    if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                        object.put("ecid", PlatformConfig.getChannelParam("ecid"));
                    }
                }

                object.put("gameinfo", getMyFile(oid, token));
                // 加密失败最多重试3次
                int index = 0;
                // Ends as soon as encrypt returns a non-empty string, or after three attempts that
                // threw; after three failures validateInfo stays empty and is still sent.
                while (true) {
                    if (!TextUtils.isEmpty(validateInfo) || index == 3) {
                        break;
                    }
                    try {
                        DesUtil des = new DesUtil();
                        validateInfo = des.encrypt(object.toString());
                    } catch (Exception e) {
                        PlatformLog.e(e);
                        index++;
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("validateInfo", validateInfo);
                // data is the string of {"validateInfo": ...}, so a reader parses it again to get
                // the encrypted value.
                json.put("data", obj.toString());

                // channel_id and opcode are repeated at the top level in plain text, outside the
                // encrypted payload.
                json.put("channel_id", bundle.getString("channel_id"));
                json.put("opcode", bundle.getString("opcode"));
            }

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json.toString();
    }

    /**
     * Uses oid if it is non-empty, otherwise token, otherwise "0", cut to its first 15 characters:
     * a 20-character oid gives its first 15, and a token "abc" with empty oid is used whole.
     * FWLUtil.getFile turns that value into the gameinfo entry.
     */
    private static String getMyFile(String oid, String token) {
        String myFile = "0";
        if (!TextUtils.isEmpty(oid)) {
            myFile = oid.length() >= 15 ? oid.substring(0, 15) : oid;
        } else if (!TextUtils.isEmpty(token)) {
            myFile = token.length() >= 15 ? token.substring(0, 15) : token;
        }
        return FWLUtil.getFile(myFile);
    }
}
