package com.obvanix.utils.config;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDInfo;

/**
 * The pd side's server domains. A debug URL set through the setters wins; otherwise the
 * production domain of the area in PDManager's PDInfo ("th" or any other) is used, read when
 * asked for, so it follows init.
 */
public class PDHttpContants {

    private static String accountDebugUrl;
    private static String userCenterDebugUrl;
    private static String billingDebugUrl;

    public static void PDSetAccountDebugUrl(String url) {
        accountDebugUrl = url;
    }

    public static void PDSetUserCenterDebugUrl(String url) {
        userCenterDebugUrl = url;
    }

    public static void PDSetBillingDebugUrl(String url) {
        billingDebugUrl = url;
    }

    public static String getAccountDomain() {
        return accountDebugUrl != null ? accountDebugUrl
                : isTh() ? "http://sgp-account.sdk-gateway.example" : "http://account.sdk-gateway.example";
    }

    public static String getUserCenterDomain() {
        return userCenterDebugUrl != null ? userCenterDebugUrl
                : isTh() ? "http://sgp-center.sdk-gateway.example" : "http://center.sdk-gateway.example";
    }

    public static String getBillingDomain() {
        return billingDebugUrl != null ? billingDebugUrl
                : isTh() ? "http://sgp-billing.sdk-gateway.example:8081" : "http://billing.sdk-gateway.example:8081";
    }

    private static boolean isTh() {
        PDInfo info = PDManager.getInstance().getPdInfo();
        return info != null && "th".equalsIgnoreCase(info.getDomainArea());
    }
}
