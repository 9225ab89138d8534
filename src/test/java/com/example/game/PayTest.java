/*
 * Takes purchases through ZiLongSDK pay, the local order server and the BillingStandIn billing
 * activity, and checks the state_code each logs, the order's state on the server and what stays
 * owned. Paying starts BillingStandInActivity for a result, and answerPurchase runs that screen
 * and hands its answer back to the game. ownPurchase writes a paid purchase into the owned list
 * kept in BillingStandIn.PREFS. A purchase left owned is verified by the server and removed from
 * that list when the same product is paid again or when the game starts. When a server flag is
 * set, pay opens a web page instead.
 */
package com.example.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.WebView;

import com.obvanix.Channel.Google.GPPayHelper;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ZiLongSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import billingstandin.BillingStandIn;
import billingstandin.BillingStandInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay, and the product list's refresh after login. */
public class PayTest extends GameTestBase {

    @Test
    public void anUnpaidPurchaseFailsAndGrantsNothing() throws Exception {
        loginAndEnterGame();
        pay("1001");
        // No owned purchase was written, so the screen answers unpaid: the result is -1 and the
        // order stays created.
        String orderId = answerPurchase();
        JSONObject order = server.order(orderId);
        assertEquals("demo.gems.60", order.getString("goods_register_id"));
        assertEquals("role-7", order.getString("role_id"));
        waitFor(() -> resultLogged("\"state_code\":-1,"));
        assertEquals("created", server.order(orderId).getString("state"));
        assertEquals(0, owned().length());
    }

