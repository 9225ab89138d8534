/*
 * Part of the U8SDK framework stand-in (not served anywhere): the pay request a game fills.
 */
package com.u8.sdk;

public class PayParams {
    private String productId;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
