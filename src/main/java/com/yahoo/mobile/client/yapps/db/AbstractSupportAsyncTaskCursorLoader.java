package com.yahoo.mobile.client.yapps.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Cursor loader built on the Android Support v4 loader classes.
 */
public abstract class AbstractSupportAsyncTaskCursorLoader extends AsyncTaskLoader {

    /**
     * Cached Cursor so we can release it if needed.
     */
    private Cursor cursor = null;

    /**
     * Delivers a loaded result, which must be a Cursor.
     */
    @Override
    public final void deliverResult(final Object data) {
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
            if (isReset()) {
                if (Util.isValid(this.cursor)) {
                    this.cursor = null;
                }
                if (Util.isValid(cursor)) {
                    cursor.close();
                }
                if (Log.level <= 2) {
                    Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult:  reset");
                }
                return; // drop the result.
            }

            oldCursor = this.cursor;

            if (Util.isValid(cursor)) {
                this.cursor = cursor;

                if (isStarted()) {
                    if (Log.level <= 2) {
                        Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult: deliver");
                    }
                    // Post the cursor to the listener
                    super.deliverResult(this.cursor);
                } else {
                    // Do nothing.  We should already be holding the Cursor open
                    if (Log.level <= 2) {
                        Log.verbose("AbstractAsyncTaskCursorLoader", "deliverResult: not started");
                    }
                }
            }
        } finally {
            // Release the old Cursor if needed
            if (Util.isValid(oldCursor) && oldCursor != this.cursor) {
                oldCursor.close();
            }
        }
    }

    /* Runs on the UI thread */
    @Override
    protected final void onStartLoading() {
        super.onStartLoading();

        // If we currently have a result available, deliver it
        // immediately.
        if (this.cursor != null) {
            this.deliverCursor(this.cursor);
        }

        // Was the content changed?
        final boolean workIsNecessary = takeContentChanged();

        if (workIsNecessary || this.cursor == null) {
            if (Log.level <= 2) {
                Log.verbose("AbstractAsyncTaskCursorLoader", "onStartLoading: forceLoad() called.");
            }
            this.forceLoad();
        }
    }

    /**
     * Stops listening to any data source changes so we
     * do not attempt to restart during Stop
     */
    @Override
    protected final void onStopLoading() {
        super.onStopLoading();
        this.cancelLoad();
    }

    /**
     * Cleans up resources when the Loader as Reset
     */
    @Override
    protected final void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        this.onStopLoading();

        // Close the Cursor
        if (Util.isValid(this.cursor)) {
            this.cursor.close();
        }
        this.cursor = null;
    }
}
