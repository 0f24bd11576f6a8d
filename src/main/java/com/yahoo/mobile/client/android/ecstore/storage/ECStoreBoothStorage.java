/*
 * Tracks store booth visits and store shortcuts in a local SQLite database, with the class acting
 * as its own SQLiteOpenHelper behind a lazily created singleton. Visit times for a user and store
 * are kept as one comma-separated text column. getTimestamps parses that column,
 * removeExpiredTimestamps prunes leading entries outside a seven-day window, and hasRepeatedVisits
 * combines both to detect three or more recent visits. A store already flagged as reminded yields
 * no timestamps, so it never counts as repeatedly visited. Shortcuts live in a separate table
 * keyed by store id.
 */
package com.yahoo.mobile.client.android.ecstore.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ECStoreBoothStorage extends SQLiteOpenHelper {

    private static ECStoreBoothStorage instance;

    private static class StoreBoothTable {
        private StoreBoothTable() {
        }
    }

    private static class StoreShortCutTable {
        private StoreShortCutTable() {
        }
    }

    private ECStoreBoothStorage(Context context) {
        // Database file favorites.db at schema version 1; onCreate creates the tables when the
        // file is first opened.
        super(context, "favorites.db", null, 1);
    }

    public static ECStoreBoothStorage getInstance() {
        return getInstance(ECStoreApplication.getAppContext());
    }

    private static ECStoreBoothStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (ECStoreBoothStorage.class) {
                if (instance == null) {
                    instance = new ECStoreBoothStorage(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // timestamp_list holds visit times as comma-separated milliseconds; is_reminded is read as
        // true for any value above zero.
        db.execSQL("CREATE TABLE IF NOT EXISTS store_booth (user_id TEXT, store_id TEXT, timestamp_list TEXT, is_reminded INTEGER, " +
            "PRIMARY KEY(user_id, store_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS store_shortcut (store_id TEXT PRIMARY KEY, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes leading timestamps that lie in the future or are older than seven days,
     * stopping at the first one still within the window.
     */
    public static void removeExpiredTimestamps(ArrayList<Long> timestamps) {
        long now = Calendar.getInstance().getTimeInMillis();
        for(Iterator<Long> it = timestamps.iterator(); it.hasNext();) {
            long timestamp = it.next();
            // The window is 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int.
            // With now at day 10 and a list of day 1, day 5, day 9, the day 1 entry (9 days old)
            // is removed, day 5 is kept and the loop stops, so later entries are never examined.
            // This relies on the list running oldest first.
            if (timestamp > now || now - timestamp > 7 * 24 * 3600 * 1000) {
                it.remove();
            } else {
                break;
            }
        }
    }

    /**
     * Returns the recorded visit timestamps for this booth, or null if the booth
     * was already reminded or the data is unavailable.
     * @param storeId
     */
    public final ArrayList<Long> getTimestamps(String storeId) {
        // A reminded booth returns null before any parsing, and hasRepeatedVisits treats null as
        // no repeated visits.
        if (isReminded(storeId)) {
            return null;
        }
        String userId = getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return null;
        }
        ArrayList<Long> timestamps = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(
                    "store_booth",
                    new String[] { 
                            "user_id",
                            "store_id",
                            "timestamp_list"
                    },
                    "user_id=? AND store_id=?",
                    new String[] {
                            userId,
                            storeId,
                    }, 
                    null, null, null);
            // Created only after the query succeeds, so a missing row or an empty column gives an
            // empty list, while a SQLiteException sets it back to null.
            timestamps = new ArrayList<Long>();
            if (cursor.moveToNext()) {
                String timestampList = cursor.getString(cursor.getColumnIndex("timestamp_list"));
                if (!TextUtils.isEmpty(timestampList)) {
                    String[] timestampStrArray = timestampList.split(",");
                    for (int i = 0; i < timestampStrArray.length; i++) {
                        try {
                            // Unparsable entries are skipped one at a time, so "100,abc,300" gives
                            // [100, 300].
                            timestamps.add(Long.valueOf(timestampStrArray[i]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            timestamps = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamps;
    }

    public final boolean hasRepeatedVisits(String storeId) {
        ArrayList<Long> timestamps = getTimestamps(storeId);
        if (timestamps != null) {
            removeExpiredTimestamps(timestamps);
            // Three or more visits still inside the window count as repeated.
            return timestamps.size() >= 3;
        }
        return false;
    }

    public final boolean isReminded(String storeId) {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return false;
        }
        boolean isReminded = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(
                    "store_booth",
                    new String[] { 
                            "user_id",
                            "store_id",
                            "is_reminded"
                    },
                    "user_id=? AND store_id=?",
                    new String[] {
                            userId,
                            storeId,
                    }, 
                    null, null, null);
            // No matching row, or a failed query, leaves the result false.
            if (cursor.moveToNext()) {
                int isRemindedInt = cursor.getInt(cursor.getColumnIndex("is_reminded"));
                isReminded = isRemindedInt > 0;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isReminded;
    }

    public static String getUserId() {
        // Returns a fixed value, so every store_booth row is keyed under the same user id.
        return "na";
    }

    public final void addShortcut(String storeId) {
        // An existing shortcut returns early, so its stored timestamp keeps the time of the first
        // add.
        if (isShortcut(storeId)) {
            return;
        }
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("store_id", storeId);
            values.put("timestamp", System.currentTimeMillis());
            // Because store_id is the primary key, replace overwrites a matching row instead of
            // adding a second one.
            db.replace("store_shortcut", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public final boolean isShortcut(String storeId) {
        if (TextUtils.isEmpty(storeId)) {
            return false;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM store_shortcut WHERE store_id=?", new String[] {storeId});
            // True when at least one row matches; a failed query falls through to false after the
            // cursor is closed.
            return cursor.moveToFirst();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
