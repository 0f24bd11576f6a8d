/*
 * Caches the experiment JSON in a single app-private file and reads it back as one string, with
 * helpers to check for and delete files in the app's internal files directory. The static context
 * must be set through init before any other method is called, since every method goes through it.
 * All public methods are static synchronized, so they share the class lock and a read never
 * interleaves with a write or delete. I/O errors are logged and turned into a null result instead
 * of being thrown.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * File I/O util.
 */
public class IOUtils {

    /**
     * Set only by init; every other method dereferences it, so calling them first throws a
     * NullPointerException.
     */
    private static Context mAppContext;

    /**
     * init the utils with app context.
     * @param context application context.
     */
    public static void init(Context context) {
        mAppContext = context;
    }

    /**
     * Read cached data from file and return as String.
     * @return cached data.
     */
    public static synchronized String readCachedData() {
        // Stays null when the file is missing or reading fails, so callers must handle a null
        // result.
        String returnData = null;
        FileInputStream inputStream = null;

        try {
            inputStream = mAppContext.openFileInput(getYconfigFileName());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine drops line terminators, so a multi-line file comes back joined with no
            // newlines; the single-line output of JSONObject.toString is unaffected.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            returnData = builder.toString();
        } catch (FileNotFoundException e) {
            Log.error("YCONFIG", "File not found!");
        } catch (IOException e) {
            Log.errorWithMessageAndStackTrace("YCONFIG", "Error in reading file!", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }

        return returnData;
    }

    /**
     * Check if cached file exist.
     * @return whether file exists
     */
    public static synchronized boolean doesCachedFileExist() {
        String fileName = getYconfigFileName();
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * Check if a file exist.
     * @param fileName file name.
     * @return whether file exists.
     */
    public static synchronized boolean doesFileExist(String fileName) {
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * write data to cache.
     * @param jsonObject data to cache.
     */
    public static synchronized void writeToCache(JSONObject jsonObject) {
        // A null object is ignored and leaves any existing cache file in place.
        if (jsonObject != null) {
            FileOutputStream outputStream = null;

            try {
                // MODE_PRIVATE replaces the previous file contents rather than appending.
                outputStream = mAppContext.openFileOutput(getYconfigFileName(), Context.MODE_PRIVATE);
                String cachedString = jsonObject.toString();
                // getBytes uses the platform default charset; readCachedData decodes with
                // InputStreamReader's default, so the two match on one device.
                outputStream.write(cachedString.getBytes());
            } catch (IOException e) {
                Log.errorWithMessageAndStackTrace("YCONFIG", "Error in writing data to file", e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * delete file.
     * @param fileName filename to delete.
     * @return successfully deleted.
     */
    public static synchronized boolean deleteFile(String fileName) {
        // Context.deleteFile returns false when the file did not exist as well as when deletion
        // failed; both cases are logged as warnings.
        boolean result = mAppContext.deleteFile(fileName);
        if (result) {
            Log.warning("YCONFIG", "File removed from memory");
        } else {
            Log.warning("YCONFIG", "Error in clearing data from memory");
        }
        return result;
    }

    /**
     * Derives the cache file name from the package name, so a package "com.example.app" yields
     * "com.example.app.experiments".
     */
    private static String getYconfigFileName() {
        return mAppContext.getPackageName() + ".experiments";
    }
}
