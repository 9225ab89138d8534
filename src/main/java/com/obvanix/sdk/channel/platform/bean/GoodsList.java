package com.obvanix.sdk.channel.platform.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list. toString() gives the JSON array the game reads with state 800; fromJson
 * reads the same array shape from the goods server.
 */
public class GoodsList {
    private final List<GoodsItem> goodsList;

    public GoodsList(List<GoodsItem> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Builds the list from a JSON array whose items have the keys goods_name, goods_number,
     * goods_id, goods_register_id, goods_price (required) and goods_describe, goods_icon, type
     * (optional). Anything else throws IllegalArgumentException.
     */
    public static GoodsList fromJson(String jsonArray) {
        if (jsonArray == null) {
            throw new IllegalArgumentException("not a goods list: null");
        }
        List<GoodsItem> items = new ArrayList<GoodsItem>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GoodsItem item = new GoodsItem(o.getString("goods_name"), o.getString("goods_number"),
                        o.getString("goods_id"), o.getString("goods_register_id"), o.getDouble("goods_price"));
                item.setGoodsDescribe(o.optString("goods_describe", ""));
                item.setGoodsIcon(o.optString("goods_icon", ""));
                item.setType(o.optInt("type", 0));
                items.add(item);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a goods list: " + e.getMessage());
        }
        return new GoodsList(items);
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (GoodsItem item : goodsList) {
                JSONObject o = new JSONObject();
                o.put("goods_name", item.getGoodsName());
                o.put("goods_number", item.getGoodsNumber());
                o.put("goods_id", item.getGoodsId());
                o.put("goods_register_id", item.getGoodsRegisterId());
                o.put("goods_describe", item.getGoodsDescribe());
                o.put("goods_icon", item.getGoodsIcon());
                o.put("goods_price", item.getGoodsPrice().doubleValue());
                o.put("type", item.getType());
                array.put(o);
            }
        } catch (JSONException e) {
            // only a NaN or infinite price can get here; the items read so far are kept
        }
        return array.toString();
    }
}
