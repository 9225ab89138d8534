package com.obvanix.sdk.game.platform.bean;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;

/**
 * A product as the game knows it (from the goods list, state 800) and pays for; the channel side
 * reads it as the GoodsItem it is.
 */
public class Goods extends GoodsItem {

    public Goods(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice) {
        super(goodsName, goodsNumber, goodsId, goodsRegisterId, goodsPrice);
    }
}
