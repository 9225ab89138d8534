/*
 * Stand-in for the Facebook SDK's AppEventsLogger (an outside app-events service). activateApp
 * sends nothing anywhere; only the member this project calls exists.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
