/*
 * Failed usage records are written as rows of one local SQLite table, so they stay on the device
 * after an API call fails. SQLiteOpenHelper opens the database file when it is first needed.
 * onCreate builds the table the first time, and each saveFailedRecord call adds one row stamped
 * with the current time.
 */
package com.cydalin.dfnexpert.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Usage records that could not reach the API, kept on the device in a small database.
 */
public class HistoryDao extends SQLiteOpenHelper {
    static final String DATABASE = "history.db";
    static final String TABLE = "failed_record";

    /**
     * Schema version 1: SQLiteOpenHelper calls onCreate for a new file and calls onUpgrade only
     * when this number rises.
     */
    public HistoryDao(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns _id on each insert, so a new row never replaces an old one; created holds
        // whole seconds.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, expert_id TEXT,"
                + " access_token TEXT, email TEXT, flow INTEGER, member_id TEXT, remote_member_id TEXT,"
                + " created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveFailedRecord(String expertId, String accessToken, String email, long flow,
                                 String memberId, String remoteMemberId) {
        ContentValues values = new ContentValues();
        values.put("expert_id", expertId);
        values.put("access_token", accessToken);
        values.put("email", email);
        values.put("flow", flow);
        values.put("member_id", memberId);
        values.put("remote_member_id", remoteMemberId);
        // Integer division keeps whole seconds only, e.g. 12,345 ms becomes 12.
        values.put("created", System.currentTimeMillis() / 1000);
        // getWritableDatabase opens the file, creating it on first use, before the row is
        // inserted.
        getWritableDatabase().insert(TABLE, null, values);
    }
}
