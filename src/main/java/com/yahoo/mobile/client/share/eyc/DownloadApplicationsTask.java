/*
 * Runs one applications query as an AsyncTask. The background step fetches, parses and caches the
 * answer, then returns either the Applications or the EYCException. The main-thread step starts
 * the icon downloads and reports to the listener.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;

/**
 * Downloads a client app's applications (params: the URL, and the time of the cached answer),
 * stores them in the cache, fetches their icons when asked, and tells the listener.
 */
public class DownloadApplicationsTask extends AsyncTask<String, Void, Object> {
    private final Context context;
    private final EYCListener<Applications> listener;
    private final String clientAppId;
    private final Cache cache;
    private final DownloadApplicationsTask$ApplicationIconDownloader iconDownloader;

    public DownloadApplicationsTask(Context context, EYCListener<Applications> listener, String clientAppId,
            Cache cache, DownloadApplicationsTask$ApplicationIconDownloader iconDownloader) {
        this.context = context;
        this.listener = listener;
        this.clientAppId = clientAppId;
        this.cache = cache;
        this.iconDownloader = iconDownloader;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            Applications apps = new Applications(EYCFetcher.fetchJson(context, params[0]));
            // The answer and its fetch time are cached under the client app id only on success, so
            // a failure leaves any earlier entry in place.
            cache.applications.put(clientAppId, apps);
            cache.applicationsTimestamps.put(clientAppId, System.currentTimeMillis());
            return apps;
        } catch (EYCException e) {
            // The exception is returned, not thrown, so that onPostExecute can tell the two
            // outcomes apart by type.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Icons are requested before the listener hears of the answer, and even when there is no
        // listener.
        if (result instanceof Applications && iconDownloader != null) {
            for (Application application : ((Applications) result).applications) {
                iconDownloader.downloadIcon(application);
            }
        }
        if (listener == null) {
            return;
        }
        if (result instanceof Applications) {
            listener.onResponse((Applications) result);
        } else {
            listener.onError((EYCException) result);
        }
    }
}
