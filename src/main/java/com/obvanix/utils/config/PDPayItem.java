package com.obvanix.utils.config;

import java.io.Serializable;

/**
 * One Google Play purchase request. goodsRegisterId is the store product id; callbackInfo is the
 * server order id, sent to the store as the developer payload.
 */
public class PDPayItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsName;
    private String goodsNumber;
    private String goodsId;
    private String goodsRegisterId;
    private Double goodsPrice;
    private String callbackInfo;

    public PDPayItem(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId,
                     Double goodsPrice, String callbackInfo) {
        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
        this.goodsId = goodsId;
        this.goodsRegisterId = goodsRegisterId;
        this.goodsPrice = goodsPrice;
        this.callbackInfo = callbackInfo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsRegisterId() {
        return goodsRegisterId;
    }

    public Double getGoodsPrice() {
        return goodsPrice;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
