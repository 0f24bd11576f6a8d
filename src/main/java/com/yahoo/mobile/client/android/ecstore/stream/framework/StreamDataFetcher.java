/*
 * Runs FetchJobs on a thread pool, either each directly in parallel or one after another through a
 * SerialExecutor that shares the same pool. Each job is wrapped in a DataFetchTask whose listener
 * is this fetcher. The fetcher then forwards completion or error to the StreamDataFetcherListener
 * that execute stored on the job. execute and both callbacks synchronize on the fetcher, so
 * callbacks from one fetcher never overlap.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StreamDataFetcher implements DataFetchTask.TaskResultListener {

    public enum FetchMode {
        SERIAL, PARALLEL
    }

    ExecutorService executor;
    SerialExecutor serialExecutor;

    int corePoolSize = 5;
    int maxPoolSize = 10;
    long keepAliveMillis = 5000;

    public interface StreamDataFetcherListener {
        void onTaskCompleted(FetchResult result);

        void onTaskError(StreamSourceType type, FetchJob job);
    }

    static String TAG = StreamDataFetcher.class.getSimpleName();

    /**
     * This is the only way to get an instance, since the constructor is private.
     */
    public static StreamDataFetcher create() {
        ECLog.logDebug(TAG, "create() invoked.");

        return new StreamDataFetcher();
    }

    /**
     * Constructor which doesn't allow instantialization.
     */
    private StreamDataFetcher() {
        createExecutors();
    }


    final void createExecutors() {
        // With an unbounded LinkedBlockingQueue, the pool does not grow past corePoolSize threads,
        // so at most five tasks run at once and the rest wait in the queue.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        serialExecutor = new SerialExecutor(executor);
    }


    /**
     * Execute method (provided with vars args)
     */
    public final synchronized boolean execute(FetchMode mode, StreamDataFetcherListener l, FetchJob... jobs) {
        boolean isSucceeded = false;

        // Returns false and queues nothing once the pool is shut down or terminated. Otherwise it
        // returns true, even if jobs is empty or holds only nulls, which are skipped.
        if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {

            for (int i = 0, n = jobs.length; i < n; i++) {
                // create task for the job
                final FetchJob js = jobs[i];
                if (js != null) {
                    // The listener is stored on the job, so jobs from separate calls report to
                    // their own listeners.
                    js.listener = l;
                    DataFetchTask task = new DataFetchTask(js, this);
                    switch (mode) {
                        case SERIAL:
                            // execute task via serial
                            serialExecutor.execute(task);
                            break;
                        case PARALLEL:
                            // direct execution
                            executor.execute(task);
                            break;
                    }
                }
            }
            isSucceeded = true;
        }
        return isSucceeded;
    }


    @Override
    public synchronized final void onTaskCompleted2(FetchResult result) {
        StreamSourceType type = result.job.getType();
        ECLog.logDebug(TAG, "onTaskCompleted() invoked, type=" + type.toString());
        StreamDataFetcherListener l = result.job.listener;
        if (l != null) {
            l.onTaskCompleted(result);
        }
    }

    @Override
    public synchronized final void onTaskError2(StreamSourceType type, FetchJob job) {
        ECLog.logDebug(TAG, "onTaskError() invoked.");
        StreamDataFetcherListener l = job.listener;
        if (l != null) {
            l.onTaskError(type, job);
        }

    }

}
