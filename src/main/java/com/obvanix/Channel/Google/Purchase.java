package com.obvanix.Channel.Google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play in-app purchase: the purchase data JSON as the billing service returned it,
 * its signature, and the fields read from the JSON.
 */
public class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.purchaseToken = json.optString("purchaseToken");
        this.developerPayload = json.optString("developerPayload");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
