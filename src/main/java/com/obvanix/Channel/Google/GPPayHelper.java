package com.obvanix.Channel.Google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPaymentResultCode;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billingstandin.BillingStandIn;

/**
 * Google Play in-app billing for the pay channel (singleton). The purchase screen is started for a
 * result on the Activity given to init, so its result must be forwarded to onActivityResult. A paid
 * purchase is verified by the billing server and consumed only after the server accepts it.
 */
public class GPPayHelper {

    /** Request code of the purchase screen. */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    public interface GooglePayInitListener {
        void onInitSuccess();

        void onInitError();
    }

    public interface GooglePayListener {
        void onPaySuccess(Purchase purchase, String purchaseData, String signature, String developerPayload);

        void onPayError(int resCode);
    }

    public interface GoogleOrderPatchListener {
        void onFinish(List<Purchase> purchases);
    }

    private Context mContext;
    private boolean mSetupDone;
    private GooglePayListener mPayListener;

    private static class SingletonHolder {
        private static GPPayHelper instance = new GPPayHelper();
    }

    public static GPPayHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The setup result comes back later on the main thread, as a billing service connection does,
     * so it reaches the listener after the caller's own init has finished. The key is the public
     * key for checking signatures locally; it is empty, so no local check is made.
     */
    public void init(Context context, boolean isLog, String key, final GooglePayInitListener listener) {
        mContext = context;
        mSetupDone = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BillingStandIn.isBillingSupported(mContext)) {
                    mSetupDone = true;
                    listener.onInitSuccess();
                } else {
                    listener.onInitError();
                }
            }
        });
    }

    public boolean isCanPayment() {
        return mSetupDone;
    }

    public void doPay(String sku, String payload, GooglePayListener listener) {
        if (!mSetupDone || !(mContext instanceof Activity)) {
            listener.onPayError(BillingStandIn.RESPONSE_CODE_ERROR);
            return;
        }
        Bundle buy = BillingStandIn.getBuyIntent(mContext, sku, payload);
        int response = buy.getInt(BillingStandIn.RESPONSE_CODE, BillingStandIn.RESPONSE_CODE_ERROR);
        if (response != BillingStandIn.RESPONSE_CODE_OK) {
            PDLog.e("getBuyIntent failed: " + response);
            listener.onPayError(response);
            return;
        }
        mPayListener = listener;
        Intent intent = buy.getParcelable(BillingStandIn.BUY_INTENT);
        ((Activity) mContext).startActivityForResult(intent, PURCHASE_REQUEST_CODE);
    }

    /**
     * Handles the purchase screen's result. Answers false for other request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        GooglePayListener listener = mPayListener;
        mPayListener = null;
        if (listener == null) {
            return true;
        }
        int response;
        if (data == null) {
            response = resultCode == Activity.RESULT_CANCELED
                    ? BillingStandIn.RESPONSE_CODE_USER_CANCELED : BillingStandIn.RESPONSE_CODE_ERROR;
        } else {
            response = data.getIntExtra(BillingStandIn.RESPONSE_CODE, BillingStandIn.RESPONSE_CODE_ERROR);
        }
        if (resultCode != Activity.RESULT_OK || response != BillingStandIn.RESPONSE_CODE_OK) {
            PDLog.e("purchase not completed: " + response);
            listener.onPayError(response);
            return true;
        }
        String purchaseData = data.getStringExtra(BillingStandIn.INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(BillingStandIn.INAPP_DATA_SIGNATURE);
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData, signature);
        } catch (Exception e) {
            PDLog.e(e);
            listener.onPayError(BillingStandIn.RESPONSE_CODE_ERROR);
            return true;
        }
        listener.onPaySuccess(purchase, purchaseData, signature, purchase.getDeveloperPayload());
        return true;
    }

    /**
     * Sends the purchase to the billing server. When the server accepts it, the purchase is
     * consumed. With isShowTips the game is told the outcome and the HUD is hidden; without it
     * (the silent check at start-up) nothing is reported.
     */
    public void doVerifyForServer(final Purchase purchase, final boolean isShowTips) {
        try {
            JSONObject body = new JSONObject();
            body.put("purchaseData", purchase.getOriginalJson());
            body.put("signature", purchase.getSignature());
            body.put("developerPayload", purchase.getDeveloperPayload());
            body.put("productId", purchase.getSku());
            body.put("purchaseToken", purchase.getToken());
            PDHttpBase.PDDoPostBilling(mContext, PDHttpContants.getBillingDomain() + "/google/verify", body,
                    new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpMoudleBase result) {
                            BillingStandIn.consumePurchase(mContext, purchase.getToken());
                            if (isShowTips) {
                                PDProgressHelper.getInstance().hideHud();
                                PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_SUCCESS);
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String content) {
                            PDLog.e("verify failed: " + statusCode + " " + content);
                            if (isShowTips) {
                                PDProgressHelper.getInstance().hideHud();
                                PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
                            }
                        }
                    });
        } catch (Exception e) {
            PDLog.e(e);
            if (isShowTips) {
                PDProgressHelper.getInstance().hideHud();
                PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
            }
        }
    }

    /**
     * Lists the purchases that are owned and not yet consumed. The first argument is unused.
     */
    public void doOrderPatch(Object unused, GoogleOrderPatchListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        if (mSetupDone) {
            Bundle owned = BillingStandIn.getPurchases(mContext);
            List<String> dataList = owned.getStringArrayList(BillingStandIn.INAPP_PURCHASE_DATA_LIST);
            List<String> signatureList = owned.getStringArrayList(BillingStandIn.INAPP_DATA_SIGNATURE_LIST);
            if (owned.getInt(BillingStandIn.RESPONSE_CODE, BillingStandIn.RESPONSE_CODE_ERROR) == BillingStandIn.RESPONSE_CODE_OK
                    && dataList != null && signatureList != null) {
                for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
                    try {
                        purchases.add(new Purchase(dataList.get(i), signatureList.get(i)));
                    } catch (Exception e) {
                        PDLog.e(e);
                    }
                }
            }
        }
        listener.onFinish(purchases);
    }
}
