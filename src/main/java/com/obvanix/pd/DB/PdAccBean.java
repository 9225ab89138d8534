/*
 * Holds one saved-account row as getAccList reads it; the fields are set once in the constructor
 * and only read afterwards through the getters.
 */
package com.obvanix.pd.DB;

/**
 * One saved account. State 1: signed in (auto login may use the token); 0: signed out.
 */
public class PdAccBean {

    private String mAcc;
    private String mToken;
    private String mUserID;
    /**
     * Null when the account was never saved with a type.
     */
    private String accountType;
    private int mState;

    public PdAccBean(String acc, String token, String userID, String accountType, int state) {
        this.mAcc = acc;
        this.mToken = token;
        this.mUserID = userID;
        this.accountType = accountType;
        this.mState = state;
    }

    public String getmAcc() {
        return mAcc;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmUserID() {
        return mUserID;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getmState() {
        return mState;
    }
}
