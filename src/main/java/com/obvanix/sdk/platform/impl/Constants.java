/*
 * Builds the web payment base URL by joining a host chosen from the configured debug mode with a
 * fixed path.
 */
package com.obvanix.sdk.platform.impl;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public class Constants {
    private static  String BLUEPAY_URL = "/passport/bluepay.example";
    // 获取支付URL
    public static String getBluePayWebUrl(){
        String bluepayUrl = null;
        // Mode 0 uses the fixed test host. Mode 1 uses the debug_bluepay_url param, or that same
        // host when the param is absent. Any other mode, such as 2, returns null.
        switch (InstanceCore.getConfig().getDebugMode()){
            case 0:
                bluepayUrl = "http://billing-test.example:9080"+BLUEPAY_URL;
                break;
            case 1:
                String debug_bluepay_dns = PlatformConfig.getChannelParam("debug_bluepay_url");
                if(debug_bluepay_dns == null){
                    debug_bluepay_dns = "http://billing-test.example:9080";
                }
                bluepayUrl = debug_bluepay_dns+BLUEPAY_URL;
                break;
        }


        return bluepayUrl;
    }

}
