package com.yahoo.mobile.client.crashmanager.utils;

import android.content.Context;

/**
 * Loads the app's native libraries by name; a library that can't be loaded throws
 * UnsatisfiedLinkError.
 */
public final class LibraryLoader {
    private LibraryLoader() {
    }

    public static void loadLibraries(Context context, String[] libraries) {
        for (String lib : libraries) {
            System.loadLibrary(lib);
        }
    }
}
