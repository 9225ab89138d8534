/*
 * Drives the SDK's login screens inside the test game and checks both what the game receives and
 * what the SDK keeps. Each test reaches a screen through openLogin and a fragment found by tag,
 * types into views looked up by resource name, clicks, and then waits for an onLoginResult line
 * printed by the game. That line's JSON carries a validateInfo, which loginInfo decodes to the
 * user id and the token. saved reads the accounts the SDK stored, and the tests read index 0 as
 * the latest login. Requests that another device or page would make go through post to the local
 * server, whose accounts the tests create with server.addAccount.
 */
package com.example.game;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.channel.platform.tools.DesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest login, account login, saved accounts, auto login, guest recovery. */
public class LoginTest extends GameTestBase {

    @Test
    public void guestLoginRegistersTheDeviceAndSavesTheAccountAndTheImage() throws Exception {
        // registerOutputStream makes the content resolver hand out png when this URI under the
        // external images table is opened for writing, so the image the guest login saves lands in
        // png.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(game.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        PDSDKMainActivity login = loginAsGuest();

        // 14 is the length of "onLoginResult ", so the substring is the JSON the game was given.
        JSONObject result = new JSONObject(printed("onLoginResult ").substring(14));
        assertEquals(300, result.getInt("stat_code"));
        assertEquals("2010011001", result.getString("channel_id"));
        assertEquals("2010011001", user().getChannelId());
        // Saved guest accounts are named "Guest_" plus the guest id, so stripping the prefix gives
        // the id that the server maps to a user id.
        String guestId = saved().get(0).getmAcc().replace("Guest_", "");
        assertEquals(server.guestUserId(guestId), loginInfo().getString("oid"));
        assertEquals("guest_acc_type", saved().get(0).getAccountType());
        assertTrue(login.isFinishing());
        assertEquals("Guest_" + guestId + ".png", shadowOf(game.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // A PNG file starts with the byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // show that PNG data was written.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, "US-ASCII"));
    }

    @Test
    public void accountLoginLogsInARegisteredAccount() throws Exception {
        server.addAccount("playerone", "password1");
        // The mixed-case name still logs into the lower-case account, and the name is saved in
        // lower case.
        accountLogin("PlayerOne", "password1");
        assertEquals(server.userIdOf("playerone"), loginInfo().getString("oid"));
        assertEquals("playerone", saved().get(0).getmAcc());
        assertEquals("cu_acc_type", saved().get(0).getAccountType());
    }

    @Test
    public void badInputIsRefusedLocallyAndAWrongPasswordShowsTheServerMessage() throws Exception {
        server.addAccount("playerone", "password1");
        Fragment screen = accountScreen();
        type(screen, "pd_sdk_user_password", "password1");
        // No name has been typed yet, so the account check refuses the login first.
        click(screen, "pd_sdk_user_login");
        assertEquals(text("pd_sdk_error_account"), ShadowToast.getTextOfLatestToast());
        type(screen, "pd_sdk_username", "playerone");
        type(screen, "pd_sdk_user_password", "short");
        click(screen, "pd_sdk_user_login");
        assertEquals(text("pd_sdk_error_Password"), ShadowToast.getTextOfLatestToast());
        // No request to /user/login.json may appear in the PDSDK log, which shows that both
        // refusals happened before any network call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDSDK")) {
            assertFalse(item.msg, item.msg.contains("/user/login.json"));
        }

        type(screen, "pd_sdk_user_password", "password2");
        click(screen, "pd_sdk_user_login");
        // The wrong password does reach the server, and its answer is shown through the string
        // pd_sdk_server_code_1002.
        waitFor(() -> text("pd_sdk_server_code_1002").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(printed("onLoginResult "));
        assertEquals(1, GameActivity.printed.size());
        assertFalse(screen.getActivity().isFinishing());
    }

    @Test
    public void savedAccountsListTheNewestFiveAndOneLogsInWithItsToken() throws Exception {
        loginAsGuest();
        // The guest plus these five accounts makes six saved accounts, so the list of five must
        // leave out the guest, which is the oldest.
        String[] names = {"first@mail.com", "playerone", "0912345678", "second@mail.com", "playertwo"};
        List<String> tokens = new ArrayList<String>();
        for (String name : names) {
            server.addAccount(name, "password1");
            user().logout();
            tokens.add(accountLogin(name, "password1"));
        }
        user().logout();
        PDSDKMainActivity login = openLogin();
        Fragment spinner = fragment(login, "PDSDKLoginFragmentSpinner");
        // The spinner starts on the latest login.
        assertEquals("playertwo", ((TextView) view(spinner, "pd_sdk_user_spinner_accoumt")).getText().toString());
        ListView list = (ListView) view(spinner, "pd_sdk_spinner_contants");
        assertEquals(5, list.getAdapter().getCount());
        String[] icons = {"account", "em", "account", "account", "em"};
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows run newest first, so row i holds names[4 - i], and row 0 is playertwo.
            assertEquals(names[4 - i], ((TextView) row.findViewById(id("pd_pdbase_account_item_name"))).getText());
            assertEquals(icons[i], iconOf((ImageView) row.findViewById(id("pd_pdbase_account_item_icon"))));
        }

        click(spinner, "pd_sdk_user_RelativeLayout");
        list.performItemClick(null, 4, 4);
        assertEquals("em", iconOf((ImageView) view(spinner, "pd_sdk_dialog_login_spinner_photo")));
        GameActivity.printed.clear();
        click(spinner, "pd_sdk_dialog_spinner_login");
        waitForPrinted("onLoginResult ");
        assertEquals(server.userIdOf("first@mail.com"), loginInfo().getString("oid"));
        // The pick logs in with the token saved at its own first login, tokens.get(0), and no
        // password is typed.
        assertEquals(tokens.get(0), loginInfo().getString("token"));
        assertEquals("first@mail.com", saved().get(0).getmAcc());
        assertEquals("em_acc_type", saved().get(0).getAccountType());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRefusedTokenAndDeleteDropTheSavedAccount() throws Exception {
        loginAsGuest();
        String guest = saved().get(0).getmAcc();
        server.addAccount("playerone", "password1");
        user().logout();
        String token = accountLogin("playerone", "password1");
        // Changing the password on the server makes the token saved for playerone fail the spinner
        // login below, which shows code 1004.
        post("/center/user/password.json", "token=" + token + "&userid=" + server.userIdOf("playerone")
                + "&old_password=password1&new_password=password2");
        user().logout();

        final PDSDKMainActivity login = openLogin();
        final Fragment spinner = fragment(login, "PDSDKLoginFragmentSpinner");
        GameActivity.printed.clear();
        click(spinner, "pd_sdk_dialog_spinner_login");
        waitFor(() -> text("pd_sdk_server_code_1004").equals(ShadowToast.getTextOfLatestToast()));
        // The refused playerone row is gone, so the spinner falls back to the guest, the only
        // saved account left.
        assertEquals(guest, ((TextView) view(spinner, "pd_sdk_user_spinner_accoumt")).getText().toString());
        assertEquals(1, saved().size());
        assertTrue(GameActivity.printed.isEmpty());

        ListView list = (ListView) view(spinner, "pd_sdk_spinner_contants");
        // Deleting the last saved account takes the screen back to the first dialog,
        // PDSDKMainFragment.
        deleteRow(list, 0);
        assertTrue(saved().isEmpty());
        assertNotNull(fragment(login, "PDSDKMainFragment"));
    }

    @Test
    public void deletingASavedAccountKeepsThePickedOneForLogin() throws Exception {
        // Saved newest first, the list then reads charlie_three, bravo_two, alpha_one.
        for (String name : new String[]{"alpha_one", "bravo_two", "charlie_three"}) {
            server.addAccount(name, "password1");
            user().logout();
            accountLogin(name, "password1");
        }
        user().logout();
        Fragment spinner = fragment(openLogin(), "PDSDKLoginFragmentSpinner");
        ListView list = (ListView) view(spinner, "pd_sdk_spinner_contants");
        click(spinner, "pd_sdk_user_RelativeLayout");
        // Picks bravo_two at row 1 and then deletes that same row, so the field moves to
        // charlie_three, the head of what remains.
        list.performItemClick(null, 1, 1);
        deleteRow(list, 1);
        assertEquals("charlie_three", ((TextView) view(spinner, "pd_sdk_user_spinner_accoumt")).getText().toString());
        GameActivity.printed.clear();
        click(spinner, "pd_sdk_dialog_spinner_login");
        waitForPrinted("onLoginResult ");
        assertEquals(server.userIdOf("charlie_three"), loginInfo().getString("oid"));

        user().logout();
        spinner = fragment(openLogin(), "PDSDKLoginFragmentSpinner");
        list = (ListView) view(spinner, "pd_sdk_spinner_contants");
        // The list is now charlie_three and alpha_one: row 1 picks alpha_one, and deleting row 0
        // removes charlie_three while the pick stays.
        list.performItemClick(null, 1, 1);
        deleteRow(list, 0);
        GameActivity.printed.clear();
        click(spinner, "pd_sdk_dialog_spinner_login");
        waitForPrinted("onLoginResult ");
        assertEquals(server.userIdOf("alpha_one"), loginInfo().getString("oid"));
        assertEquals("alpha_one", saved().get(0).getmAcc());
        assertEquals(server.userIdOf("alpha_one"), saved().get(0).getmUserID());
        assertEquals(1, saved().size());
    }

    @Test
    public void theKeyboardsNextAndGoMoveToThePasswordAndLogIn() throws Exception {
        server.addAccount("playerone", "password1");
        Fragment screen = accountScreen();
        TextView name = (TextView) view(screen, "pd_sdk_username");
        TextView password = (TextView) view(screen, "pd_sdk_user_password");
        password.setText("password1");
        // Calling onEditorAction with the view's own IME option imitates the keyboard's action key
        // for that field.
        password.onEditorAction(password.getImeOptions());
        assertEquals(text("pd_sdk_error_account"), ShadowToast.getTextOfLatestToast());

        name.setText("playerone");
        name.onEditorAction(name.getImeOptions());
        // With a name typed, the name field's action moves focus to the password instead of
        // logging in.
        assertTrue(password.isFocused());
        GameActivity.printed.clear();
        password.onEditorAction(password.getImeOptions());
        waitForPrinted("onLoginResult ");
        assertEquals(server.userIdOf("playerone"), loginInfo().getString("oid"));
    }

    @Test
    public void autoLoginLogsTheLastAccountInAfterTwoSeconds() throws Exception {
        loginAsGuest();
        server.addAccount("playerone", "password1");
        user().logout();
        String token = accountLogin("playerone", "password1");

        GameActivity.printed.clear();
        long start = System.currentTimeMillis();
        PDSDKMainActivity login = openLogin();
        Fragment auto = fragment(login, "PDSDKAutoLoginFragment");
        assertEquals("playerone", ((TextView) view(auto, "pd_sdk_dialog_auto_login_acc_TextView")).getText());
        waitForPrinted("onLoginResult ");
        // The result must come at least 2000 ms after the login screen opened, which is the
        // auto-login delay.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(server.userIdOf("playerone"), loginInfo().getString("oid"));
        // Auto login reuses the token from the last account login, with no password.
        assertEquals(token, loginInfo().getString("token"));
        assertEquals("cu_acc_type", saved().get(0).getAccountType());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aTokenRefusedToAutoLoginDropsTheAccount() throws Exception {
        // There is no guest login in this test, so playerone is the only saved account, and
        // dropping it empties the list.
        server.addAccount("playerone", "password1");
        String token = accountLogin("playerone", "password1");
        post("/center/user/password.json", "token=" + token + "&userid=" + server.userIdOf("playerone")
                + "&old_password=password1&new_password=password2");

        GameActivity.printed.clear();
        PDSDKMainActivity login = openLogin();
        assertNotNull(fragment(login, "PDSDKAutoLoginFragment"));
        waitFor(() -> text("pd_sdk_server_code_1004").equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(fragment(login, "PDSDKMainFragment"));
        assertTrue(saved().isEmpty());
        assertTrue(GameActivity.printed.isEmpty());
    }

    @Test
    public void switchStopsTheAutoLoginAndShowsTheSavedAccounts() throws Exception {
        loginAsGuest();
        GameActivity.printed.clear();
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKAutoLoginFragment"), "pd_sdk_dialog_auto_login_switch_Button");
        Fragment spinner = fragment(login, "PDSDKLoginFragmentSpinner");
        assertEquals(saved().get(0).getmAcc(), ((TextView) view(spinner, "pd_sdk_user_spinner_accoumt")).getText().toString());
        // Keeps running the main looper for 3.5 seconds, longer than the 2-second auto-login
        // delay, so a login that had not been stopped would have had time to fire.
        for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertNull(printed("onLoginResult "));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aGuestIdAndItsRecoveryCodeLogIntoThatGuestAccount() throws Exception {
        // Registering another device directly on the server gives its guest id and its recovery
        // code (recode) without touching this device's account.
        JSONObject other = post("/account/device/register.json", "deviceid=another-phone");
        Fragment screen = accountScreen();
        click(screen, "pd_sdk_user_lookfor_account");
        Fragment look = fragment(screen.getActivity(), "PDSDKLookTemporaryAccount");
        type(look, "pd_sdk_look_account_uid", other.getString("id"));
        type(look, "pd_sdk_look_account_pwd", other.getString("recode"));
        click(look, "pd_sdk_look_account_button");
        waitForPrinted("onLoginResult ");
        assertEquals(other.getString("userid"), loginInfo().getString("oid"));
        assertEquals(server.guestUserId(other.getString("id")), other.getString("userid"));
        assertEquals("Guest_" + other.getString("id"), saved().get(0).getmAcc());
        assertTrue(screen.getActivity().isFinishing());
    }

    /** login() and the way a player reaches the account-login screen from the first dialog. */
    private Fragment accountScreen() {
        PDSDKMainActivity login = openLogin();
        Fragment main = fragment(login, "PDSDKMainFragment");
        // With no saved accounts the first dialog is PDSDKMainFragment; otherwise the
        // saved-accounts spinner is shown, and it has its own button to the account form.
        if (main != null) {
            click(main, "pd_login_phone_button");
        } else {
            click(fragment(login, "PDSDKLoginFragmentSpinner"), "pd_login_phone_spinner_button");
        }
        return fragment(login, "PDSDKLoginFragment");
    }

    /** Logs in with name and password; returns the token the game got. */
    private String accountLogin(String name, String password) throws Exception {
        Fragment screen = accountScreen();
        type(screen, "pd_sdk_username", name);
        type(screen, "pd_sdk_user_password", password);
        // Cleared so the result waited for can only come from this login.
        GameActivity.printed.clear();
        click(screen, "pd_sdk_user_login");
        waitForPrinted("onLoginResult ");
        return loginInfo().getString("token");
    }

    /** The validate info of the last login result, decoded as the game's server would. */
    private static JSONObject loginInfo() throws Exception {
        JSONObject result = new JSONObject(printed("onLoginResult ").substring(14));
        // The game's result holds a data JSON string, and DesUtil decodes that string's
        // validateInfo into another JSON object that holds oid and token.
        return new JSONObject(DesUtil.getPdxvReceiveString(
                new JSONObject(result.getString("data")).getString("validateInfo")));
    }

    /** The delete button of a row of the saved-accounts list. */
    private static void deleteRow(ListView list, int row) {
        // Builds the row through the adapter instead of finding it on screen, so no layout is
        // needed; as the tests check, clicking its delete button removes the account at that
        // position.
        list.getAdapter().getView(row, null, list).findViewById(id("pd_sdk_user_spinner_delete")).performClick();
    }

    private static List<PdAccBean> saved() {
        // Tests read index 0 of this list as the latest login.
        return PDDBManager.getInstance().getmPddbMaster().getAccList(10);
    }

    private static String text(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Looks the string up by name at run time, so toasts can be compared with the SDK's own
        // texts.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** "em", "fb", "gp" or "account": the spinner icon an image view shows. */
    private static String iconOf(ImageView image) {
        String name = image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
        // For example, pd_sdk_dialog_spinner_em_up becomes em.
        return name.replace("pd_sdk_dialog_spinner_", "").replace("_up", "");
    }

    /** A form POST straight to the server replacement, as another device or page would send it. */
    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole response body as one token.
        JSONObject answer = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // Any status other than 1 fails the test, with the whole answer as the failure message.
        assertEquals(answer.toString(), 1, answer.getInt("status"));
        return answer.getJSONObject("data");
    }
}
