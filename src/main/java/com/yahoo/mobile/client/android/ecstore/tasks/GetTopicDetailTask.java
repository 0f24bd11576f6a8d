/*
 * Fetches the detail page for one topic name in the background. On the main thread it passes the
 * parsed page, or null when the response was null, to a weakly held listener unless the task has
 * been cancelled.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECTopicPage;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.lang.ref.WeakReference;

public class GetTopicDetailTask extends YQLAsyncTask<String, Void, ECTopicPage> {
    
    public interface GetTopicDetailTaskListener {
        public void onGetTopicDetailTaskCompleted(ECTopicPage result);
    }
    private WeakReference<GetTopicDetailTaskListener> listener;

    public GetTopicDetailTask(GetTopicDetailTaskListener listener) {
        this.listener = new WeakReference<GetTopicDetailTaskListener>(listener);
    }
    
    @Override
    protected ECTopicPage doInBackground(String... params) {

    	String topic = params[0];
        ECStoreClient client = this.client;
        // Only the first parameter is read; the whole where clause, topic included, is URL-encoded
        // before being appended to the query.
        String response = client.queryBase(ECStoreClient.topicPageQuery + Uri.encode(" where topic=\"" + topic + "\""));
        return response == null ? null : ECTopicPage.parse(response);
    }
    
    @Override
    protected void onPostExecute(ECTopicPage result) {
    	super.onPostExecute(result);
    	if (listener != null && listener.get() != null && !this.isCancelled()) {
            listener.get().onGetTopicDetailTaskCompleted(result);
        }
    }
}
