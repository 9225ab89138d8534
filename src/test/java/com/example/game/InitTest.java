package com.example.game;

import android.content.res.AssetManager;

import com.u8.sdk.U8SDK;
import com.u8.sdk.ZiLongSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 (init), 15 (exit) and 18 (capability queries). */
public class InitTest extends GameTestBase {

    @Test
    public void initReadsTheConfigAndKeepsTheDeviceId() {
        assertNotNull(printed("onResult 1 "));
        assertTrue(user().initSuccess());
        String deviceId = user().getDeviceId();
        assertFalse(deviceId.isEmpty());

        GameActivity.printed.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNotNull(printed("onResult 1 "));
        assertEquals(deviceId, U8SDK.getInstance().getUser().getDeviceId());
    }

    /** The example game, with assets in which common.properties lacks channel_id. */
    public static class GameWithBrokenConfig extends GameActivity {
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            try {
                if (assets == null) {
                    File apk = File.createTempFile("config", ".apk");
                    String config = new String(Files.readAllBytes(new File("src/main/assets/common.properties").toPath()), "UTF-8");
                    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                    zip.putNextEntry(new ZipEntry("assets/common.properties"));
                    zip.write(config.replace("channel_id=", "#").getBytes("UTF-8"));
                    zip.close();
                    assets = AssetManager.class.newInstance();
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
                }
                return assets;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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
        assertEquals(1, GameActivity.printed.size());
    }
}
