package com.obvanix.sdk.channel.platform.bean;

/**
 * One product as the goods server lists it. goodsNumber is a numeric string.
 */
public class GoodsItem {
    private String goodsName;
    private String goodsNumber;
    private String goodsId;
    private String goodsRegisterId;
    private double goodsPrice;
    private String goodsDescribe = "";
    private String goodsIcon = "";
    private int type;

    public GoodsItem(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice) {
        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
        this.goodsId = goodsId;
        this.goodsRegisterId = goodsRegisterId;
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GoodsItem{goodsName=" + goodsName + ", goodsNumber=" + goodsNumber + ", goodsId=" + goodsId
                + ", goodsRegisterId=" + goodsRegisterId + ", goodsPrice=" + goodsPrice
                + ", goodsDescribe=" + goodsDescribe + ", goodsIcon=" + goodsIcon + ", type=" + type + "}";
    }
}
