/*
 * Stand-in for the Facebook SDK's LoginManager (an outside sign-in service). It signs in no real
 * account: logInWithReadPermissions starts LoginStandInActivity for a result, which answers with
 * the stand-in user. The result comes back through the activity's onActivityResult to the
 * CallbackManager given to registerCallback, which then makes the user's AccessToken and Profile
 * current and calls onSuccess; RESULT_CANCELED calls onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** Request code of the stand-in sign-in activity. */
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, LoginStandInActivity.class);
        intent.putStringArrayListExtra(LoginStandInActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                String userId = data == null ? null : data.getStringExtra(LoginStandInActivity.EXTRA_USER_ID);
                String token = data == null ? null : data.getStringExtra(LoginStandInActivity.EXTRA_TOKEN);
                if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
                    callback.onError(new FacebookException("sign-in stand-in returned no user"));
                    return;
                }
                AccessToken accessToken = new AccessToken(token, userId);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(LoginStandInActivity.EXTRA_USER_NAME)));
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
