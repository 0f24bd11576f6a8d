package com.yahoo.mobile.client.yapps.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.a_2;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Cursor loader built on the Android Support v4 loader classes.
 */
public abstract class AbstractSupportAsyncTaskCursorLoader extends a_2 {

    /**
     * Cached Cursor so we can release it if needed.
     */
    private Cursor cursor = null;

    /**
     * Delivers a loaded result, which must be a Cursor.
     */
    @Override
    public final void a(final Object data) {
        this.deliverCursor((Cursor)data);
	}

    /**
     * Default constructor as needed by superclass
     * 
     * @param context The application Context
     */
    public AbstractSupportAsyncTaskCursorLoader(final Context context) {
        super(context);
    }

    /**
     * Called on the main thread to set the last-loaded Cursor on the
     * Loader.
     * 
     * @param cursor The newly loaded Cursor
     */
    private void deliverCursor(final Cursor cursor) {
        Cursor oldCursor = null;
        try {
            // If the Loader was since Reset, forget the cached Cursor
            if (l) {
                if (Util.isValid(this.cursor)) {
                    this.cursor = null;
                }
                if (Log.level <= 2) {
                    Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult:  reset");
                }
                return; // drop the result.
            }

            oldCursor = this.cursor;

            if (Util.isValid(cursor)) {
                this.cursor = cursor;

                if (j) {
                    if (Log.level <= 2) {
                        Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult: deliver");
                    }
                    // Post the cursor to the listener
                    super.a(this.cursor);
                } else {
                    // Do nothing.  We should already be holding the Cursor open
                    if (Log.level <= 2) {
                        Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult: not started");
                    }
                }
            }
        } finally {
            // Release the old Cursor if needed
            if (Util.isValid(oldCursor) && oldCursor != cursor) {
                oldCursor.close();
            }
        }
    }

    /* Runs on the UI thread */
    @Override
    protected final void e() {
        super.e();

        // If we currently have a result available, deliver it
        // immediately.
        if (this.cursor != null) {
            this.deliverCursor(this.cursor);
        }

        // Was the content changed?
        final boolean workIsNecessary = m;
        m = false;
        n |= workIsNecessary;

        if (workIsNecessary || this.cursor == null) {
            if (Log.level <= 2) {
                Log.verbose("AbstractAsyncTaskCursorLoader", "onStartLoading: forceLoad() called.");
            }
            this.g();
        }
    }

    /**
     * Stops listening to any data source changes so we
     * do not attempt to restart during Stop
     */
    @Override
    protected final void h() {
        super.h();
        this.f();
    }

    /**
     * Cleans up resources when the Loader as Reset
     */
    @Override
    protected final void i() {
        super.i();

        // Ensure the loader is stopped
        this.h();

        // Close the Cursor
        if (Util.isValid(this.cursor)) {
            this.cursor.close();
        }
    }
}
