package com.obvanix.sdk.channel.platform.network.impl;

import com.obvanix.sdk.channel.platform.tools.DesUtil;

/** Turns a gateway answer body (DES-encoded text) into its plain JSON text. */
public class ResultParserImpl {

    public String parse(String body) {
        return DesUtil.getPdxvReceiveString(body);
    }
}
