/*
 * Stand-in sign-in screen of the Google Play services stand-in (an outside sign-in service).
 * Started for a result with the intent from Auth.GoogleSignInApi.getSignInIntent, it shows nothing
 * and at once answers RESULT_OK with the stand-in account (id, display name, e-mail and an id token
 * made from the id), then finishes. The account is a made-up one; test code picks another with
 * signInAs(id, displayName, email).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInStandInActivity extends Activity {

    public static final String EXTRA_SERVER_CLIENT_ID = "standin_server_client_id";
    public static final String EXTRA_ID = "standin_id";
    public static final String EXTRA_DISPLAY_NAME = "standin_display_name";
    public static final String EXTRA_EMAIL = "standin_email";
    public static final String EXTRA_ID_TOKEN = "standin_id_token";

    public static final String DEFAULT_ID = "110000000000000000001";
    public static final String DEFAULT_DISPLAY_NAME = "Stand-in Google User";
    public static final String DEFAULT_EMAIL = "standin.user@example.com";

    private static String id = DEFAULT_ID;
    private static String displayName = DEFAULT_DISPLAY_NAME;
    private static String email = DEFAULT_EMAIL;

    /** Test code: the account the next sign-ins answer with. */
    public static synchronized void signInAs(String newId, String newDisplayName, String newEmail) {
        id = newId;
        displayName = newDisplayName;
        email = newEmail;
    }

    /** The id token the stand-in gives the account with this id. */
    public static String idTokenFor(String accountId) {
        return "standin-google-idtoken-" + accountId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        synchronized (SignInStandInActivity.class) {
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_DISPLAY_NAME, displayName);
            data.putExtra(EXTRA_EMAIL, email);
            data.putExtra(EXTRA_ID_TOKEN, idTokenFor(id));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
