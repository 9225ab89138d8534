/*
 * Bridges the SDK's payment interface to Google Play billing through the GPPayHelper singleton.
 * init sets up the helper and, once setup succeeds, runs a silent pass over outstanding purchases.
 * doPay shows a progress hud, starts a purchase for the item in the bundle, and on success sends
 * the purchase for server verification. An already-owned error reroutes into the same
 * outstanding-purchase pass with the hud shown, while every other failure, including a thrown
 * exception, ends in a RESULT_CODE_FAIL pay callback.
 */
package com.obvanix.Channel.Impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.Channel.Google.GPPayHelper;
import com.obvanix.Channel.Google.Purchase;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPaymentResultCode;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDPayInterface;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.SystemUtils.PDResloadUtil;
import com.obvanix.utils.config.PDPayItem;

import java.util.List;

public class PDChannelPayImpl implements  PDPayInterface {
    
    public void init(final Context context, boolean isLog) {

        try {
            // Setup reports its outcome only through the listener; a synchronous throw from init
            // itself lands in the catch below and logs event 952.
            GPPayHelper.getInstance().init(context, isLog, "", new GPPayHelper.GooglePayInitListener() {

                @Override
                public void onInitSuccess() {
                    PDLog.i("初始化Google支付成功");
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "950", "");
                    // After a successful setup, purchases still held by the helper are resubmitted
                    // without a hud, since no user action started this pass.
                    doGoogleOrderPath(context, false);
                }

                @Override
                public void onInitError() {
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "951", "");
                    PDLog.e("初始化Google支付失败了");
                }
            });
        } catch (Exception e) {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "952", "");
            e.printStackTrace();
        }

    }

    /**
     * Expects a PDPayItem serialized under the key pdpayItem; a missing bundle or item throws
     * inside the try and reports RESULT_CODE_FAIL.
     */
    public void doPay(final Context context,Bundle dataBundle) {

        try {
            // When the helper cannot take payments, the user sees a not-supported message and the
            // pay callback gets a failure, and no purchase is started.
            if (GPPayHelper.getInstance().isCanPayment()) {
                PDProgressHelper.getInstance().showHud(context,// 显示等待框
                        (String) context.getText(PDResloadUtil.getString(context, "pd_sdk_tips_paying")));
                final PDPayItem mpdPayItem = (PDPayItem)dataBundle.getSerializable("pdpayItem");
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "959", mpdPayItem.getGoodsRegisterId());
                // The outcome arrives through the listener, not a return value.
                GPPayHelper.getInstance().doPay(mpdPayItem.getGoodsRegisterId(), mpdPayItem.getCallbackInfo(),
                        new GPPayHelper.GooglePayListener() {

                            @Override
                            public void onPaySuccess(Purchase paramPurchase,
                                                     String paramString1, String paramString2,
                                                     String paramString3) {
                                PDLog.e("支付成功");
                                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "961", mpdPayItem.getGoodsRegisterId());
                                // Verification gets true, the same flag value that
                                // doGoogleOrderPath passes when it shows its hud.
                                GPPayHelper.getInstance().doVerifyForServer(
                                        paramPurchase, true);
                            }

                            @Override
                            public void onPayError(int nResCode) {
                                // The hud is hidden on every error, and the already-owned branch
                                // reopens it through doGoogleOrderPath(context, true).
                                PDProgressHelper.getInstance().hideHud();
                                if (nResCode == 7) { // 已经付过款，但是没有回调服务器或者给到游戏内
                                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "963", mpdPayItem.getGoodsRegisterId());
                                    PDLog.e("Item Already Owned,start orderpath");
                                    // This branch sends no fail callback and instead verifies the
                                    // purchases the helper reports.
                                    doGoogleOrderPath(context, true);
                                } else {
                                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "962", mpdPayItem.getGoodsRegisterId());
                                    PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
                                    PDLog.e("支付失败");
                                }

                            }
                        });

            } else {
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "960", "");
                PDPopMsg.showMsg(context, context.getString(ResourcesUtil.getString("pd_sdk_tips_google_pay_nosupport")));
                PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
            }
        } catch (Exception e) {
            PDLog.e(e);
            PDPayCallback.callBackPay(PDPaymentResultCode.RESULT_CODE_FAIL);
        }

    }




    /**
     * Only requestCode, resultCode and data reach the helper, and the context goes unused.
     */
    public void onActivityResult(final Context context, final int requestCode, final int resultCode, final Intent data) {
        GPPayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the purchases the helper still holds and sends each one for server verification.
     * isShowTips controls both the hud around the pass and the flag given to doVerifyForServer: it
     * is false for the silent pass after init and true after an already-owned error.
     */
    public void doGoogleOrderPath(final Context context, final  boolean isShowTips){


        try{
            if (isShowTips) {
                PDProgressHelper.getInstance().showHud(context,// 显示等待框
                        (String) context.getText(PDResloadUtil.getString(context, "pd_sdk_tips_paying")));
            }

            // The hud is hidden only in the completion listener, so it stays up until onFinish
            // runs.
            GPPayHelper.getInstance().doOrderPatch(null, new GPPayHelper.GoogleOrderPatchListener() {
                @Override
                public void onFinish(List<Purchase> paramList) {
                    // An empty list skips the loop but still reaches the hide step below.
                    for(int i = 0 ; i < paramList.size(); i++){
                        GPPayHelper.getInstance().doVerifyForServer(paramList.get(i), isShowTips);
                    }

                    if (isShowTips) {
                        PDProgressHelper.getInstance().hideHud();
                    }

                }
            });
        }catch(Exception e){
            // A synchronous throw means onFinish may never run, so the hud opened above is closed
            // here.
            if (isShowTips) {
                PDProgressHelper.getInstance().hideHud();
            }
            e.printStackTrace();
        }

    }



}
