/*
 * Stand-in for Google Play services' GoogleSignInApi (an outside sign-in service). It signs in no
 * real account: getSignInIntent targets SignInStandInActivity, which answers with the stand-in
 * account as extras; getSignInResultFromIntent reads them back (no account -> not a success).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), SignInStandInActivity.class);
        GoogleSignInOptions options = client.getSignInOptions();
        if (options != null) {
            intent.putExtra(SignInStandInActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInStandInActivity.EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(SignInStandInActivity.EXTRA_ID),
                data.getStringExtra(SignInStandInActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInStandInActivity.EXTRA_ID_TOKEN)));
    }
}
