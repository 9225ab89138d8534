/*
 * Hosts U8SDK in a plain Activity. onCreate registers a listener that turns every U8SDK callback
 * into a printed line, then initialises U8SDK, so results produced during init already reach the
 * listener. Each lifecycle event is passed on: start-type events after super, teardown events
 * before super. Activity results and new intents are forwarded unchanged.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.U8SDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: its activity starts U8SDK with the plug-in, forwards its lifecycle and prints
 * each result that U8SDK hands on.
 */
public class GameActivity extends Activity {

    /** Every line printed, in order. */
    public static final List<String> printed = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so any result that init reports is not lost.
        U8SDK.getInstance().setSDKListener(new U8SDK.IU8SDKListener() {
            public void onResult(int code, String msg) { print("onResult " + code + " " + msg); }
            public void onLoginResult(String json) { print("onLoginResult " + json); }
            public void onLogout() { print("onLogout"); }
            public void onSwitchAccount(String json) { print("onSwitchAccount " + json); }
            public void onGameExit() { print("onGameExit"); }
            public void onShareSuccess() { print("onShareSuccess"); }
            public void onShareFailed() { print("onShareFailed"); }
            public void onShareCancel() { print("onShareCancel"); }
        });
        U8SDK.getInstance().init(this);
        U8SDK.getInstance().onCreate();
    }

    /**
     * Appends to the static list and echoes to stdout; the list is shared by every instance in the
     * process and is never cleared here.
     */
    static void print(String line) {
        printed.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() { super.onStart(); U8SDK.getInstance().onStart(); }

    @Override
    protected void onResume() { super.onResume(); U8SDK.getInstance().onResume(); }

    @Override
    protected void onPause() { U8SDK.getInstance().onPause(); super.onPause(); }

    @Override
    protected void onStop() { U8SDK.getInstance().onStop(); super.onStop(); }

    @Override
    protected void onRestart() { super.onRestart(); U8SDK.getInstance().onRestart(); }

    @Override
    protected void onDestroy() { U8SDK.getInstance().onDestroy(); super.onDestroy(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on, not only ones this activity started itself.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }
}
