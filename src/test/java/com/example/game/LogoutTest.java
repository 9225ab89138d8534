package com.example.game;

import android.view.View;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Logout and switch account (alone in its class: the float ball is one window per process). */
public class LogoutTest extends GameTestBase {

    @Test
    public void switchAndLogoutReportLogoutClearAutoLoginAndHideTheBall() throws Exception {
        loginAsGuest();
        assertNotNull(ball());
        user().switchLogin();
        idle();
        assertEquals(1, GameActivity.printed.stream().filter("onLogout"::equals).count());
        assertNull(ball());

        PDSDKMainActivity login = openLogin();
        assertNotNull(fragment(login, "PDSDKLoginFragmentSpinner"));
        assertNull(fragment(login, "PDSDKAutoLoginFragment"));

        gameController.pause().resume();
        assertNotNull(ball());
        user().logout();
        idle();
        assertEquals(2, GameActivity.printed.stream().filter("onLogout"::equals).count());
        assertNull(ball());
    }

    /** The float ball's window, if one is added to the window manager. */
    private static View ball() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService("window");
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.findViewById(id("pd_float_ball_ImageView")) != null) {
                return window;
            }
        }
        return null;
    }
}
