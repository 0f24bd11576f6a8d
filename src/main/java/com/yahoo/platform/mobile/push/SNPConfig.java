/*
 * Keeps the agent's Config as one JSON string in private preferences, with fields chosen by masks
 * where bit i stands for Config.KEYS[i]. getConfig copies the requested fields that are stored,
 * and setConfig merges the carried fields into the stored ones and writes them before returning.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Stores the agent's Config in the app's preferences.
 */
public class SNPConfig {
    private static final String PREFS = "ysnp_config";
    private static final String KEY = "config";

    private final SharedPreferences mPrefs;

    public SNPConfig(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored fields that the mask asks for (-1: all).
     */
    public Config getConfig(int mask) {
        // With nothing stored yet, the string read is "{}".
        Config stored = new Config(mPrefs.getString(KEY, "{}"));
        Config result = new Config(0);
        for (int i = 0; i < Config.KEYS.length; i++) {
            int bit = 1 << i;
            // A field is copied only when both masks have its bit. For example, mask 5 (bits 0 and
            // 2) against a stored mask 3 (bits 0 and 1) yields bit 0 alone, and -1 has every bit
            // set.
            if ((mask & bit) != 0 && (stored.getMask() & bit) != 0) {
                result.set(bit, stored.mValues.opt(Config.KEYS[i]));
            }
        }
        return result;
    }

    /**
     * Writes the fields that the config carries, keeping the others stored.
     */
    public synchronized void setConfig(Config config) {
        Config stored = new Config(mPrefs.getString(KEY, "{}"));
        for (int i = 0; i < Config.KEYS.length; i++) {
            int bit = 1 << i;
            if ((config.getMask() & bit) != 0) {
                Object value = config.mValues.opt(Config.KEYS[i]);
                // A carried field with no value is stored as JSONObject.NULL rather than Java
                // null.
                stored.set(bit, value == null ? JSONObject.NULL : value);
            }
        }
        // commit writes before returning. Being synchronized keeps two setConfig calls on one
        // instance from both reading the old string and losing one call's fields.
        mPrefs.edit().putString(KEY, stored.getJSONString()).commit();
    }
}
