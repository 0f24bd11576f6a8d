/*
 * Plain holder for the values ProfilerWorker's constructor takes; its public fields are not
 * checked here, but the constructor rejects null URLs.
 */
package com.yahoo.mobile.client.share.android.appgraph.workers;

import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.CompletionCallback;
import com.yahoo.mobile.client.share.android.appgraph.Configuration;

import java.net.URL;

public class ProfilerWorker$Builder {
    public AppGraphContext context;
    public Configuration config;

    public URL appsListUrl;
    public URL resultPostUrl;

    // callback for this worker
    public CompletionCallback<ProfilerWorker, Integer, Long> callback;
}
