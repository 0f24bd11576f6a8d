package com.yahoo.mobile.client.share.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class FileStorage {

    /** The app's external files directory when there is one, else its internal files directory. */
    public static String getStorageRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
