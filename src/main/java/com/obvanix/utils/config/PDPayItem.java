package com.obvanix.utils.config;

import java.io.Serializable;

/**
 * One Google Play purchase request. goodsRegisterId is the store product id; callbackInfo is the
 * server order id, sent to the store as the developer payload.
 */
public class PDPayItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsRegisterId;
    private String callbackInfo;

    public PDPayItem(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId,
                     Double goodsPrice, String callbackInfo) {
        this.goodsRegisterId = goodsRegisterId;
        this.callbackInfo = callbackInfo;
    }

    public String getGoodsRegisterId() {
        return goodsRegisterId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
