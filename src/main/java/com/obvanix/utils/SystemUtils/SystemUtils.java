package com.obvanix.utils.SystemUtils;

import android.content.Context;

/**
 * The device id of the pd side: the same id the MBI side uses.
 */
public class SystemUtils {

    public static String getDeviceId(Context context) {
        return com.obvanix.sdk.mbi.util.SystemUtils.getDeviceId(context);
    }
}
