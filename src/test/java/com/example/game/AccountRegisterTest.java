/*
 * Robolectric tests that drive the account dialogs as a player would, against the SdkServer
 * replacement started by GameTestBase. Each test types into views found by resource name, clicks,
 * and idles the main looper. It then checks toasts, the printed login result, the server's records
 * and the account saved in PDDBManager. The helpers reach the register fragment through the main
 * and login fragments, fill the change-password form, read the first saved account and resolve
 * strings by name.
 */
package com.example.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register by e-mail and by phone, retrieve password, account centre and change password. */
public class AccountRegisterTest extends GameTestBase {

    @Test
    public void anEmailAccountIsRegisteredLoggedInAndItsPasswordChangedInTheAccountCentre() throws Exception {
        Fragment reg = openRegister(openLogin());
        // The address is typed in mixed case and is expected back lowercased in the saved account.
        type(reg, "pd_sdk_reg_email_EditText", "Ann@Example.com");
        type(reg, "pd_sdk_reg_email_pwd_EditText", "password1");
        click(reg, "pd_sdk_reg_email_Button");
        waitForPrinted("onLoginResult ");
        assertTrue(printed("onLoginResult ").contains("\"stat_code\":300"));
        // The saved account must match the server: the user id it holds for the address, and a
        // token it still treats as live.
        PdAccBean saved = savedAccount();
        assertEquals("ann@example.com", saved.getmAcc());
        assertEquals("em_acc_type", saved.getAccountType());
        assertEquals(server.userIdOf("ann@example.com"), saved.getmUserID());
        assertTrue(server.isTokenLive(saved.getmToken()));

        PDManager.getInstance().usercenter(game, new Bundle());
        PDSDKMainActivity centre = startNext(game, PDSDKMainActivity.class);
        Fragment account = fragment(centre, "PDSDKUserCenterFragment");
        assertTrue(text(account, "pd_sdk_ucenter_account_TextView").endsWith("ann@example.com"));
        click(account, "pd_sdk_ucenter_changepassword_Button");
        Fragment change = fragment(centre, "PDSDKChangePasswordFragment");
        type(change, "pd_sdk_now_password_EditText", "password1");
        type(change, "pd_sdk_new_password_EditText", "password2");
        // The confirmation differs from the new password. The toast is checked right after the
        // click without waiting, so it comes from the form's own check and not from a server
        // answer.
        type(change, "pd_sdk_confirm_password_EditText", "password3");
        click(change, "pd_sdk_changepassword_Button");
        assertEquals(string("pd_sdk_error_Password"), ShadowToast.getTextOfLatestToast());
        // A wrong current password reaches the server, which answers with info code 1002; the
        // toast shows that code's string, and the stored password stays password1.
        changePassword(change, "password9", "password2");
        waitFor(() -> string("pd_sdk_server_code_1002").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.passwordIs("ann@example.com", "password1"));
        // With the right current password the server switches to password2 and the old token stops
        // being live. The centre then shows a new user-centre fragment instance and toasts
        // success.
        changePassword(change, "password1", "password2");
        waitFor(() -> server.passwordIs("ann@example.com", "password2"));
        assertFalse(server.passwordIs("ann@example.com", "password1"));
        assertFalse(server.isTokenLive(saved.getmToken()));
        waitFor(() -> fragment(centre, "PDSDKUserCenterFragment") != account);
        assertEquals(string("pd_sdk_Dialog_ChangePassword_Password_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedOrTakenAddressIsRefusedAndNothingIsReported() throws Exception {
        server.addAccount("bob@example.com", "password1");
        Fragment reg = openRegister(openLogin());
        // bob@example has no dot-separated domain part, so the e-mail check refuses it with a
        // toast, and the server never receives the name.
        type(reg, "pd_sdk_reg_email_EditText", "bob@example");
        type(reg, "pd_sdk_reg_email_pwd_EditText", "password1");
        click(reg, "pd_sdk_reg_email_Button");
        assertEquals(string("pd_sdk_reg_error_email"), ShadowToast.getTextOfLatestToast());
        assertNull(server.userIdOf("bob@example"));

        type(reg, "pd_sdk_reg_email_EditText", "bob@example.com");
        click(reg, "pd_sdk_reg_email_Button");
        // A well-formed but already registered address gets server code 1003; no login result is
        // printed and no account is saved.
        waitFor(() -> string("pd_sdk_server_code_1003").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(printed("onLoginResult "));
        assertTrue(PDDBManager.getInstance().getmPddbMaster().getAccList(5).isEmpty());
    }

    @Test
    public void aPhoneAccountIsRegisteredAndLoggedIn() throws Exception {
        PDSDKMainActivity login = openLogin();
        click(openRegister(login), "pd_sdk_reg_email_byphone_Button");
        Fragment reg = fragment(login, "PDSDKRegisterByPhoneFragment");
        // The dashed number draws the phone error toast at once, without waiting for the network;
        // ten plain digits then register, log in and are saved as typed.
        type(reg, "pd_sdk_reg_phone_EditText", "0912-345");
        type(reg, "pd_sdk_reg_phone_pwd_EditText", "password1");
        click(reg, "pd_sdk_reg_phone_Button");
        assertEquals(string("pd_sdk_reg_error_phone"), ShadowToast.getTextOfLatestToast());

        type(reg, "pd_sdk_reg_phone_EditText", "0912345678");
        click(reg, "pd_sdk_reg_phone_Button");
        waitForPrinted("onLoginResult ");
        assertEquals(server.userIdOf("0912345678"), savedAccount().getmUserID());
        assertEquals("0912345678", savedAccount().getmAcc());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheServerAndTheLoginDialogComesBackFilledIn() throws Exception {
        server.addAccount("cat@example.com", "password1");
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKMainFragment"), "pd_login_phone_button");
        Fragment accountLogin = fragment(login, "PDSDKLoginFragment");
        // The surrounding spaces and the capitals are expected to be trimmed and lowercased when
        // the retrieve fragment takes the name over.
        type(accountLogin, "pd_sdk_username", " Cat@Example.com ");
        click(accountLogin, "pd_sdk_user_forget_pwd");
        Fragment retrieve = fragment(login, "PDSDKRetrievePasswordFragment");
        assertEquals("cat@example.com", text(retrieve, "pd_sdk_retrieve_account_EditText"));
        click(retrieve, "pd_sdk_retrieve_Button");
        // After a successful reset the old login fragment is removed and a new one, filled with
        // the account, takes its place; the server records an e-mail channel reset for that
        // address.
        waitFor(() -> fragment(login, "PDSDKLoginFragment") != accountLogin);
        assertEquals("cat@example.com", server.lastPasswordReset().getString("account"));
        assertEquals("email", server.lastPasswordReset().getString("channel"));
        assertEquals("cat@example.com", text(fragment(login, "PDSDKLoginFragment"), "pd_sdk_username"));
        assertFalse(accountLogin.isAdded());
    }

    /** Main dialog → account login → register, as a player opens it. */
    private static Fragment openRegister(PDSDKMainActivity login) {
        click(fragment(login, "PDSDKMainFragment"), "pd_login_phone_button");
        click(fragment(login, "PDSDKLoginFragment"), "pd_sdk_user_regist");
        return fragment(login, "PDSDKRegisterByEmailFragment");
    }

    private static void changePassword(Fragment change, String old, String password) {
        type(change, "pd_sdk_now_password_EditText", old);
        type(change, "pd_sdk_new_password_EditText", password);
        type(change, "pd_sdk_confirm_password_EditText", password);
        click(change, "pd_sdk_changepassword_Button");
    }

    private static PdAccBean savedAccount() {
        // Takes the first entry of getAccList(5); the tests expect it to be the account just
        // registered.
        return PDDBManager.getInstance().getmPddbMaster().getAccList(5).get(0);
    }

    private static String text(Fragment f, String idName) {
        return ((TextView) view(f, idName)).getText().toString();
    }

    private static String string(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Resolves the name in the app package the way ResourcesUtil does, so the expected toast
        // texts come from the same strings the SDK shows.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
