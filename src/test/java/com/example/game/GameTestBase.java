package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.ZiLongSDK;
import com.u8.sdk.adapter.U8UserAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdkserver.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement and the example game (which starts U8SDK and the plug-in), the
 * way a game runs it; helpers to wait for network answers and to work the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServer server;
    protected ActivityController<GameActivity> gameController;
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start(port());
        ShadowSettings.setCanDrawOverlays(true);
        GameActivity.printed.clear();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The example game, reading its assets from a package whose common.properties is edited. */
    public abstract static class GameWithConfig extends GameActivity {
        private AssetManager assets;

        protected abstract String edit(String config);

        @Override
        public AssetManager getAssets() {
            try {
                if (assets == null) {
                    File apk = File.createTempFile("config", ".apk");
                    String config = new String(Files.readAllBytes(new File("src/main/assets/common.properties").toPath()), "UTF-8");
                    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                    zip.putNextEntry(new ZipEntry("assets/common.properties"));
                    zip.write(edit(config).getBytes("UTF-8"));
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

    /** The port of the server replacement, as the config's debug urls name it. */
    protected static int port() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("common.properties");
        Properties p = new Properties();
        p.load(in);
        in.close();
        return Integer.parseInt(p.getProperty("debug_account_url").replaceAll(".*:(\\d+).*", "$1"));
    }

    protected U8UserAdapter user() {
        return U8SDK.getInstance().getUser();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The last line the game printed that starts with prefix, or null. */
    protected static String printed(String prefix) {
        String found = null;
        for (String line : GameActivity.printed) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }

    protected static void waitForPrinted(final String prefix) throws Exception {
        waitFor(() -> printed(prefix) != null);
    }

    /** Runs the activity the given one started last, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** login() and the login activity it opens. */
    protected PDSDKMainActivity openLogin() {
        user().login();
        PDSDKMainActivity login = startNext(game, PDSDKMainActivity.class);
        idle();
        return login;
    }

    /** login() → main dialog → guest → confirm, until the game has its login result. */
    protected PDSDKMainActivity loginAsGuest() throws Exception {
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKMainFragment"), "pd_sdk_dialog_login_gu");
        ShadowDialog.getLatestDialog().findViewById(id("pd_sdk_guest_login_ok")).performClick();
        waitForPrinted("onLoginResult ");
        return login;
    }

    protected static Fragment fragment(FragmentActivity activity, String tag) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static View view(Fragment f, String idName) {
        return f.getView().findViewById(id(idName));
    }

    protected static void click(Fragment f, String idName) {
        view(f, idName).performClick();
        idle();
    }

    protected static void type(Fragment f, String idName, String text) {
        ((TextView) view(f, idName)).setText(text);
    }

    /** The float ball's window, if one is added to the window manager. */
    protected static View ball() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService("window");
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.findViewById(id("pd_float_ball_ImageView")) != null) {
                return window;
            }
        }
        return null;
    }

    protected static void pay(String productId) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setOrderID("cp-" + productId);
        ZiLongSDK.getInstance().pay(params);
        idle();
    }

    /** A result the platform handed to the game (debug log "result to game:") contains text. */
    protected static boolean resultLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDPlatform")) {
            if (item.msg.startsWith("result to game:") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The last result handed to the game (debug log "result to game:") whose key has this value, or null. */
    protected static JSONObject lastResult(String key, int value) throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDPlatform")) {
            if (item.msg.startsWith("result to game: ")) {
                JSONObject json = new JSONObject(item.msg.substring("result to game: ".length()));
                if (json.has(key) && json.getInt(key) == value) {
                    found = json;
                }
            }
        }
        return found;
    }
}
