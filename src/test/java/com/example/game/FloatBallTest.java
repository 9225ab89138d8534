/*
 * A single Robolectric test that logs in as a guest and follows the float ball through pause and
 * resume, server messages, a tap that opens the web user centre, the page's JavaScript bridge,
 * overlay permission, and the page for an entered role. The ball is found as the window holding
 * pd_float_ball_ImageView. logged counts PDSDK-tagged log lines that contain a text, which shows
 * the load notice and the server answers.
 */
package com.example.game;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.u8.sdk.UserExtraData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball and the user centre it opens (alone in its class: the ball is one window
 * per process).
 */
public class FloatBallTest extends GameTestBase {

    @Test
    public void theBallShowsOnResumeWithRedDotAndBubblesAndOpensTheUserCentre() throws Exception {
        loginAsGuest();
        PDGanmeInfo player = PDManager.getInstance().getPdGameInfo();
        final View ball = ball();
        // Pausing removes the ball's window; resuming adds the same view back.
        gameController.pause();
        assertNull(ball());

        // Messages queued while the game is paused are fetched on resume: the offline one raises
        // the red dot, and the unforced pop message fills the bubble.
        server.addOfflineMessage(player.getGameUid(), "hello");
        server.addPopMessage(player.getGameUid(), "a gift", false);
        gameController.resume();
        assertEquals(ball, ball());
        waitFor(() -> shown(ball, "pd_float_ball_tips_point") && shown(ball, "pd_float_ball_bubble_TextView"));
        assertEquals("a gift", ((TextView) ball.findViewById(id("pd_float_ball_bubble_TextView"))).getText().toString());

        // The tap hides the dot and the bubble and starts the web user centre for the player's uid
        // and token, served by the replacement server on the config port.
        ball.findViewById(id("pd_float_ball_ImageView")).performClick();
        idle();
        assertFalse(shown(ball, "pd_float_ball_tips_point"));
        assertFalse(shown(ball, "pd_float_ball_bubble_TextView"));
        PDFloatWebActivity centre = startNext(game, PDFloatWebActivity.class);
        WebView web = (WebView) ((ViewGroup) centre.findViewById(id("pd_floatWindow_fl"))).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + port()
                + "/center/profile.game-beans?action=index&userid=" + player.getGameUid() + "&"));
        assertTrue(url, url.contains("&token=" + player.getToken() + "&"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The load notice with state_code 111 is not logged at 50, and is logged exactly once
        // after 80 and 100.
        chrome.onProgressChanged(web, 50);
        assertEquals(0, logged("{\"state_code\":111}"));
        chrome.onProgressChanged(web, 80);
        chrome.onProgressChanged(web, 100);
        assertEquals(1, logged("{\"state_code\":111}"));
        // The bridge is registered as pd: openim starts the platform web activity, and exit
        // finishes the centre.
        PDFloatWebActivity.JSNotify page = (PDFloatWebActivity.JSNotify) shadowOf(web).getJavascriptInterface("pd");
        page.openim();
        assertEquals(PlatformBaseWebActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        page.exit();
        assertTrue(centre.isFinishing());

        // Once the player has tapped the ball, only forced messages show.
        server.addPopMessage(player.getGameUid(), "a quiet one", false);
        gameController.pause().resume();
        // The quiet message is fetched, as the log shows, but after the tap no bubble appears
        // until a forced message arrives.
        waitFor(() -> logged("a quiet one") > 0);
        idle();
        assertFalse(shown(ball, "pd_float_ball_bubble_TextView"));
        server.addPopMessage(player.getGameUid(), "a forced one", true);
        gameController.pause().resume();
        waitFor(() -> shown(ball, "pd_float_ball_bubble_TextView"));

        // Without overlay permission nothing shows.
        gameController.pause();
        ShadowSettings.setCanDrawOverlays(false);
        gameController.resume();
        assertNull(ball());

        // A role entered without a party (the game leaves it unset) still gets its page, and the
        // game is told once it has loaded.
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_ENTER_GAME);
        role.setUserID(player.getGameUid());
        role.setRoleID("r1");
        role.setRoleLevel("3");
        role.setServerID(1);
        role.setServerName("S1");
        role.setRoleName("Hero");
        // The role has no party set, so the URL carries an empty partyname=, and its load at 100
        // brings the notice count to 2.
        user().submitExtraData(role);
        user().showAccountCenter();
        centre = startNext(game, PDFloatWebActivity.class);
        web = (WebView) ((ViewGroup) centre.findViewById(id("pd_floatWindow_fl"))).getChildAt(0);
        assertNotNull(web);
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("&servername=S1&gamename=Hero&balance=0&partyname=&"));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(2, logged("{\"state_code\":111}"));
    }

    private static boolean shown(View ball, String idName) {
        return ball.findViewById(id(idName)).getVisibility() == View.VISIBLE;
    }

    /** How many pd-side log lines contain text (results from the pd side, server answers). */
    private static int logged(String text) {
        // Counts matching lines, so a text logged twice counts twice.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDSDK")) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
