/*
 * Stand-in for the Facebook SDK's FacebookSdk class (an outside sign-in service). It is not the
 * real SDK: initializing it does nothing. Only the members this project calls exist.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
    }
}
