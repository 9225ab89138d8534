package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.utils.CallBack.OnPDHandleCallback;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * Sends the pd side's results to the registered callback as JSON with an int "state_code" and the
 * bundle's keys at the top level. Codes: 100/101 init, 102/103 login, 104/105 logout, 111 user
 * centre loaded, 112 customer service requested from the user centre.
 */
public class PDReflectResult {

    private static OnPDHandleCallback sHandleCallback;

    public static void setHandleCallback(OnPDHandleCallback callback) {
        sHandleCallback = callback;
    }

    public static void callBackInit(int resultCode) {
        send(resultCode == ResultCode.RESULT_CODE_SUCCESS ? 100 : 101, null);
    }

    public static void callBackLogin(int resultCode, Bundle bundle) {
        if (resultCode == ResultCode.RESULT_CODE_SUCCESS) {
            // The user centre and the float window read the signed-in user from the game info.
            PDGanmeInfo gameInfo = PDManager.getInstance().getPdGameInfo();
            if (gameInfo != null && bundle != null) {
                gameInfo.setToken(bundle.getString("token"));
                gameInfo.setGameUid(bundle.getString("userid"));
            }
            send(102, bundle);
        } else {
            send(103, bundle);
        }
    }

    public static void callBackLogout(int resultCode, Bundle bundle) {
        send(resultCode == ResultCode.RESULT_CODE_SUCCESS ? 104 : 105, bundle);
    }

    public static void callBackUserInitCenter(int resultCode, Bundle bundle) {
        send(111, bundle);
    }

    public static void callBackFAQ(int resultCode, Bundle bundle) {
        send(112, bundle);
    }

    /**
     * Builds {"state_code":code, <bundle keys>} and hands it to the registered callback.
     */
    public static void send(int stateCode, Bundle bundle) {
        try {
            JSONObject json = new JSONObject();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                }
            }
            json.put("state_code", stateCode);
            if (sHandleCallback != null) {
                sHandleCallback.onCommonResult(json.toString());
            } else {
                PDLog.e("no handle callback for state_code " + stateCode);
            }
        } catch (Exception e) {
            PDLog.e(e);
        }
    }
}
