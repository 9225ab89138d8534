/*
 * Runs the example game end to end under Robolectric. It starts a local SdkServer on port 18080
 * and builds GameActivity, whose onCreate initialises U8SDK, then calls login(). It takes the
 * activity that login() started from the shadow's started-activity queue and builds it with the
 * same intent. It then drains the main looper and prints the visible texts of each known dialog
 * tag that holds a shown DialogFragment. The server is stopped in finally, so it is released even
 * when a step throws.
 */
package com.example.game;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric with the server replacement running: init, then
 * login(), and prints what the player would see of the login dialog.
 * Run: mvn test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(18080);
        try {
            // setup() drives create, start and resume, so U8SDK is initialised and resumed before
            // its state is printed.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            GameActivity.print("initSuccess = " + U8SDK.getInstance().getUser().initSuccess()
                    + ", deviceId = " + U8SDK.getInstance().getUser().getDeviceId());
            U8SDK.getInstance().getUser().login();
            // Relies on login() having started an activity; with none started this returns null
            // and the next line throws.
            Intent intent = shadowOf(game).getNextStartedActivity();
            FragmentActivity login = (FragmentActivity) Robolectric
                    .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
            // Runs the main looper's pending work, so fragments shown during setup are in the
            // fragment manager before the tags are looked up.
            ShadowLooper.idleMainLooper();
            // Dialogs are printed in the order of TAGS, not in the order they were stacked.
            for (int i = 0; i < TAGS.length; i++) {
                Fragment f = login.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                if (f instanceof DialogFragment && f.getView() != null) {
                    GameActivity.print("login dialog shown: " + TAGS[i]);
                    printTexts(f.getView());
                }
            }
        } finally {
            server.stop();
        }
    }

    private static final String[] TAGS = {"PDSDKMainFragment", "PDSDKLoginFragmentSpinner",
            "PDSDKAutoLoginFragment", "PDSDKLoginFragment", "PDSDKRegisterByEmailFragment",
            "PDSDKRetrievePasswordFragment", "PDSDKUserCenterFragment", "PDSDKChangePasswordFragment"};

    /**
     * Depth first in child order; only the view's own visibility is checked, so a visible TextView
     * inside a GONE parent is still printed, and Buttons and EditTexts count as TextViews.
     */
    private static void printTexts(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            GameActivity.print("  [" + ((TextView) v).getText() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
