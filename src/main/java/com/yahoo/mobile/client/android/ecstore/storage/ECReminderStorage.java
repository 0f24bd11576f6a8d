/*
 * Keeps reminder bookkeeping in a local SQLite database behind a lazily created process-wide
 * singleton. One table stores, per check type, a timestamp before which the check counts as
 * scheduled. Another records which reminder ids of a given reminder type were already sent. Enum
 * constants are stored by ordinal, so their declaration order is part of the stored data.
 * filterUnsentReminders and saveSentReminders share the sent_reminder table: ids saved by the
 * latter are dropped by the former. Database failures in the public operations surface as
 * SQLiteNotAvailableException, so callers can tell an empty result from an unavailable database.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ECReminderStorage {
    /**
     * Created in the constructor before the database is opened, so it is set even when that first
     * open fails.
     */
    public ECReminderSQLiteOpenHelper openHelper;
    
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ECReminderStorage instance;
    
    private static class SentReminderTable {
        private SentReminderTable() {
        }
    }
    
    private static class CheckScheduleTable {
        private CheckScheduleTable() {
        }
    }
    
    /**
     * Stored by ordinal in sent_reminder.reminder_type, so adding constants at the end keeps
     * existing rows meaningful while reordering them does not.
     */
    public enum ReminderType {
        VOUCHER_REMINDER,
    }
    
    /**
     * Stored by ordinal as the check_schedule primary key, so each type has at most one row;
     * getCheckSchedules maps ordinals back through values().
     */
    public enum CheckType {
        CHECK_VOUCHER_REMINDER,
        CHECK_SHOPPING_CART_REMINDER,
    }
    
    /**
     * Plain holder filled by getCheckSchedules; checkType stays null when a stored ordinal has no
     * matching constant.
     */
    public static class CheckSchedule {
        public CheckType checkType;
        public long scheduleTimestamp;
    }
    
    public static class SQLiteNotAvailableException extends Exception {
        private static final long serialVersionUID = 7411406604400534510L;
        
        public SQLiteNotAvailableException(String message) {
            super(message);
        }
        
        public SQLiteNotAvailableException(Throwable cause) {
            super(cause);
        }
    }
    
    public static class ECReminderSQLiteOpenHelper extends SQLiteOpenHelper {

        public ECReminderSQLiteOpenHelper(Context context) {
            // Database file ecstore_reminder.db at schema version 1; onCreate runs only when the
            // file is first created.
            super(context, "ecstore_reminder.db", null, 1);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS check_schedule (check_type INTEGER PRIMARY KEY, schedule_timestamp INTEGER)");
            // The composite primary key allows the same reminder id under different reminder types
            // but rejects a repeated (type, id) pair.
            db.execSQL("CREATE TABLE IF NOT EXISTS sent_reminder (reminder_type INTEGER, reminder_id TEXT, " +
                    "PRIMARY KEY(reminder_type, reminder_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
        
    }
    
    private ECReminderStorage(Context context) {
        try {
            openHelper = new ECReminderSQLiteOpenHelper(context);
            // Opens the database right away so the tables are created here. A SQLiteException is
            // only printed, so the singleton still exists, later calls try to open the database
            // again, and each reports its own failure.
            openHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    
    private static ECReminderStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (ECReminderStorage.class) {
                if (instance == null) {
                    instance = new ECReminderStorage(context);
                }
            }
        }
        return instance;
    }
    
    public static ECReminderStorage getInstance() {
        return getInstance(ECStoreApplication.getAppContext());
    }
    
    public final boolean isCheckScheduled(CheckType checkType) throws SQLiteNotAvailableException {
        Cursor cursor = null;
        try {
            cursor = openHelper.getReadableDatabase().query(
                    "check_schedule", 
                    new String[] {
                            "check_type",
                            "schedule_timestamp"
                    },
                    "check_type=?",
                    new String[] {
                            String.valueOf(checkType.ordinal())
                    }, 
                    null, null, null);
            // check_type is the primary key, so there is at most one row. The check counts as
            // scheduled only while the stored time is still ahead: a stored 1,000,000 ms with now
            // at 900,000 ms gives true, and once now reaches 1,000,000 it gives false. No row also
            // gives false.
            if (cursor.moveToNext()) {
                long scheduleTimestamp = cursor.getLong(cursor.getColumnIndex("schedule_timestamp"));
                Calendar now = Calendar.getInstance();
                long nowTimestamp = now.getTimeInMillis();
                return nowTimestamp < scheduleTimestamp;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after a caught exception, because both branches of the try return; finally
        // has already closed the cursor.
        throw new SQLiteNotAvailableException("cannot access sqlite");
    }
    
    public final List<CheckSchedule> getCheckSchedules() throws SQLiteNotAvailableException {
        Cursor cursor = null;
        try {
            cursor = openHelper.getReadableDatabase().query(
                    "check_schedule", 
                    new String[] {
                            "check_type",
                            "schedule_timestamp"
                    },
                    null,
                    null, 
                    null, null, null);
            final int idxCheckType = cursor.getColumnIndex("check_type");
            final int idxScheduleTimestamp = cursor.getColumnIndex("schedule_timestamp");
            final CheckType[] checkTypes = CheckType.values();
            List<CheckSchedule> checkSchedules = new ArrayList<CheckSchedule>();
            CheckSchedule checkSchedule;
            while (cursor.moveToNext()) {
                checkSchedule = new CheckSchedule();
                int typeIndex = cursor.getInt(idxCheckType);
                // Ordinals outside the current enum are left unmapped: with two constants, a
                // stored 2 keeps checkType null and the row is skipped below, as is any row with a
                // timestamp of zero or less.
                if (typeIndex >= 0 && typeIndex < checkTypes.length) {
                    checkSchedule.checkType = checkTypes[typeIndex];
                }
                checkSchedule.scheduleTimestamp = cursor.getLong(idxScheduleTimestamp);
                if (checkSchedule.checkType != null && checkSchedule.scheduleTimestamp > 0) {
                    checkSchedules.add(checkSchedule);
                }
            }
            return checkSchedules;
        } catch (SQLiteException e) {
            // The caught exception is passed on as the cause.
            throw new SQLiteNotAvailableException(e);
        } catch (NullPointerException e) {
            throw new SQLiteNotAvailableException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public final void saveSentReminders(ReminderType reminderType, Set<String> reminderIds)
            throws SQLiteNotAvailableException {
        SQLiteDatabase db = null;
        try {
            // All inserts run in one transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached, so an exception rolls back every insert of
            // this call. An empty set commits nothing.
            db = openHelper.getReadableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for(String reminderId : reminderIds) {
                values.put("reminder_type", reminderType.ordinal());
                values.put("reminder_id", reminderId);
                // A (type, id) pair already present violates the primary key.
                // SQLiteDatabase.insert reports this by returning -1 rather than throwing, so
                // duplicates are skipped and the other rows still commit.
                db.insert("sent_reminder", null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw new SQLiteNotAvailableException(e);
        } catch (NullPointerException e) {
            throw new SQLiteNotAvailableException(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Always checks against VOUCHER_REMINDER. For example, ids {a, b, c} with b already saved
     * yield {a, c}. A database failure propagates as SQLiteNotAvailableException rather than
     * returning every id.
     */
    public static Set<String> filterUnsentReminders(Set<String> reminderIds) throws SQLiteNotAvailableException {
        Set<String> unsentReminderIds = new HashSet<String>();
        Set<String> sentReminderIds = getInstance(ECStoreApplication.getAppContext()).getSentReminderIds(
                ReminderType.VOUCHER_REMINDER, reminderIds);
        for (String reminderId : reminderIds) {
            if (!sentReminderIds.contains(reminderId)) {
                unsentReminderIds.add(reminderId);
            }
        }
        return unsentReminderIds;
    }

    private Set<String> getSentReminderIds(ReminderType reminderType, Set<String> reminderIds)
            throws SQLiteNotAvailableException {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            // One placeholder per id keeps the ids out of the SQL text. For ids {a, b} and
            // VOUCHER_REMINDER, the selection is reminder_type=? AND reminder_id IN (?,?) with
            // arguments 0, a, b. The type argument must come first to match the first ?.
            String[] placeHolder = new String[reminderIds.size()];
            Arrays.fill(placeHolder, "?");
            StringBuilder selection = new StringBuilder();
            selection.append("reminder_type=? AND reminder_id IN (")
                .append(TextUtils.join(",", placeHolder))
                .append(")");
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(String.valueOf(reminderType.ordinal()));
            selectionArgs.addAll(reminderIds);
            cursor = db.query("sent_reminder",
                    new String[] {
                        "reminder_id"
                    }, 
                    selection.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]), 
                    null, null, null);
            final int idxReminderId = cursor.getColumnIndex("reminder_id");
            Set<String> sentReminderIds = new HashSet<String>();
            while (cursor.moveToNext()) {
                sentReminderIds.add(cursor.getString(idxReminderId));
            }
            return sentReminderIds;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when an exception was caught above, since the try returns otherwise.
        throw new SQLiteNotAvailableException("cannot access sqlite");
    }
}
