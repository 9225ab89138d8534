/*
 * Process-wide holder of the saved-accounts store; init must run before login or logout, which
 * otherwise reach a null PDDBMaster.
 */
package com.obvanix.pd.DB;

import android.content.Context;

/**
 * Holds the saved-accounts store. init opens one database per app key.
 */
public class PDDBManager {

    private static final PDDBManager instance = new PDDBManager();

    private PDDBMaster mPddbMaster;

    private PDDBManager() {
    }

    public static PDDBManager getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        // Characters outside letters, digits and underscore become underscores: "my-app.key" gives
        // pd_account_my_app_key.db, and a null key gives pd_account_.db.
        String key = appKey == null ? "" : appKey.replaceAll("[^A-Za-z0-9_]", "_");
        // The application context keeps the store from holding an Activity.
        mPddbMaster = new PDDBMaster(context.getApplicationContext(), "pd_account_" + key + ".db");
    }

    public PDDBMaster getmPddbMaster() {
        return mPddbMaster;
    }

    public void login(String acc, String token, String userid, String kind, String accType) {
        mPddbMaster.login(acc, token, userid, kind, accType);
    }

    public void logout() {
        mPddbMaster.logout();
    }
}
