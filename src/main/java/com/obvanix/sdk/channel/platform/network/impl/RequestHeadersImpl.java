/*
 * Builds a new header map on each call from the current platform config, holding the app key, the
 * channel id, the debug mode and a sign derived from the app key by SignUtils.
 */
package com.obvanix.sdk.channel.platform.network.impl;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import java.util.HashMap;
import java.util.Map;

/** The headers every gateway request carries, taken from the platform config. */
public class RequestHeadersImpl {

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        PlatformConfig config = InstanceCore.getConfig();
        // When no config is set yet, the map stays empty and requests go out without these
        // headers.
        if (config != null) {
            headers.put("app_key", config.getAppKey());
            headers.put("channel_id", config.getChannelId());
            headers.put("debug", String.valueOf(config.getDebugMode()));
            headers.put("sign", SignUtils.stringToMD5(config.getAppKey()));
        }
        return headers;
    }
}
