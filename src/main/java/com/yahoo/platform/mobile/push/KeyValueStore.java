/*
 * Keeps a string map in the named preferences file. Writes go through apply, and toJSONString
 * turns every stored entry into one JSON object.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A named string map kept in the app's preferences.
 */
public class KeyValueStore {
    private final SharedPreferences mPrefs;

    public KeyValueStore(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so
        // toJSONString sees the value right away.
        mPrefs.edit().putString(key, value).apply();
    }

    public String toJSONString() {
        return new JSONObject(mPrefs.getAll()).toString();
    }
}
