/*
 * Fetches the marketing activity list on a background thread through the shared store client and
 * hands it to a listener on the main thread. The listener is held weakly, so if it has been
 * garbage collected before the fetch finishes, no callback is made.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;

import java.lang.ref.WeakReference;

public class GetMarketingActivityListTask extends
        YQLAsyncTask<Void, Void, ECMarketingActivityList> {
    
    public static interface OnMarketingActivityListLoadedListener {
        public void onMarketingActivityListLoaded(ECMarketingActivityList marketingActivityList);
    }
    
    private final WeakReference<OnMarketingActivityListLoadedListener> mMarketingActivityListLoadedListener;
    
    public GetMarketingActivityListTask(OnMarketingActivityListLoadedListener listener) {
        mMarketingActivityListLoadedListener = new WeakReference<OnMarketingActivityListLoadedListener>(listener);
    }
    
    @Override
    protected ECMarketingActivityList doInBackground(Void... arg0) {
        return client.getMarketingActivities(true);
    }

    @Override
    protected void onPostExecute(ECMarketingActivityList result) {
        // The result is passed on unchanged, including null, so the listener itself must handle a
        // fetch that produced nothing.
        OnMarketingActivityListLoadedListener listener = mMarketingActivityListLoadedListener.get();
        if (null != listener) {
            listener.onMarketingActivityListLoaded(result);
        }
    }
}
