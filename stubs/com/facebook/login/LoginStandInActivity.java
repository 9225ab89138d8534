/*
 * Stand-in sign-in screen of the Facebook SDK stand-in (an outside sign-in service). Started for a
 * result by LoginManager.logInWithReadPermissions, it shows nothing and at once answers
 * RESULT_OK with the stand-in user (id, name and an access token made from the id), then finishes.
 * The user is a made-up one; test code picks another with signInAs(id, name).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginStandInActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "standin_permissions";
    public static final String EXTRA_USER_ID = "standin_user_id";
    public static final String EXTRA_USER_NAME = "standin_user_name";
    public static final String EXTRA_TOKEN = "standin_token";

    public static final String DEFAULT_USER_ID = "100000000000001";
    public static final String DEFAULT_USER_NAME = "Stand-in FB User";

    private static String userId = DEFAULT_USER_ID;
    private static String userName = DEFAULT_USER_NAME;

    /** Test code: the user the next sign-ins answer with. */
    public static synchronized void signInAs(String id, String name) {
        userId = id;
        userName = name;
    }

    /** The access token the stand-in gives the user with this id. */
    public static String tokenFor(String id) {
        return "standin-fb-token-" + id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id;
        String name;
        synchronized (LoginStandInActivity.class) {
            id = userId;
            name = userName;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, id);
        data.putExtra(EXTRA_USER_NAME, name);
        data.putExtra(EXTRA_TOKEN, tokenFor(id));
        setResult(RESULT_OK, data);
        finish();
    }
}
