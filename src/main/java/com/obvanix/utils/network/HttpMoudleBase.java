package com.obvanix.utils.network;

import org.json.JSONObject;

/** An account-server answer: status (1 = OK), info (the server's code) and the data object. */
public class HttpMoudleBase {

    private int status;
    private int info;
    private JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
