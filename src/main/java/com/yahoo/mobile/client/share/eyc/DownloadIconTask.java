package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads an app's icon (params: the icon's URL, the app's id, and the time of the cached
 * icon), stores it in the cache and tells the listener.
 */
public class DownloadIconTask extends AsyncTask<String, Void, Object> {
    private final Context context;
    private final EYCLogoListener listener;
    private final Cache cache;

    public DownloadIconTask(Context context, EYCLogoListener listener, Cache cache) {
        this.context = context;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            Bitmap icon = EYCFetcher.fetchBitmap(context, params[0]);
            cache.icons.put(params[1], icon);
            cache.iconTimestamps.put(params[1], System.currentTimeMillis());
            return icon;
        } catch (EYCException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof Bitmap) {
            listener.onLogo((Bitmap) result);
        } else {
            listener.onError((EYCException) result);
        }
    }
}
