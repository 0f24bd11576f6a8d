package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Sites;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory cache of a client: answers by client app id or partner, icons by app, and when
 * each was fetched.
 */
public class Cache {
    public final Map<String, Applications> applications = new ConcurrentHashMap<String, Applications>();
    public final Map<String, Long> applicationsTimestamps = new ConcurrentHashMap<String, Long>();
    public final Map<String, Bitmap> icons = new ConcurrentHashMap<String, Bitmap>();
    public final Map<String, Long> iconTimestamps = new ConcurrentHashMap<String, Long>();
    public final Map<String, Sites> sites = new ConcurrentHashMap<String, Sites>();
    public final Map<String, Long> sitesTimestamps = new ConcurrentHashMap<String, Long>();

    public Cache(Context context) {
    }

    /** Forgets everything fetched, so that the next fetch asks the service again. */
    public void clearCache() {
        applications.clear();
        applicationsTimestamps.clear();
        icons.clear();
        iconTimestamps.clear();
        sites.clear();
        sitesTimestamps.clear();
    }
}
