/*
 * Stores saved accounts in SQLite, keyed by account name, with a state flag and a login time.
 * login writes the current account as the newest signed-in row, logout signs out every signed-in
 * row, and getAccList returns rows newest first. The public methods are synchronized on this
 * object, so calls through one PDDBMaster don't interleave.
 */
package com.obvanix.pd.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-accounts table: one row per account name.
 */
public class PDDBMaster {

    private static final int DB_VERSION = 1;
    private static final String TABLE = "pd_account";
    private static final String COL_ACC = "acc";
    private static final String COL_TOKEN = "token";
    private static final String COL_USERID = "userid";
    private static final String COL_KIND = "kind";
    private static final String COL_TYPE = "acc_type";
    private static final String COL_STATE = "state";
    private static final String COL_TIME = "login_time";

    private final DBHelper helper;

    public PDDBMaster(Context context, String dbName) {
        helper = new DBHelper(context, dbName);
    }

    /**
     * Saves the account as the current one (state 1, newest time). An empty or null type keeps the
     * type stored before.
     */
    public synchronized void login(String acc, String token, String userid, String kind, String accType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String storedType = null;
        long newest = 0;
        // The stored type is read first because CONFLICT_REPLACE below removes the old row and
        // writes a new one, so any column not put again would be lost.
        Cursor c = db.query(TABLE, new String[]{COL_TYPE}, COL_ACC + "=?", new String[]{acc}, null, null, null);
        try {
            if (c.moveToFirst()) {
                storedType = c.getString(0);
            }
        } finally {
            c.close();
        }
        // Finds the newest login time over all rows; on an empty table it stays 0.
        Cursor t = db.query(TABLE, new String[]{"MAX(" + COL_TIME + ")"}, null, null, null, null, null);
        try {
            if (t.moveToFirst() && !t.isNull(0)) {
                newest = t.getLong(0);
            }
        } finally {
            t.close();
        }
        // Strictly newer than every row, even when two logins fall in the same millisecond.
        long time = Math.max(System.currentTimeMillis(), newest + 1);

        ContentValues values = new ContentValues();
        values.put(COL_ACC, acc);
        values.put(COL_TOKEN, token);
        values.put(COL_USERID, userid);
        values.put(COL_KIND, kind);
        values.put(COL_TYPE, TextUtils.isEmpty(accType) ? storedType : accType);
        values.put(COL_STATE, 1);
        values.put(COL_TIME, time);
        // An existing row with the same account name is replaced, so one account never has two
        // rows.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The signed-in accounts become signed out, so the next login shows the saved list.
     */
    public synchronized void logout() {
        ContentValues values = new ContentValues();
        values.put(COL_STATE, 0);
        // Only rows with state 1 change; the rows keep their times, so the list order is
        // unchanged.
        helper.getWritableDatabase().update(TABLE, values, COL_STATE + "=?", new String[]{"1"});
    }

    /**
     * At most max saved accounts, newest first, in a new list.
     */
    public synchronized List<PdAccBean> getAccList(int max) {
        List<PdAccBean> list = new ArrayList<PdAccBean>();
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[]{COL_ACC, COL_TOKEN, COL_USERID, COL_TYPE, COL_STATE},
                null, null, null, null, COL_TIME + " DESC", String.valueOf(max));
        try {
            while (c.moveToNext()) {
                list.add(new PdAccBean(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getInt(4)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized int delete(PdAccBean bean) {
        // The account name is the primary key, so the count is 0 or 1.
        return helper.getWritableDatabase().delete(TABLE, COL_ACC + "=?", new String[]{bean.getmAcc()});
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ACC + " TEXT PRIMARY KEY, "
                    + COL_TOKEN + " TEXT, "
                    + COL_USERID + " TEXT, "
                    + COL_KIND + " TEXT, "
                    + COL_TYPE + " TEXT, "
                    + COL_STATE + " INTEGER, "
                    + COL_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
