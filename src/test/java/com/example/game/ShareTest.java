package com.example.game;

import android.app.Activity;

import com.facebook.share.ShareStandInActivity;
import com.u8.sdk.ShareParams;
import com.u8.sdk.ZiLongSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share. */
public class ShareTest extends GameTestBase {

    @Test
    public void shareRunsThroughTheShareScreenAndItsOutcomeReachesTheGame() {
        assertTrue(ZiLongSDK.getInstance().supportShare());
        int[] answers = {ShareStandInActivity.ANSWER_SHARED, ShareStandInActivity.ANSWER_CANCEL, ShareStandInActivity.ANSWER_ERROR};
        String[] printedAs = {"onShareSuccess", "onShareCancel", "onShareFailed"};
        for (int i = 0; i < answers.length; i++) {
            ShareStandInActivity.setAnswer(answers[i]);
            GameActivity.printed.clear();
            ZiLongSDK.getInstance().doShare(params());
            idle();
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(64207, started.requestCode);
            assertEquals("http://game.example/event", started.intent.getStringExtra(ShareStandInActivity.EXTRA_CONTENT_URL));
            assertEquals("Join me", started.intent.getStringExtra(ShareStandInActivity.EXTRA_TITLE));
            assertEquals("Level 12 cleared", started.intent.getStringExtra(ShareStandInActivity.EXTRA_DESCRIPTION));
            Activity screen = Robolectric.buildActivity(ShareStandInActivity.class, started.intent).setup().get();
            shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            idle();
            assertEquals(printedAs[i], String.join(",", GameActivity.printed));
        }
    }

    /** The example game, with the config's share flag off. */
    public static class GameWithoutShare extends GameWithConfig {
        @Override
        protected String edit(String config) {
            return config.replace("share_flag=1", "share_flag=0");
        }
    }

    @Test
    public void withTheShareFlagOffNothingIsShared() {
        game = Robolectric.buildActivity(GameWithoutShare.class).setup().get();
        idle();
        assertFalse(ZiLongSDK.getInstance().supportShare());
        GameActivity.printed.clear();
        ZiLongSDK.getInstance().doShare(params());
        idle();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(64207, started.requestCode);
        }
        assertEquals(0, GameActivity.printed.size());
    }

    private static ShareParams params() {
        ShareParams share = new ShareParams();
        share.setTitle("Join me");
        share.setContent("Level 12 cleared");
        share.setTitleUrl("http://game.example/site");
        share.setUrl("http://game.example/event");
        return share;
    }
}