    @Test
    public void aPurchaseBeforeEnteringTheGameReportsItsResult() throws Exception {
        loginAsGuest();
        // Waits for the 800 result that follows login, as loginAndEnterGame does, before paying.
        waitFor(() -> resultLogged("\"state_code\":800,"));
        // No role has entered the game here, yet the unpaid result is still reported.
        pay("1001");
        answerPurchase();
        waitFor(() -> resultLogged("\"state_code\":-1,"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerAndConsumed() throws Exception {
        loginAndEnterGame();
        pay("1002");
        ShadowActivity.IntentForResult request = waitForStart(BillingStandInActivity.class);
        // The order already exists once the purchase screen has started, so its id is known here.
        final String orderId = server.lastOrderId();
        // Test code alone makes this purchase paid: the store answers it paid and owned.
        String data = ownPurchase("demo.gems.300", orderId);
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(BillingStandIn.RESPONSE_CODE, BillingStandIn.RESPONSE_CODE_OK)
                .putExtra(BillingStandIn.INAPP_PURCHASE_DATA, data).putExtra(BillingStandIn.INAPP_DATA_SIGNATURE, ""));
        waitFor(() -> resultLogged("\"state_code\":1,"));
        assertEquals("paid", server.order(orderId).getString("state"));
        // An empty owned list after the paid result shows that the purchase was consumed.
        assertEquals(0, owned().length());
    }

    @Test
    public void ownedPurchasesAreVerifiedWhenOwnedAgainAndAtStartUp() throws Exception {
        loginAndEnterGame();
        pay("1001");
        final String first = answerPurchase();
        // The first purchase is left owned, and paying the same product again finds it and has it
        // verified.
        ownPurchase("demo.gems.60", first);
        pay("1001");
        waitFor(() -> resultLogged("\"state_code\":1,"));
        assertEquals("paid", server.order(first).getString("state"));
        assertEquals(0, owned().length());

        pay("1003");
        final String second = answerPurchase();
        ownPurchase("demo.card.month", second);
        // Cleared so the state_code 1 logged for the first purchase cannot satisfy the check at
        // the end.
        ShadowLog.reset();
        // A new launch checks owned purchases at start-up and verifies this one without logging a
        // pay result.
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> owned().length() == 0);
        assertEquals("paid", server.order(second).getString("state"));
        assertFalse(resultLogged("\"state_code\":1,"));
    }

    @Test
    public void withBluePayTheWebPayPageOpensWithTheOrder() throws Exception {
        server.setPlatformProperty("canbluepay_flag", "1");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The flag reaches the pd_platform_property prefs from the server after launch, so the
        // test waits for it before paying.
        waitFor(() -> "1".equals(game.getSharedPreferences("pd_platform_property", 0).getString("canbluepay_flag", "")));
        loginAndEnterGame();
        pay("1003");
        Intent pageIntent = waitForStart(PlatformBaseWebActivity.class).intent;
        PlatformBaseWebActivity page = Robolectric.buildActivity(PlatformBaseWebActivity.class, pageIntent).setup().get();
        String url = shadowOf((WebView) page.findViewById(id("pd_question_webView"))).getLastLoadedUrl();
        String prefix = "http://127.0.0.1:" + port() + "/bluepay/passport/bluepay.example?action=page&data=";
        assertTrue(url, url.startsWith(prefix));
        // The data parameter is URL-decoded and then Base64-decoded to UTF-8 JSON, the reverse of
        // how the page URL carries it.
        JSONObject data = new JSONObject(new String(Base64.decode(
                URLDecoder.decode(url.substring(prefix.length()), "UTF-8"), Base64.DEFAULT), "UTF-8"));
        JSONObject order = server.order(server.lastOrderId());
        assertEquals(order.getString("order_id"), data.getString("transactionId"));
        assertEquals(order.getString("sign"), data.getString("sign"));
        assertEquals("1003", data.getString("goodsId"));
        assertEquals("90", data.getString("price"));
        assertEquals("role-7", data.getString("roleId"));

        // Leaving the page without paying logs state_code 0 and closes the page, and no billing
        // screen is started.
        page.onBackPressed();
        idle();
        assertTrue(resultLogged("\"state_code\":0,"));
        assertTrue(page.isFinishing());
        assertNull(started(BillingStandInActivity.class));
    }

    @Test
    public void unknownProductsAndRefusedOrdersAreNotPaid() throws Exception {
        // Fetched with no login in this test; 9999 is not in the list, so pay answers onResult 11
        // at once.
        ZiLongSDK.getInstance().getGoodsList();
        waitFor(() -> resultLogged("\"state_code\":800,"));
        pay("9999");
        assertNotNull(printed("onResult 11 product:9999 not exist"));

        // 1001 is in the list, but its order is refused: the result is -1, the pay error toast
        // shows, no order reaches the server and no billing screen starts.
        pay("1001");
        waitFor(() -> resultLogged("\"state_code\":-1,"));
        assertEquals(game.getString(game.getResources().getIdentifier(
                "pd_sdk_platform_toast_pay_error_str", "string", game.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOrderId());
        assertNull(started(BillingStandInActivity.class));
    }

    /** Guest login (which refreshes the goods), then the role enters the game. */
    private void loginAndEnterGame() throws Exception {
        loginAsGuest();
        waitFor(() -> resultLogged("\"state_code\":800,"));
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_ENTER_GAME);
        role.setRoleID("role-7");
        role.setUserID("game-uid-7");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerID(3);
        role.setServerName("S3");
        user().submitExtraData(role);
        idle();
    }

    /** Waits for the purchase screen, runs it as the system would and hands its answer back; the order id. */
    private String answerPurchase() throws Exception {
        ShadowActivity.IntentForResult request = waitForStart(BillingStandInActivity.class);
        // The start must carry the request code that the game checks for purchase results.
        assertEquals(GPPayHelper.PURCHASE_REQUEST_CODE, request.requestCode);
        Activity screen = Robolectric.buildActivity(BillingStandInActivity.class, request.intent).setup().get();
        Intent answer = shadowOf(screen).getResultIntent();
        // The screen's result code and intent go back to the game the way the system delivers an
        // activity result.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), answer);
        idle();
        return server.lastOrderId();
    }

    /** Test code only: a paid, not consumed purchase in the store's record of what this device owns. */
    private static String ownPurchase(String sku, String orderId) throws Exception {
        // developerPayload carries the server order id, which ties the owned purchase to its
        // order.
        String data = new JSONObject().put("orderId", "gp-" + orderId).put("productId", sku)
                .put("developerPayload", orderId).put("purchaseToken", "token-" + orderId).toString();
        // Appended to what is already owned, so earlier purchases stay in the list.
        store().edit().putString(BillingStandIn.OWNED, owned().put(data).toString()).commit();
        return data;
    }

    private static JSONArray owned() throws Exception {
        return new JSONArray(store().getString(BillingStandIn.OWNED, "[]"));
    }

    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BillingStandIn.PREFS, Context.MODE_PRIVATE);
    }

    /** The next start of the given activity from the game (others are passed over), or null. */
    private ShadowActivity.IntentForResult started(Class<?> type) {
        ShadowActivity.IntentForResult r;
        // Each call takes one start off the queue, so starts that don't match are dropped for
        // good.
        while ((r = shadowOf(game).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) {
                return r;
            }
        }
        return null;
    }

    private ShadowActivity.IntentForResult waitForStart(Class<?> type) throws Exception {
        // A one-element array lets the lambda hand back the match it found.
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (found[0] = started(type)) != null);
        return found[0];
    }
}
