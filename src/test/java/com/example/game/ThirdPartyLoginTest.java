package com.example.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginStandInActivity;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Google login through the sign-in stand-ins. */
public class ThirdPartyLoginTest extends GameTestBase {

    @Test
    public void facebookLoginMapsTheUserToOneAccountAlsoFromTheSavedAccounts() throws Exception {
        LoginStandInActivity.signInAs("42", "Ann");
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKMainFragment"), "pd_sdk_dialog_login_fb");
        String userid = signedIn(login, LoginStandInActivity.class, "fb_Ann", "fb_acc_type");
        assertEquals(server.thirdPartyUserId("facebook", LoginStandInActivity.tokenFor("42")), userid);

        user().logout();
        GameActivity.printed.clear();
        login = openLogin();
        Fragment spinner = fragment(login, "PDSDKLoginFragmentSpinner");
        assertEquals("fb_Ann", ((TextView) view(spinner, "pd_sdk_user_spinner_accoumt")).getText().toString());
        assertEquals(drawable("pd_sdk_dialog_spinner_fb_up"), shadowOf(((ImageView) view(spinner,
                "pd_sdk_dialog_login_spinner_photo")).getDrawable()).getCreatedFromResId());
        click(spinner, "pd_login_facebook");
        assertEquals(userid, signedIn(login, LoginStandInActivity.class, "fb_Ann", "fb_acc_type"));
        assertEquals(1, PDDBManager.getInstance().getmPddbMaster().getAccList(5).size());
    }

    @Test
    public void googleLoginSavesTheAccountAsAGoogleOne() throws Exception {
        SignInStandInActivity.signInAs("77", "Bea", "bea@example.com");
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKMainFragment"), "pd_sdk_dialog_login_gp");
        String userid = signedIn(login, SignInStandInActivity.class, "G_Bea", "gp_acc_type");
        assertEquals(server.thirdPartyUserId("google", SignInStandInActivity.idTokenFor("77")), userid);
    }

    @Test
    public void aCancelledOrFailedSignInHidesTheProgressAndReportsNothing() throws Exception {
        PDSDKMainActivity login = openLogin();
        click(fragment(login, "PDSDKMainFragment"), "pd_sdk_dialog_login_fb");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        answer(login, Activity.RESULT_CANCELED);
        assertFalse(progress.isShowing());
        assertEquals(string("pd_sdk_error_login_fail"), ShadowToast.getTextOfLatestToast());

        click(fragment(login, "PDSDKMainFragment"), "pd_sdk_dialog_login_gp");
        progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        answer(login, Activity.RESULT_CANCELED);
        assertFalse(progress.isShowing());
        assertNull(printed("onLoginResult "));
        assertFalse(login.isFinishing());
    }

    /**
     * Runs the sign-in stand-in the login dialog started, hands its answer back and waits for the
     * game's login result; checks the saved account and returns its userid.
     */
    private String signedIn(PDSDKMainActivity login, Class<? extends Activity> standInType, String name,
                            String accType) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        Activity standIn = Robolectric.buildActivity(standInType, started.intent).create().get();
        shadowOf(login).receiveResult(started.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        waitForPrinted("onLoginResult ");
        JSONObject result = new JSONObject(printed("onLoginResult ").substring("onLoginResult ".length()));
        assertEquals(300, result.getInt("stat_code"));
        assertTrue(server.isTokenLive(result.getString("token")));
        assertTrue(login.isFinishing());
        List<PdAccBean> saved = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        assertEquals(name, saved.get(0).getmAcc());
        assertEquals(accType, saved.get(0).getAccountType());
        assertEquals(result.getString("token"), saved.get(0).getmToken());
        return saved.get(0).getmUserID();
    }

    private static void answer(PDSDKMainActivity login, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(started.intent, resultCode, null);
        idle();
    }

    private static int drawable(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName()));
    }
}
