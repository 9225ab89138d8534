/*
 * Runs the example game under Robolectric and checks what SDK init leaves behind: the init result
 * line the game prints, the success flag, and a device id that a second launch keeps. A subclass
 * edits the config text before init, so a missing key makes init report failure. The capability
 * queries are checked against their fixed answers.
 */
package com.example.game;

import com.u8.sdk.U8SDK;
import com.u8.sdk.ZiLongSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Init, exit and the capability queries. */
public class InitTest extends GameTestBase {

    @Test
    public void initReadsTheConfigAndKeepsTheDeviceId() {
        assertNotNull(printed("onResult 1 "));
        assertTrue(user().initSuccess());
        String deviceId = user().getDeviceId();
        assertFalse(deviceId.isEmpty());

        // Cleared so that the onResult line checked next can only come from this second launch.
        GameActivity.printed.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNotNull(printed("onResult 1 "));
        assertEquals(deviceId, U8SDK.getInstance().getUser().getDeviceId());
    }

    /** The example game, with a config that lacks channel_id. */
    public static class GameWithBrokenConfig extends GameWithConfig {
        @Override
        protected String edit(String config) {
            // A line such as channel_id=2010011001 becomes #2010011001, so no channel_id key is
            // left for init to read.
            return config.replace("channel_id=", "#");
        }
    }

    @Test
    public void aConfigWithoutARequiredKeyFailsInit() {
        GameActivity.printed.clear();
        Robolectric.buildActivity(GameWithBrokenConfig.class).setup();
        assertNotNull(printed("onResult 2 "));
        assertFalse(U8SDK.getInstance().getUser().initSuccess());
    }

    @Test
    public void exitReachesTheGame() {
        user().exit();
        assertNotNull(printed("onGameExit"));
    }

    @Test
    public void capabilitiesAnswerFromTheConfigAndTheChannel() {
        ZiLongSDK sdk = ZiLongSDK.getInstance();
        assertTrue(sdk.supportShare());
        assertTrue(sdk.isOfficialPlatform());
        assertFalse(sdk.checkQQVip());
        assertFalse(sdk.supportCenter());
        assertFalse(sdk.isMycardPurchase());
        assertFalse(sdk.isVivoGameCenter());
        sdk.doQQApi();
        sdk.doCenter();
        sdk.VivoLaunchGameCenter();
        // The calls for features answered false must print nothing to the game, so only a single
        // printed line is left.
        assertEquals(1, GameActivity.printed.size());
    }
}
