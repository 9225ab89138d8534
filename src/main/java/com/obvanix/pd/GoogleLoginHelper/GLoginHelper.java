/*
 * Sets up Google Sign-In for an activity and hands out the intent that starts it. One shared
 * instance first checks that Google Play services are usable. Only then does doInit build a
 * GoogleApiClient that asks for an ID token, for the login ID from PDManager's info, plus the
 * email. When services are missing, the availability code is kept so showGoogleErrorDialog can
 * show the matching dialog, and isbSupportGoogleService reports false. doLogin needs a successful
 * doInit before it.
 */
package com.obvanix.pd.GoogleLoginHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obvanix.pd.PDManager;

public class GLoginHelper implements GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mGoogleApiClient;

    private boolean bSupportGoogleService;
    private int nGoogleServiceErrorCode;

    /**
     * The JVM initialises the holder class only on the first getInstance call, so the one instance
     * is created lazily and exactly once.
     */
    private static class SingletonHolder{
        private static GLoginHelper instance = new GLoginHelper();
    }

    public static GLoginHelper getInstance(){
        return SingletonHolder.instance;
    }


    public void doInit(@NonNull FragmentActivity activity)
    {
        // The client is built once per process, so later calls with another activity change
        // nothing. When services were unavailable the client stays null, and the next call checks
        // again.
        if(mGoogleApiClient ==null)
        {
            bSupportGoogleService = true;
            nGoogleServiceErrorCode = ConnectionResult.SUCCESS;
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            nGoogleServiceErrorCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            if (nGoogleServiceErrorCode != ConnectionResult.SUCCESS) {
                bSupportGoogleService = false;
            } else {
                GoogleSignInOptions gos = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(PDManager.getInstance().getPdInfo().getGoogleLoginID())
                        .requestEmail()
                        .build();

                // enableAutoManage ties the client's connect and disconnect to the activity's
                // lifecycle and routes connection failures to onConnectionFailed.
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .enableAutoManage(activity, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gos)
                        .build();
            }
        }
    }
    public boolean isbSupportGoogleService() {
        return bSupportGoogleService;
    }

    public void showGoogleErrorDialog(Activity activity)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Uses the availability code saved by the last doInit; 512 is the request code the
        // dialog's result comes back with in the activity.
        googleApiAvailability.showErrorDialogFragment(activity, nGoogleServiceErrorCode,512);
    }


    public Intent doLogin()
    {
        return Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("tg", "onConnectionFailed:" + connectionResult);
    }
}
