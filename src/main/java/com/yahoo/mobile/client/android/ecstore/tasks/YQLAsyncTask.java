package com.yahoo.mobile.client.android.ecstore.tasks;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base async task for YQL queries. Holds a shared cached thread pool
 * and the store client.
 */
public abstract class YQLAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    /**
     * Shared by every task. The cached pool creates threads on demand and reuses idle ones.
     */
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Each task takes the client singleton when it is constructed.
     */
    public ECStoreClient client = ECStoreClient.getInstance();
    
}
