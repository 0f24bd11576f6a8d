/*
 * Opens the event database under the name in SqliteEventBuffer.dbName at schema version 2.
 * onCreate runs the shared schema statements in order, and onUpgrade drops only the legacy
 * objects.
 */
package com.yahoo.uda.yi13n;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbHelper extends SQLiteOpenHelper {

    public DbHelper(final Context context) {
        // The name is read when the helper is built, so a process-specific dbName must be assigned
        // before construction; a file with a lower version gets onUpgrade.
        super(context, SqliteEventBuffer.dbName, null, 2);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        for (int i = 0; i < SqliteEventBuffer.schemaStatements.length; ++i) {
            db.execSQL(SqliteEventBuffer.schemaStatements[i]);
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // drop the old table and triggers
        db.execSQL("DROP TABLE IF EXISTS RowCount;");
        // EventLog and its rows survive the upgrade, and the schema statements are not rerun here.
        db.execSQL("DROP TRIGGER IF EXISTS test_trigger_update;");
        db.execSQL("DROP TRIGGER IF EXISTS test_trigger_del;");
    }

}
