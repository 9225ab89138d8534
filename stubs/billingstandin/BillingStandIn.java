/*
 * Stand-in for the Google Play in-app billing service (an outside billing service), shaped like
 * its buy-intent / owned-purchases / consume calls. It takes no money and answers UNPAID: the
 * purchase screen it starts (BillingStandInActivity) never completes a purchase and answers
 * RESULT_CANCELED with RESPONSE_CODE_USER_CANCELED. The store's record of what this device owns
 * and has not consumed (purchase data JSON) is kept in the shared preferences "billing_standin",
 * key "owned"; getPurchases reads it, consumePurchase removes from it, and nothing here ever adds
 * to it. Buying a product that is owned answers RESPONSE_CODE_ITEM_ALREADY_OWNED.
 */
package billingstandin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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

    public static final String PREFS = "billing_standin";
    public static final String OWNED = "owned";

    private BillingStandIn() {
    }

    public static boolean isBillingSupported(Context context) {
        return true;
    }

    /** RESPONSE_CODE and, when it is OK, BUY_INTENT: the purchase screen to start for a result. */
    public static synchronized Bundle getBuyIntent(Context context, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        JSONArray owned = owned(context);
        for (int i = 0; i < owned.length(); i++) {
            if (sku != null && sku.equals(field(owned.optString(i), "productId"))) {
                bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_ITEM_ALREADY_OWNED);
                return bundle;
            }
        }
        bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_OK);
        bundle.putParcelable(BUY_INTENT, new Intent(context, BillingStandInActivity.class));
        return bundle;
    }

    /** RESPONSE_CODE plus the owned, not consumed purchases (data and signature lists). */
    public static synchronized Bundle getPurchases(Context context) {
        JSONArray owned = owned(context);
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (int i = 0; i < owned.length(); i++) {
            data.add(owned.optString(i));
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESPONSE_CODE_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return bundle;
    }

    public static synchronized int consumePurchase(Context context, String purchaseToken) {
        JSONArray owned = owned(context);
        for (int i = 0; i < owned.length(); i++) {
            if (purchaseToken != null && purchaseToken.equals(field(owned.optString(i), "purchaseToken"))) {
                owned.remove(i);
                prefs(context).edit().putString(OWNED, owned.toString()).commit();
                return RESPONSE_CODE_OK;
            }
        }
        return RESPONSE_CODE_ITEM_NOT_OWNED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONArray owned(Context context) {
        try {
            return new JSONArray(prefs(context).getString(OWNED, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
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
