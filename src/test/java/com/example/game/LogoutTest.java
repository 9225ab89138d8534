/*
 * Checks that switching account and logging out each send one onLogout to the game and remove the
 * float ball. It also checks that after a switch the login opens on the saved accounts rather than
 * on auto login.
 */
package com.example.game;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;

import org.junit.Test;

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

        // Pausing and resuming the game brings the ball back, so the logout below again has a ball
        // to remove.
        gameController.pause().resume();
        assertNotNull(ball());
        user().logout();
        idle();
        // The count covers all printed lines, so 2 means the logout added exactly one to the
        // switch's one.
        assertEquals(2, GameActivity.printed.stream().filter("onLogout"::equals).count());
        assertNull(ball());
    }

}
