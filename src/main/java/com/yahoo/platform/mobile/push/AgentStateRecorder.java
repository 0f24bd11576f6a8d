/*
 * Keeps the set of running app ids as a string set under one preferences key. Each call reads the
 * set again from preferences, so there is no cached copy to go stale. The add and remove methods
 * do a load, change and commit under the instance lock, so two writers on the same instance cannot
 * lose each other's change.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps that have started the push agent and not stopped it.
 */
public class AgentStateRecorder {
    private static final String PREFS = "ysnp_agent_state";
    private static final String KEY = "running";

    private final SharedPreferences mPrefs;

    public AgentStateRecorder(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> load() {
        // Copied because the set returned by getStringSet must not be modified in place; edits go
        // into the copy and are written back by save.
        return new HashSet<String>(mPrefs.getStringSet(KEY, new HashSet<String>()));
    }

    private void save(Set<String> apps) {
        // commit writes synchronously, so the next load already sees the change.
        mPrefs.edit().putStringSet(KEY, apps).commit();
    }

    public int getCount() {
        return load().size();
    }

    public boolean isExist(String appID) {
        return load().contains(appID);
    }

    public List<String> getRunningApp() {
        return new ArrayList<String>(load());
    }

    public synchronized void addRecord(String appID) {
        Set<String> apps = load();
        apps.add(appID);
        save(apps);
    }

    /** A null app id removes every record. */
    public synchronized void removeRecord(String appID) {
        Set<String> apps = load();
        if (appID == null) {
            apps.clear();
        } else {
            apps.remove(appID);
        }
        save(apps);
    }

    public synchronized void removeRecord(List<String> appIDs) {
        Set<String> apps = load();
        // Ids that are not recorded are ignored.
        apps.removeAll(appIDs);
        save(apps);
    }
}
