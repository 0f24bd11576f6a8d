/*
 * Runs one sites query as an AsyncTask, caching the answer under the partner and handing the Sites
 * or the failure to the listener on the main thread.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.eyc.model.Sites;

/**
 * Downloads a partner's sites (params: the URL, and the time of the cached answer), stores them
 * in the cache and tells the listener.
 */
public class DownloadSitesTask extends AsyncTask<String, Void, Object> {
    private final Context context;
    private final EYCListener<Sites> listener;
    private final String partner;
    private final Cache cache;

    public DownloadSitesTask(Context context, EYCListener<Sites> listener, String partner, Cache cache) {
        this.context = context;
        this.listener = listener;
        this.partner = partner;
        this.cache = cache;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            Sites sites = new Sites(EYCFetcher.fetchJson(context, params[0]));
            // The answer is cached with its fetch time only on success, so a failed fetch keeps
            // whatever was cached before.
            cache.sites.put(partner, sites);
            cache.sitesTimestamps.put(partner, System.currentTimeMillis());
            return sites;
        } catch (EYCException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener, the task only fills the cache.
        if (listener == null) {
            return;
        }
        // Any result that is not Sites is the EYCException from doInBackground.
        if (result instanceof Sites) {
            listener.onResponse((Sites) result);
        } else {
            listener.onError((EYCException) result);
        }
    }
}
