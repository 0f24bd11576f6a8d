package com.yahoo.android.appstore;

import android.net.Uri;

/**
 * Stand-in for the maker's app-store library (not served): the app stores an app can be
 * installed from, with the store app's link and the web page of an app there.
 */
public enum AppStore {
    GOOGLE(1, "market://details?id=", "https://play.google.com/store/apps/details?id="),
    AMAZON(2, "amzn://apps/android?p=", "https://www.amazon.com/gp/mas/dl/android?p=");

    private final int id;
    private final String marketPrefix;
    private final String webPrefix;

    AppStore(int id, String marketPrefix, String webPrefix) {
        this.id = id;
        this.marketPrefix = marketPrefix;
        this.webPrefix = webPrefix;
    }

    /** The store with this id, or null for an unknown id. */
    public static AppStore fromId(int id) {
        for (AppStore store : values()) {
            if (store.id == id) {
                return store;
            }
        }
        return null;
    }

    /** The link that opens the package's page in the store app. */
    public Uri getMarketUri(String packageName) {
        return Uri.parse(marketPrefix + packageName);
    }

    /** The package's page on the store's web site. */
    public String getWebUrl(String packageName) {
        return webPrefix + packageName;
    }

    int getId() {
        return id;
    }
}
