package com.example.game;

import android.app.AlertDialog;

import com.u8.sdk.ZiLongSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product list, in a class of its own: the goods cache lives as long as the test JVM,
 * and the first test needs it empty (the other one never fills it).
 */
public class ProductListTest extends GameTestBase {

    @Test
    public void payWithAnEmptyCacheAsksToRetryAndFetchesTheGoods() throws Exception {
        pay("1001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("being synchronized"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDPlatform")) {
                if (item.msg.startsWith("result to game: {\"state_code\":800,")) {
                    return true;
                }
            }
            return false;
        });
        pay("9999");
        assertNotNull(printed("onResult 11 product:9999 not exist"));
        assertNull(server.lastOrderId());
    }

    @Test
    public void aFailingGoodsRequestGivesResult11() throws Exception {
        server.stop();
        ZiLongSDK.getInstance().getGoodsList();
        waitForPrinted("onResult 11 ");
    }
}
