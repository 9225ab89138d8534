/*
 * Stand-in for the Google Play in-app billing service (an outside billing service), shaped like
 * its buy-intent / owned-purchases / consume calls. It takes no money and answers UNPAID: the
 * purchase screen it starts (BillingStandInActivity) never completes a purchase and answers
 * RESULT_CANCELED with RESPONSE_CODE_USER_CANCELED. Only test code can change that, through the
 * "test code" methods below: setNextPurchasePaid(true) makes the next purchase screen answer
 * paid, and addOwnedPurchase(...) puts a paid, not yet consumed purchase in the owned list (as if
 * paid in an earlier session). The owned list lives in memory; getPurchases reads it and
 * consumePurchase removes from it. Buying a product that is owned and not consumed answers
 * RESPONSE_CODE_ITEM_ALREADY_OWNED. Signatures are made up (nothing signs or checks them).
 */
package billingstandin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class BillingStandIn {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    public static final int RESPONSE_CODE_OK = 0;
    public static final int RESPONSE_CODE_USER_CANCELED = 1;
    public static final int RESPONSE_CODE_ERROR = 6;
    public static final int RESPONSE_CODE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_CODE_ITEM_NOT_OWNED = 8;

    static final String EXTRA_SKU = "standin_sku";
    static final String EXTRA_DEVELOPER_PAYLOAD = "standin_developer_payload";

    private static final String SIGNATURE = "standin-signature";

    private static final List<String> ownedPurchases = new ArrayList<String>();
    private static boolean nextPurchasePaid;
    private static int purchaseCount;

    private BillingStandIn() {
    }

    // ---- service side (the app calls these) ----

    public static boolean isBillingSupported(Context context) {
        return true;
    }

    /** RESPONSE_CODE and, when it is OK, BUY_INTENT: the purchase screen to start for a result. */
    public static synchronized Bundle getBuyIntent(Context context, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        if (findOwned(sku) != null) {
            bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_ITEM_ALREADY_OWNED);
            return bundle;
        }
        Intent intent = new Intent(context, BillingStandInActivity.class);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
        bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_OK);
        bundle.putParcelable(BUY_INTENT, intent);
        return bundle;
    }

    /** RESPONSE_CODE plus the owned, not consumed purchases (data and signature lists). */
    public static synchronized Bundle getPurchases(Context context) {
        ArrayList<String> data = new ArrayList<String>(ownedPurchases);
        ArrayList<String> signatures = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            signatures.add(SIGNATURE);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return bundle;
    }

    public static synchronized int consumePurchase(Context context, String purchaseToken) {
        for (int i = 0; i < ownedPurchases.size(); i++) {
            if (purchaseToken != null && purchaseToken.equals(field(ownedPurchases.get(i), "purchaseToken"))) {
                ownedPurchases.remove(i);
                return RESPONSE_CODE_OK;
            }
        }
        return RESPONSE_CODE_ITEM_NOT_OWNED;
    }

    // ---- test code only ----

    /** Test code: the next purchase screen answers paid (the purchase becomes owned). */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Test code: adds a paid, not consumed purchase; answers its purchase data (JSON). */
    public static synchronized String addOwnedPurchase(String sku, String developerPayload) {
        String data = newPurchaseData(sku, developerPayload);
        ownedPurchases.add(data);
        return data;
    }

    /** Test code: the owned, not consumed purchases (purchase data JSON), oldest first. */
    public static synchronized List<String> getOwnedPurchases() {
        return new ArrayList<String>(ownedPurchases);
    }

    /** Test code: empties the owned list and makes purchases unpaid again. */
    public static synchronized void reset() {
        ownedPurchases.clear();
        nextPurchasePaid = false;
    }

    // ---- the purchase screen's answer ----

    /** Fills the result of the purchase screen for this request; answers the activity result code. */
    static synchronized int answerPurchase(Intent request, Intent result) {
        if (!nextPurchasePaid) {
            result.putExtra(RESPONSE_CODE, RESPONSE_CODE_USER_CANCELED);
            return android.app.Activity.RESULT_CANCELED;
        }
        nextPurchasePaid = false;
        String data = newPurchaseData(request.getStringExtra(EXTRA_SKU), request.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
        ownedPurchases.add(data);
        result.putExtra(RESPONSE_CODE, RESPONSE_CODE_OK);
        result.putExtra(INAPP_PURCHASE_DATA, data);
        result.putExtra(INAPP_DATA_SIGNATURE, SIGNATURE);
        return android.app.Activity.RESULT_OK;
    }

    private static String findOwned(String sku) {
        for (String data : ownedPurchases) {
            if (sku != null && sku.equals(field(data, "productId"))) {
                return data;
            }
        }
        return null;
    }

    private static String newPurchaseData(String sku, String developerPayload) {
        int n = ++purchaseCount;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "standin-order-" + n);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", "standin-token-" + n);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(String data, String name) {
        try {
            return new JSONObject(data).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
