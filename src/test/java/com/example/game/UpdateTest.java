/*
 * Checks how the game reacts to the update level the test server gives with its version answer,
 * and that the platform property file ends up in shared preferences. A version answer is detected
 * by counting PDPlatform log lines, and that count only grows. startWithUpdateLevel therefore
 * waits for the first game's answer before it changes the server. It then starts a second game and
 * waits for the second answer, so that game alone sees the new level.
 */
package com.example.game;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.ui.Update.PDPlatFormActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check and the platform properties at start-up. */
public class UpdateTest extends GameTestBase {

    /**
     * Counts PDPlatform log lines beginning with "onHandlerResult {", so 1 means the first game's
     * version answer has arrived and 2 means the second game's has.
     */
    private static int versionAnswers() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDPlatform")) {
            n += item.msg.startsWith("onHandlerResult {") ? 1 : 0;
        }
        return n;
    }

    /** After the first game's version answer, starts another game against the new server state. */
    private GameActivity startWithUpdateLevel(int level) throws Exception {
        // Waiting first keeps the start-up game's answer from seeing the changed server state,
        // which would make the count reach 2 too early.
        waitFor(() -> versionAnswers() == 1);
        server.setNewVersion("3.1.0", level);
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> versionAnswers() == 2);
        return next;
    }

    /**
     * Reads the visible text of the view with that id name; the cast fails if that view is not a
     * TextView.
     */
    private static String text(DialogFragment f, String id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static void assertShowsVersion(DialogFragment f) {
        assertEquals("New version 2.0.0", text(f, "pd_update_title_tv"));
        assertEquals("A newer version of the game is available.", text(f, "pd_update_description_tv"));
        assertEquals("Version 3.1.0, package size 52428800", text(f, "pd_update_size_tv"));
    }

    @Test
    public void levelZeroOpensNothing() throws Exception {
        waitFor(() -> versionAnswers() == 1);
        // With level 0, nothing is started even after the answer is in.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void levelOneOffersTheDownloadOrLater() throws Exception {
        // The intent the second game started is replayed to build the update screen by hand.
        Intent open = shadowOf(startWithUpdateLevel(1)).getNextStartedActivity();
        PDPlatFormActivity screen = Robolectric.buildActivity(PDPlatFormActivity.class, open).setup().get();
        // Later closes the screen without downloading.
        click((DialogFragment) fragment(screen, "PDSDKUpdateFragment"), "pd_update_later_btn");
        assertTrue(screen.isFinishing());

        // A fresh screen from the same intent is recreated after idling, and the update dialog
        // must come back exactly once on the new activity, not twice.
        ActivityController<PDPlatFormActivity> turned = Robolectric.buildActivity(PDPlatFormActivity.class, open).setup();
        idle();
        screen = turned.recreate().get();
        DialogFragment f = (DialogFragment) fragment(screen, "PDSDKUpdateFragment");
        assertShowsVersion(f);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.getOwnerActivity() == turned.get()).distinct().count());
        // Now queues exactly one DownloadManager request for the version's download page and then
        // closes the screen.
        click(f, "pd_update_now_btn");
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://127.0.0.1:18080/web/download.html?version=2.0.0",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void levelTwoForcesTheUpdateUrl() throws Exception {
        // Level 2 shows the URL dialog instead of the download dialog, and that dialog cannot be
        // cancelled.
        PDPlatFormActivity screen = startNext(startWithUpdateLevel(2), PDPlatFormActivity.class);
        DialogFragment f = (DialogFragment) fragment(screen, "PDSDKUpdateUrlFragment");
        assertNull(fragment(screen, "PDSDKUpdateFragment"));
        assertShowsVersion(f);
        assertFalse(f.isCancelable());

        // Its button opens the page with ACTION_VIEW but keeps the screen open, so the forced
        // update stays in front.
        click(f, "pd_update_url_btn");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/web/download.html?version=2.0.0", view.getDataString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void thePlatformPropertyFileIsStoredInPreferences() throws Exception {
        final Context context = game.getApplicationContext();
        // The "" default makes an unstored key compare unequal, so this waits until the property
        // file has been written.
        waitFor(() -> "1".equals(PlatformPropertySP.GetValueFormSP(context, "cs_open_flag", "")));
        assertEquals("0", PlatformPropertySP.GetValueFormSP(context, "canbluepay_flag", ""));

        // A new game start fetches the properties again and overwrites the stored "0" with "1".
        server.setPlatformProperty("canbluepay_flag", "1");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> "1".equals(PlatformPropertySP.GetValueFormSP(context, "canbluepay_flag", "")));
    }
}
