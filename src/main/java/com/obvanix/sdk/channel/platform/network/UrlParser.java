/*
 * Builds the full server URLs the SDK calls by joining a host, picked from two settings, with
 * fixed path constants. Each host method except getVoiceUploadUrl reads the PD_DOMAIN_AREA channel
 * parameter, where "th" in any case picks the regional host set, and the config debug mode, 0 for
 * release and 1 for test; in test mode a debug_* channel parameter wins over the built-in test
 * host. getGatewayURL and getPlatformKeyUrl add /sdk-service and the app key after getHost, while
 * getGetVerifyTokenUrl adds /sdk-gameserver after getTokenHost. One shared instance comes from
 * getInstance, and PD_KEY_MODE is a static switch with a plain getter and setter.
 */
package com.obvanix.sdk.channel.platform.network;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

public class UrlParser {

    public final static String GET_BILLING_CONNECT = ""; // 从渠道获取计费的链接
    private static int flag_billing_ip = 1; // 用于判断用渠道的IP还是固定的IP

    /**
     * The path constants start with "/", which fits getGatewayURL appending its argument right
     * after the app key with no separator; PD_CHANNEL_ID is the only one without it.
     */
    public final static String GEI_HOST = "/serverlist/query.json"; // 获取服务器列表链接
    public final static String GEI_CHANNEL_INFO_KEY = "/cs/getChannelInfo.json"; // 获取渠道配置信息链接
    public final static String PAY_YYBBENFIT = "/order/getBalance.json"; // 应用宝专区积分余额链接
    public final static String CS_LOGIN = "/activity/im/connect.do"; // 获取客服登录url链接
    public final static String VERIFY_ORDER = "/order/verify.json"; // 校验订单链接
    public final static String ORDER_LIST = "/order/query.json"; // 查询订单链接
    public final static String CREATE_ORDER_FROM_SERVER = "/order/serverCreate.json"; // 从服务器创建订单链接
    public final static String PAY_NOTIFY = "/order/payNotify.json"; // 通知订单状态更改链接
    public final static String PRODUCT_LIST = "/goods/goodslist.json"; // 获取PF商品数据链接
    public final static String HW_AUTH = "/cs/verify.json"; // 华为验证链接
    /**
     * Ends with "/", so getPlatformKeyUrl with filename "a.json" yields host + /sdk-service/ + app
     * key + /serverconfig/a.json.
     */
    public final static String GEI_PLATFORM_PROPERTY_KEY = "/serverconfig/"; // 获取平台私有配置信息链接
    public final static String GEI_BASE_WEBVIEW = "/html/dispatch/list.html"; // 获取base webview 参数链接
    public final static String PD_CHANNEL_ID = "2010011001"; // PD_CHANNEL_ID
    public final static String GEI_BILLING_KEY = "/version/update.json"; // 获取计费的重要参数链接
    public static final String GET_NEW_VERSION_FROM_SERVER = "/version/getNewVersion.json"; // 获取新版本链接
    public static final String GET_VERIFY_TOKEN = "/superme";//获取服务器的验证token接口
    public static final String GET_FIRST_SCREEN = "/screen/show.json";//获取闪屏图片
    /**
     * The two values stored in PD_KEY_MODE, which starts as PD_KEY_MODE_OFF.
     */
    public final static int PD_KEY_MODE_OFF = 0;
    public final static int PD_KEY_MODE_ON = 1;
    /**
     * QQHPAY的测试用key
     */
    private static final String QQH_APPKEY = "YOUR_QQH_APPKEY";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static UrlParser urlParser = new UrlParser();
    private static int PD_KEY_MODE = PD_KEY_MODE_OFF;

    private UrlParser() {

    }

    public static UrlParser getInstance() {
        return urlParser;
    }

    public static int getPdKeyMode() {
        return PD_KEY_MODE;
    }

    /**
     * Accepts any int with no check against the two mode constants.
     */
    public static void setPdKeyMode(int pd_key_mode) {
        PD_KEY_MODE = pd_key_mode;
    }

    /**
     * Debug mode 0 returns the release billing host and 1 returns debug_billing_url when set, else
     * the built-in test host; any other mode falls out of the switch and returns null.
     */
    private String getHost() {
        String strDomianArea = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        // toLowerCase makes "TH" and "th" match; every other area, including an unrecognised one,
        // uses the default host set.
        if (strDomianArea.toLowerCase().equals("th")) {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                    return "http://sgp-billing.sdk-gateway.example:8081";
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_billing_url");
                    if (debugHost == null) {
                        debugHost = "http://sgp-billingtest.sdk-gateway.example:8081";
                    }
                    return debugHost;
                default:
                    break;
            }
        } else {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                    return "http://billing.sdk-gateway.example:8081";
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_billing_url");
                    if (debugHost == null) {
                        debugHost = "http://billingtest.sdk-gateway.example:8081";
                    }
                    return debugHost;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * url统一处理
     *
     * @param url 接口路径
     * @return 完整的url
     */
    public String getGatewayURL(String url) {
        // When the app key equals QQH_APPKEY, ignoring case, the app key segment is left out. With
        // app key "abc", mode 0 and ORDER_LIST, the result is the billing host +
        // /sdk-service/abc/order/query.json.
        return InstanceCore.getConfig().getAppKey().equalsIgnoreCase(QQH_APPKEY) ? getHost()
                + "/sdk-service" + url : getHost() + "/sdk-service"
                + "/" + InstanceCore.getConfig().getAppKey() + url;
    }

    /**
     * Unlike getGatewayURL, this always includes the app key.
     */
    public String getPlatformKeyUrl(String path, String filename) {
        String str = getHost()
                + "/sdk-service"
                + "/"
                + InstanceCore.getConfig().getAppKey() + path;
        // For channel id 1000000002 with a non-empty ecid parameter, "/" + ecid + "/" is inserted
        // between path and filename; otherwise filename follows path directly.
        if (InstanceCore.getConfig().getChannelId().equals("1000000002")) {
            if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                str = str + "/" + PlatformConfig.getChannelParam("ecid") + "/";
            }
        }
        return str + filename;
    }

