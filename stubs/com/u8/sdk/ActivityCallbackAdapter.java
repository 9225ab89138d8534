/*
 * Part of the U8SDK framework stand-in (not served anywhere): the receiver of the game activity's
 * lifecycle that a plug-in registers with U8SDK.setActivityCallback. Every hook does nothing unless
 * overridden.
 */
package com.u8.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
