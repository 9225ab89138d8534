/*
 * Holds the SDK's process-wide state in a lazily created singleton and fronts its account,
 * float-window, payment and debug-URL calls. init has to run first. It stores the context, base
 * info and a fresh game-info object, sets up logging, Facebook events, resources and the local
 * database, and loads the payment implementation by class name. Later calls read that state: the
 * user-info updates change the held game info, hideFloatWindow checks the stored context, and
 * payment calls go through payInterface when it was loaded. init reports its outcome through
 * PDReflectResult, and most other entry points catch exceptions and log them.
 */
package com.obvanix.pd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWindowsManger;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.pd.config.PDInfo;
import com.obvanix.utils.CallBack.OnPDHandleCallback;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDPayInterface;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.PDUtils.SystemUtils;
import com.obvanix.utils.SystemUtils.SystemInfo;
import com.obvanix.utils.config.PDHttpContants;

public class PDManager {

    /**
     * Set in init and read by setPdGameInfo, the update methods, hideFloatWindow and
     * PDSDKonActivityResult.
     */
    private Context context;

    private PDInfo pdInfo;
    /**
     * init and logout replace this object wholesale, while the Update methods copy fields into
     * whichever object is held, so those methods need init to have run.
     */
    private PDGanmeInfo pdGameInfo;
    /**
     * Stays null when the payment class cannot be loaded or instantiated, and dopay and
     * PDSDKonActivityResult check for that.
     */
    private PDPayInterface payInterface;


    /*
    初始化渠道方法
     */
    public void init(final Context context, PDInfo pdinfo, OnPDHandleCallback callback) {

        try {

            // Facebook事件初始化
            FacebookSdk.sdkInitialize(context);
            // The cast requires an Activity; any other context throws ClassCastException, which
            // the outer catch turns into a RESULT_CODE_FAIL init callback.
            AppEventsLogger.activateApp(((Activity) context).getApplication());

            PDLog.setIsDebug(pdinfo.getDebugMoudle());
            // 初始化Callback
            PDReflectResult.setHandleCallback(callback);
            // The context is stored before setPdGameInfo below, which reads it to record the
            // network state.
            setContext(context);

            // PDSDK初始化
            setPdInfo(pdinfo);
            setPdGameInfo(new PDGanmeInfo());
            ResourcesUtil.init(context);

            SystemInfo.getInstance().setAppkey(pdinfo.getAppKey());

            // Database setup failures are swallowed so they never fail init.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().init(context, pdinfo.getAppKey());
                }
            } catch (Exception e) {
            }

            // 支付初始化
            try {
                // Loading by name lets the payment module be absent. A missing class or failed
                // cast is swallowed, which leaves payInterface null while init still reports
                // success.
                Class<?> channelAccessClass = Class.forName("com.obvanix.Channel.Impl.PDChannelPayImpl");
                payInterface = (PDPayInterface) channelAccessClass.newInstance();
                if (payInterface != null) {
                    payInterface.init(context, pdinfo.getDebugMoudle());
                }
            } catch (Exception e) {

            }


