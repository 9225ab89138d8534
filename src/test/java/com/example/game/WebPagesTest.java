/*
 * Robolectric tests of the SDK's web pages, played through with the role set up in enterGame. Each
 * test opens a page and matches the URL last loaded into the page's WebView against a pattern. It
 * then drives the WebViewClient by hand to mark a load and calls the page's "pdActv" JavaScript
 * bridge. What the game receives is read back from the "PDPlatform" log. The offline-message test
 * also steps the main looper's clock and reads the floating window's views by reflection.
 */
package com.example.game;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWindowsManger;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.UserDefinedWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.platform.PdPlatformService;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ZiLongSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question page, custom page, customer service pages, offline messages and the red dot. */
public class WebPagesTest extends GameTestBase {

    @After
    public void leaveGame() {
        gameController.pause(); // so this game's customer-service listener goes with it
    }

    @Test
    public void questionPageCarriesThePlayerAndItsCommitReachesTheGame() throws Exception {
        enterGame();
        ZiLongSDK.getInstance().question();
        Activity page = page();
        // The pattern expects the role values from enterGame (roleid r7, rolelevel 12, userid u7,
        // viplevel 2) and ends with a sign of word characters.
        match(page, "/web/question\\.html\\?action=question&.*&roleid=r7&rolelevel=12.*&userid=u7&viplevel=2&sign=\\w+");

        loaded(page, url(page));
        ((UserDefinedWebviewBaseImpl.JSNotify) bridge(page)).commit("5 stars");
        assertResult(600, "{\"action\":\"question\",\"res\":\"5 stars\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void customPageIsSignedAndOnlyItsOwnHostReachesTheGame() throws Exception {
        enterGame();
        new PdPlatformService().callWebView(game, "Events", 0, 0, "act", "a b");
        Activity page = page();
        assertEquals("Events", ((TextView) page.findViewById(id("pd_tv_title"))).getText().toString());
        // Parameters are expected in alphabetical order with sign last. The spaces in "a b", "Red
        // Hero" and "S 3" appear as %2B.
        Matcher m = match(page, "/web/html/dispatch/list\\.html\\?action=act&balance=50&channelId=2010011001"
                + "&customparams=a%2Bb&device=" + user().getDeviceId() + "&partyname=Guild&roleid=r7&rolelevel=12"
                + "&rolename=Red%2BHero&serverid=3&servername=S%2B3&t=(\\d+)&userid=u7&viplevel=2&sign=(\\w+)");
        // Worked sign: the inner md5 is over balance 50, channelId 2010011001, roleid r7,
        // rolelevel 12, serverid 3 and viplevel 2 joined. The outer md5 is over action, the
        // captured t, that hash, userid and the key.
        assertEquals(md5("act" + m.group(1) + md5("502010011001r71232") + "u7YOUR_SIGN_KEY"), m.group(2));

        UserDefinedWebviewBaseImpl.JSNotify js = (UserDefinedWebviewBaseImpl.JSNotify) bridge(page);
        // A page from another host finished loading, so the commit and cancel after it must reach
        // nothing.
        loaded(page, "http://pages.elsewhere.example/list.html");
        js.commit("stolen");
        js.cancel();
        // The page's own URL has started but not finished loading, so the second commit is still
        // ignored.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), url(page), null);
        js.commit("stolen");
        assertFalse(page.isFinishing());
        // "state_code":60 is a prefix of both 600 and 602, so this checks that no result of either
        // kind was logged.
        assertFalse(logs().contains("\"state_code\":60"));

        loaded(page, url(page));
        js.commit("joined");
        assertResult(600, "{\"action\":\"act\",\"res\":\"joined\"}");
        assertTrue(page.isFinishing());

        // A null title and empty custom parameters still open a page; cancel reports 602 with only
        // the action.
        new PdPlatformService().callWebView(game, null, 0, 0, "act", "");
        page = page();
        loaded(page, url(page));
        ((UserDefinedWebviewBaseImpl.JSNotify) bridge(page)).cancel();
        assertResult(602, "{\"action\":\"act\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineMessageShowsTheDotWhileInFrontAndTheServiceClearsIt() throws Exception {
        enterGame();
        // substring(14) skips "onLoginResult ", which is 14 characters, leaving the login result's
        // JSON.
        String token = new JSONObject(printed("onLoginResult ").substring(14)).getString("token");
        ZiLongSDK.getInstance().doServiceWeb();
        String player = "appkey=zl_demo_appkey&userid=(\\d+)&token=" + token + "&roleid=r7&serverid=3";
        String uid = match(page(), "/csweb\\?" + player).group(1);

        gameController.pause();
        server.addOfflineMessage(uid, "Your ticket was answered");
        // Moves the main looper's clock on 31 seconds so timed work due by then runs. The sleep
        // and idle then let work handed back from other threads finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Thread.sleep(500);
        idle();
        // Reads a static field first (null owner, explicit class), then a field of that object's
        // own class.
        View dot = (View) field(field(null, PDFloatWindowsManger.class, "myPDFloatWindows"), null, "mTipsPoint");
        // While the game is paused, the dot stays hidden even though a message is waiting.
        assertEquals(View.GONE, dot.getVisibility());
        gameController.resume();
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        ZiLongSDK.getInstance().doServiceWeb();
        page();
        // Opening the service page clears the dot.
        idle();
        assertEquals(View.GONE, dot.getVisibility());

        // The red dot still stands for the message: the user centre opened from the ball opens the service.
        View ball = (View) field(field(null, PDFloatWindowsManger.class, "myPDFloatWindows"), null, "mRootView");
        ball.findViewById(id("pd_float_ball_ImageView")).performClick();
        Activity centre = startNext(game, PDFloatWebActivity.class);
        // The page is reported fully loaded (progress 100) before the test expects the next page
        // to open the service's connect URL for the same uid.
        shadowOf(web(centre)).getWebChromeClient().onProgressChanged(web(centre), 100);
        match(page(), "/cs/activity/im/connect\\.do\\?" + player.replace("(\\d+)", uid));
    }

    private void enterGame() throws Exception {
        loginAsGuest();
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_ENTER_GAME);
        role.setRoleID("r7");
        role.setUserID("u7");
        role.setRoleLevel("12");
        role.setServerID(3);
        role.setServerName("S 3");
        role.setRoleName("Red Hero");
        role.setPartyName("Guild");
        role.setVipLevel(2);
        role.setMoneyNum(50);
        user().submitExtraData(role);
    }

    private PlatformBaseWebActivity page() {
        return startNext(game, PlatformBaseWebActivity.class);
    }

    private static String url(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** The page's URL: the server replacement's address, then the regex rest. */
    private static Matcher match(Activity page, String rest) throws Exception {
        // Only the address prefix is quoted, so its dots and colon are literal while rest stays a
        // regex. matches() requires the whole URL.
        Matcher m = Pattern.compile(Pattern.quote("http://127.0.0.1:" + port()) + rest).matcher(url(page));
        // The URL is the failure message, so a mismatch shows what was loaded.
        assertTrue(url(page), m.matches());
        return m;
    }

    /** The WebView tells its client the page has loaded, as it does once a page comes in. */
    private static void loaded(Activity page, String url) {
        // Started before finished, as a real load reports them.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), url, null);
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), url);
    }

    private static Object bridge(Activity page) {
        return shadowOf(web(page)).getJavascriptInterface("pdActv");
    }

    private static String logs() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDPlatform")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static void assertResult(int state, String data) throws Exception {
        // The text after the last marker is the most recent result, cut at its line end. With no
        // marker, the whole log is parsed and the test fails.
        String[] lines = logs().split("result to game: ");
        JSONObject last = new JSONObject(lines[lines.length - 1].split("\n")[0]);
        assertEquals(state, last.getInt("state_code"));
        // Both sides are reparsed, so differences in spacing do not matter.
        assertEquals(new JSONObject(data).toString(), new JSONObject(last.getString("data")).toString());
    }

    private static String md5(String s) throws Exception {
        // signum 1 reads the digest as positive, and %032x pads leading zeros so the hash is
        // always 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // A null type means the owner's runtime class is searched. Only fields declared on that
        // class itself are found.
        Field f = (type != null ? type : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static WebView web(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        // Depth-first in child order, returning the first WebView found. Children are searched
        // before the view itself, and null comes back when there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }
}
