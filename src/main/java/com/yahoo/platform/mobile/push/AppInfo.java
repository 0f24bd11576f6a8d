package com.yahoo.platform.mobile.push;

/**
 * An app that carries the push agent, with the agent version it carries. The app with the highest
 * version is elected to run the agent (the worker).
 */
public class AppInfo {
    public final String mAppID;
    public final int mVersion;

    public AppInfo(String appID, int version) {
        mAppID = appID;
        mVersion = version;
    }

    /** "appID;version", as carried in election broadcasts. */
    public String serialize() {
        return mAppID + ";" + mVersion;
    }

    /** Null for a null or malformed text. */
    static AppInfo parse(String text) {
        if (text == null) {
            return null;
        }
        int sep = text.lastIndexOf(';');
        if (sep <= 0) {
            return null;
        }
        try {
            return new AppInfo(text.substring(0, sep), Integer.parseInt(text.substring(sep + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean higherVersion(AppInfo other) {
        return mVersion > other.mVersion;
    }

    /** The same app at the same agent version. */
    public boolean sameVersion(AppInfo other) {
        return mVersion == other.mVersion && mAppID.equals(other.mAppID);
    }
}