            // 初始化回调
            PDReflectResult.callBackInit(ResultCode.RESULT_CODE_SUCCESS);

        } catch (Exception e) {
            PDLog.e(e);
            // 初始化回调
            PDReflectResult.callBackInit(ResultCode.RESULT_CODE_FAIL);
        }
    }

    public void login(Context context, Bundle bundle) {

        try {

            Intent intent = new Intent(context, PDSDKMainActivity.class);
            // The caller's bundle is modified in place, and a null bundle throws and is only
            // logged.
            bundle.putInt("content", 1001);
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {

            PDLog.e(e);
        }

    }

    public void logout(Activity activity) {

        try {

            if (PDDBManager.getInstance() != null) {
                PDDBManager.getInstance().logout();
            }


        } catch (Exception e) {
        }

        // Logout reports success with an empty bundle even when the database logout threw.
        Bundle bundle = new Bundle();

        // A new game-info object discards the previous role and server fields and picks up the
        // current network state.
        PDManager.getInstance().setPdGameInfo(new PDGanmeInfo());

        PDManager.getInstance().hideFloatWindow(activity);
        PDReflectResult.callBackLogout(ResultCode.RESULT_CODE_SUCCESS, bundle);
    }

    /**
     * 更新用户信息
     *
     * @param pdGanmeInfo
     * @param UserInfoType 0 --根据事件类型去修改用户信息 1 --根据事件升级的等级去修改用户信息 2 --根据事件创建的角色去修改用户信息
     */
    public void updateUserInfo(PDGanmeInfo pdGanmeInfo, int UserInfoType) {
        // Any type other than 0, 1 or 2 matches no case and changes nothing.
        switch (UserInfoType) {
            case 0:
                UpdateBasePdGanmeInfo(pdGanmeInfo);
                break;
            case 1:
                UpdateLevelUpPdGanmeInfo(pdGanmeInfo);
                break;
            case 2:
                UpdateCreateRolePdGanmeInfo(pdGanmeInfo);
                break;

        }
    }

    // 获取上下文
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private static class SingletonHolder {

        private static PDManager instance = new PDManager();
    }

    /**
     * The holder class is initialized on first access, so the JVM's class-initialization rules
     * create the instance lazily and exactly once.
     */
    public static PDManager getInstance() {

        return SingletonHolder.instance;
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }

    public void setPdInfo(PDInfo pdInfo) {
        this.pdInfo = pdInfo;
    }

    public PDGanmeInfo getPdGameInfo() {
        return pdGameInfo;
    }

    /**
     * Keeps the passed object itself and writes the current network state into it, so a null
     * argument throws.
     */
    public void setPdGameInfo(PDGanmeInfo pdGameInfo) {

        this.pdGameInfo = pdGameInfo;

        this.pdGameInfo.setNetState(SystemUtils.getNetState(context));
    }

    /**
     * 根据事件类型去修改用户信息
     *
     * @param pdGanmeInfo
     */
    public void UpdateBasePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        // Copies ten fields and then refreshes the network state, but leaves channelId untouched,
        // unlike UpdatePdGanmeInfo.
        pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        pdGameInfo.setRolename(pdGanmeInfo.getRolename());
        pdGameInfo.setBalance(pdGanmeInfo.getBalance());
        pdGameInfo.setVipLevel(pdGanmeInfo.getVipLevel());
        pdGameInfo.setPartyName(pdGanmeInfo.getPartyName());
        pdGameInfo.setPushInfo(pdGanmeInfo.getPushInfo());
        pdGameInfo.setChannelOid(pdGanmeInfo.getChannelOid());

        pdGameInfo.setNetState(SystemUtils.getNetState(context));
    }

    /**
     * 根据创建角色信息去修改用户信息
     *
     * @param pdGanmeInfo
     */
    public void UpdateCreateRolePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        // Copies only the five server and role fields and does not refresh the network state;
        // UpdateLevelUpPdGanmeInfo below does exactly the same.
        pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        pdGameInfo.setRolename(pdGanmeInfo.getRolename());
    }

    /**
     * 根据升级事件去修改用户信息
     *
     * @param pdGanmeInfo
     */
    public void UpdateLevelUpPdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        pdGameInfo.setRolename(pdGanmeInfo.getRolename());
    }

    /**
     * The full copy, including channelId; updateUserInfo never dispatches here.
     */
    public void UpdatePdGanmeInfo(PDGanmeInfo pdGanmeInfo) {
        pdGameInfo.setServerId(pdGanmeInfo.getServerId());
        pdGameInfo.setServerName(pdGanmeInfo.getServerName());
        pdGameInfo.setRoleId(pdGanmeInfo.getRoleId());
        pdGameInfo.setRoleLevel(pdGanmeInfo.getRoleLevel());
        pdGameInfo.setRolename(pdGanmeInfo.getRolename());
        pdGameInfo.setBalance(pdGanmeInfo.getBalance());
        pdGameInfo.setVipLevel(pdGanmeInfo.getVipLevel());
        pdGameInfo.setPartyName(pdGanmeInfo.getPartyName());
        pdGameInfo.setPushInfo(pdGanmeInfo.getPushInfo());
        pdGameInfo.setChannelOid(pdGanmeInfo.getChannelOid());
        pdGameInfo.setChannelId(pdGanmeInfo.getChannelId());
        pdGameInfo.setNetState(SystemUtils.getNetState(context));
    }

    public void showFloatWindow(Activity activity) {

        PDFloatWindowsManger.showFloatWindow(activity);
    }

    public void showFloatWindow(Activity activity, int gravity) {

        PDFloatWindowsManger.showFloatWindow(activity, gravity);
    }

    public void hideFloatWindow(Activity activity) {
        // This call does nothing until init has stored a context.
        if (getContext() != null) {
            PDFloatWindowsManger.hideFloatWindow(activity);
        }
    }

    @Deprecated
    public void usercenter(Context context, Bundle bundle) {

        try {

            Intent intent = new Intent(context, PDSDKMainActivity.class);
            bundle.putInt("content", 1003);
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {

            PDLog.e(e);
        }
    }

    /**
     * Opening the web user center also clears the tips point on the float window.
     */
    public void usercenter(Activity activity) {

        try {

            // 新接口
            Intent intentUserCenter = new Intent(activity, PDFloatWebActivity.class);
            activity.startActivity(intentUserCenter);
            PDFloatWindowsManger.hideTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }


    public void callTipsPoint() {
        try {
            PDFloatWindowsManger.callTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }


    public void hideTipsPoint() {
        try {

            PDFloatWindowsManger.hideTipsPoint();
        } catch (Exception e) {
            PDLog.e(e);
        }
    }

    public void dopay(Context context, Bundle bundle) {

        // Without a loaded payment implementation, only a not-supported message is shown and no
        // pay callback fires.
        if (payInterface != null) {
            payInterface.doPay(context,bundle);
        } else {
            PDPopMsg.showMsg(context, context.getString(ResourcesUtil.getString("pd_sdk_tips_google_pay_nosupport")));
        }

    }


    /**
     * PDSDK 调用onActivityResult的地方
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void PDSDKonActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards with the context stored at init rather than one from the caller. The host
        // activity has to route its onActivityResult here for the payment implementation to see
        // results.
        if (payInterface != null) {
            payInterface.onActivityResult(context, requestCode, resultCode, data);
        }

    }

    public void PDSetDebugAccountURL(String debugAccountUrl){

        // Only forwards to PDHttpContants, and the other two debug setters do the same for the
        // user-center and billing URLs.
        PDHttpContants.PDSetAccountDebugUrl(debugAccountUrl);

    }

    public void PDSetDebugUserCenterURL(String debugUserCenterURl){

        PDHttpContants.PDSetUserCenterDebugUrl(debugUserCenterURl);
    }

    public void PDSetDebugBillingURL(String debugBillingUrl){

        PDHttpContants.PDSetBillingDebugUrl(debugBillingUrl);
    }


}
