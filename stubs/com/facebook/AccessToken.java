/*
 * Stand-in for the Facebook SDK's AccessToken (an outside sign-in service). The stand-in sign-in
 * (com.facebook.login.LoginManager) makes a token current; it is made up from the stand-in user's
 * id, see com.facebook.login.LoginStandInActivity.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
