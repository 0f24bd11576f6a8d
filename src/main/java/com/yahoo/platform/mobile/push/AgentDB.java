/*
 * SQLiteOpenHelper for the agent database file named by YSNPAPI.DATABASE_NAME, at schema version
 * 1, with one table called worker. setWorker deletes every row before inserting, so the table
 * holds at most one row, and getWorker reads back that row or null. getAgentDB opens the database
 * at once, so open failures show up as a null result instead of at a later query.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The agent database (ysnp.db): which app is the elected worker.
 */
public class AgentDB extends SQLiteOpenHelper {
    private static final String TABLE = "worker";

    private AgentDB(Context context) {
        super(context, YSNPAPI.DATABASE_NAME, null, 1);
    }

    /** Null when the database cannot be opened. */
    public static AgentDB getAgentDB(Context context) {
        try {
            AgentDB db = new AgentDB(context.getApplicationContext());
            // Forces the file to open now, which runs onCreate on first use, so a failure is
            // caught here instead of escaping later.
            db.getWritableDatabase();
            return db;
        } catch (RuntimeException e) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e("AgentDB", "getAgentDB() : " + e);
            }
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (appID TEXT NOT NULL, version INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppInfo getWorker() {
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"appID", "version"}, null, null, null, null, null);
        try {
            // An empty table means there is no worker yet and gives null.
            return c.moveToFirst() ? new AppInfo(c.getString(0), c.getInt(1)) : null;
        } finally {
            c.close();
        }
    }

    /** A null worker clears it. */
    public void setWorker(AppInfo worker) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing first keeps the one-row rule; with a null worker the table is left empty.
        db.delete(TABLE, null, null);
        if (worker != null) {
            ContentValues values = new ContentValues();
            values.put("appID", worker.mAppID);
            values.put("version", worker.mVersion);
            db.insert(TABLE, null, values);
        }
    }
}
