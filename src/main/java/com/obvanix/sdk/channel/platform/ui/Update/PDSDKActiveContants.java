/*
 * Holds two kinds of constants. The int codes go into the intent's "content" extra, where the
 * manager sets them and the activity switches on them. The string tags are the ones the activity
 * uses to pick and register the matching update fragment.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

/**
 * 弹出页面的常量
 */
public class PDSDKActiveContants
{
    public static class ZLDialogFragmentTag
    {
        public static final String ZL_DIALOG_FRAGMENT_TYPE_UPDATE = "PDSDKUpdateFragment";
        public static final String ZL_DIALOG_FRAGMENT_TYPE_UPDATE_URL = "PDSDKUpdateUrlFragment";
    }

    // 直接更新和后台抓取跳转
    public static final int ZL_FRAGMENT_TYPE_UPDATE            =  1001;// 更新流程
    public static final int ZL_FRAGMENT_TYPE_UPDATE_URL        =  1002;// 更新流程
}
