package com.obvanix.sdk.channel.platform.core;

import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.core.result.ResultHandle;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Turns each platform outcome into the result JSON ({"state_code", "message", "data"}) and hands
 * it to the installed callback. State codes:
 * <pre>
 * init          400 success, 401 failed
 * login         300 success, 301 failed, 302 cancelled
 * logout        200 success, 201 failed
 * exit          1103 success, 1102 otherwise
 * product list  800 success (data = goods JSON array), 801 failed (message = error text)
 * pay           the Result value itself: 1 success, -1 failed, 0 cancelled (ResultHandle.getPayResult)
 * host          900 success, 901 failed
 * pay history   1000 success, 1001 failed
 * verify token  1400 success, 1401 failed
 * web page      600 success, 601 failed, 602 cancelled
 * share         1200 success, 1201 failed, 1202 cancelled
 * image path    1500 success (data = path), 1501 failed
 * save image    1502 success (data = uri), 1503 failed
 * voice         the voice JSON of ResultHandle, as it is
 * </pre>
 * With no callback installed a result is dropped.
 */
public class PlatformCallbackHandle {
    private static OnHandleCallback callback;

    public static void setCallback(OnHandleCallback handleCallback) {
        callback = handleCallback;
    }

    public static void callBackInit(int result) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getCommonResult(400, "init success", new Bundle()));
        } else {
            send(ResultHandle.getCommonResult(401, "init failed", new Bundle()));
        }
    }

    public static void callBackLogin(int result, Bundle bundle) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getLoginResult(300, "login success", bundle));
        } else if (result == Result.CANCEL) {
            send(ResultHandle.getLoginResult(302, "login cancel", bundle));
        } else {
            send(ResultHandle.getLoginResult(301, "login failed", bundle));
        }
    }

    public static void callBackLogout(int result) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getCommonResult(200, "logout success", new Bundle()));
        } else {
            send(ResultHandle.getCommonResult(201, "logout failed", new Bundle()));
        }
    }

    public static void callBackExit(int result) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getCommonResult(1103, "exit", new Bundle()));
        } else {
            send(ResultHandle.getCommonResult(1102, "exit not done", new Bundle()));
        }
    }

    public static void callBackPay(int result, String uid, String orderId, GoodsItem goodsItem) {
        String message;
        if (result == Result.SUCCESS) {
            message = "pay success";
        } else if (result == Result.CANCEL) {
            message = "pay cancel";
        } else {
            message = "pay failed";
        }
        send(ResultHandle.getPayResult(result, uid, orderId, goodsItem, message));
    }

    /**
     * @param data on success the goods JSON array, on failure the error text
     */
    public static void callBackProductData(int result, String data) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getCommonResult(800, "product data success", nonNull(data)));
        } else {
            send(ResultHandle.getCommonResult(801, nonNull(data), nonNull(data)));
        }
    }

    public static void callBackHost(int result, String data) {
        common(result, 900, 901, 901, "host", data);
    }

    public static void callbackPayHistory(int result, String data) {
        common(result, 1000, 1001, 1001, "pay history", data);
    }

    public static void callbackVerifyToken(int result, String data) {
        common(result, 1400, 1401, 1401, "verify token", data);
    }

    public static void callBackBaseWebview(int result, String data) {
        common(result, 600, 601, 602, "webview", data);
    }

    public static void callBackShare(int result) {
        common(result, 1200, 1201, 1202, "share", "");
    }

    public static void callBackImagePath(int result, String path) {
        common(result, 1500, 1501, 1501, "image path", path);
    }

    public static void callBackSaveImage(int result, String msg) {
        common(result, 1502, 1503, 1503, "save image", msg);
    }

    public static void callBackVoice(String json) {
        send(json);
    }

    private static void common(int result, int success, int failed, int cancel, String what, String data) {
        if (result == Result.SUCCESS) {
            send(ResultHandle.getCommonResult(success, what + " success", nonNull(data)));
        } else if (result == Result.CANCEL) {
            send(ResultHandle.getCommonResult(cancel, what + " cancel", nonNull(data)));
        } else {
            send(ResultHandle.getCommonResult(failed, what + " failed", nonNull(data)));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void send(String json) {
        OnHandleCallback current = callback;
        if (current == null) {
            PlatformLog.e("no result callback installed, result dropped: " + json);
            return;
        }
        PlatformLog.d("result to game: " + json);
        current.onCommonResult(json);
    }
}