    /**
     * 获得客服接口url地址
     *
     * @return 客服url地址
     */
    public String getCustomerServiceHost(String url) {
        String strDomianArea = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String str = "";
        if (strDomianArea.toLowerCase().equals("th")) {
            // Here the default case shares the release branch, so an unknown debug mode gets the
            // release host instead of null as in getHost; the url argument is then appended with
            // no separator.
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    str = "http://sgp-activity.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_customer_url");
                    if (debugHost == null) {
                        debugHost = "http://sgp-activitytest.sdk-gateway.example:9181";
                    }
                    str = debugHost;
                    break;
            }
            str = str + url;
        } else {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    str = "http://activity.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_customer_url");
                    if (debugHost == null) {
                        debugHost = "http://activitytest.sdk-gateway.example:9181";
                    }
                    str = debugHost;
                    break;
            }
            str = str + url;
        }
        return str;
    }

    /**
     * 获得客服web url
     *
     * @return 客服url
     */
    public String getCustomerServiceWebUrl() {
        String strDomianArea = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String customerServiceWeb = "";
        if (strDomianArea.toLowerCase().equals("th")) {
            // Returns a base address with no path; in test mode it logs an error when
            // debug_customer_web_url is unset and falls back to the built-in test address.
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    customerServiceWeb = "http://sgp-member.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    customerServiceWeb = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (customerServiceWeb == null) {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        customerServiceWeb = "http://sgp-accounttest.sdk-gateway.example:9080";
                    }
                    break;
            }
        } else {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    customerServiceWeb = "http://member.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    customerServiceWeb = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (customerServiceWeb == null) {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        customerServiceWeb = "http://accounttest.sdk-gateway.example:9080";
                    }
                    break;
            }
        }
        return customerServiceWeb;
    }

    /**
     * 获得BASE WEB url
     *
     * @return url
     */
    public String getBaseWebUrl() {
        String strDomianArea = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String webBaseUrl = "";
        if (strDomianArea.toLowerCase().equals("th")) {
            // Same choice as getCustomerServiceWebUrl, using debug_base_web_url in test mode and
            // logging when it is unset.
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    webBaseUrl = "http://sgp-www.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    webBaseUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (webBaseUrl == null) {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        webBaseUrl = "http://sgp-qa.test-www.sdk-gateway.example";
                    }
                    break;
            }
        } else {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                default:
                    webBaseUrl = "http://www.sdk-gateway.example";
                    break;
                case 1: // 测试版本
                    webBaseUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (webBaseUrl == null) {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        webBaseUrl = "http://qa.test-www.sdk-gateway.example";
                    }
                    break;
            }
        }
        return webBaseUrl;
    }

    /**
     * 获得服务器验证Token的URL地址
     *
     * @return 服务器验证token的网址
     */
    private String getTokenHost() {
        String strDomianArea = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        if (strDomianArea.toLowerCase().equals("th")) {
            // Picks hosts exactly as getHost does, but logs an error asking for debug_billing_url
            // before using the built-in test host.
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                    return "http://sgp-billing.sdk-gateway.example:8081";
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_billing_url");
                    if (debugHost == null) {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        debugHost = "http://sgp-billingtest.sdk-gateway.example:8081";
                    }
                    return debugHost;
                default:
                    break;
            }
        } else {
            switch (InstanceCore.getConfig().getDebugMode()) {
                case 0: // 发布版本
                    return "http://billing.sdk-gateway.example:8081";
                case 1: // 测试版本
                    String debugHost = PlatformConfig.getChannelParam("debug_billing_url");
                    if (debugHost == null) {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        debugHost = "http://billingtest.sdk-gateway.example:8081";
                    }
                    return debugHost;
                default:
                    break;
            }
        }
        return null;
    }

    public String getGetVerifyTokenUrl(String url) {
        // Same shape as getGatewayURL with /sdk-gameserver in place of /sdk-service; with app key
        // "abc" and url "/x" the result is the token host + /sdk-gameserver/abc/x.
        return InstanceCore.getConfig().getAppKey().equalsIgnoreCase(QQH_APPKEY) ? getTokenHost()
                + "/sdk-gameserver" + url : getTokenHost() + "/sdk-gameserver"
                + "/" + InstanceCore.getConfig().getAppKey() + url;
    }

    /**
     * 获取语音上传的url
     *
     * @return 语音上传的url
     */
    public String getVoiceUploadUrl() {
        String url;
        // Ignores PD_DOMAIN_AREA; any mode other than 1 gets the release upload address.
        switch (InstanceCore.getConfig().getDebugMode()) {
            case 1:
                url = PlatformConfig.getChannelParam("debug_voice_url");
                // A configured debug_voice_url gets "/upload" appended, e.g. a value ending in
                // /api becomes .../api/upload, while the built-in fallback is already a complete
                // upload address.
                url = url == null ? "http://pdvoicetest.sdk-gateway.example:8888/pdvoice/api/upload" : url + "/upload";
                break;
            case 0:
            default:
                url = "http://pdvoice.sdk-gateway.example:8080/pdvoice/api/upload";
                break;
        }
        return url;
    }
}
