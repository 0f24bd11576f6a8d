/*
 * Keeps one queue, one fetcher and one failure counter per source type from getSourceTypes; init
 * builds them and must run before any other call. fetchData serves requests from the queues. If
 * any queue is short, it starts fetches for the shortfall and blocks up to 10 seconds on a latch
 * that listeners, or skipped fetches, count down. For each queue, threshold plus size is the
 * absolute index of the next remote item; fetchDeficient pages from it and adjustPaging reconciles
 * outside paging against it. reset stops every fetcher, clears the queues and rebuilds everything
 * through init.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * StreamDataStore maintains a collection of StreamDataQueue instances. It's responsible to basic data retrieval (pull)
 * operations and asynchronous data fetching (push). Through this class, a consuming component can easily obtain data
 * from multiple streams.
 */
public abstract class StreamDataStore {

    private static String logTag = StreamDataStore.class.getSimpleName();

    /**
     * Each queue's own monitor guards its fields, because caller threads and fetch callbacks touch
     * them concurrently.
     */
    public HashMap<StreamSourceType, StreamDataQueue> queues;

    private HashMap<StreamSourceType, StreamDataFetcher> fetchers;

    /**
     * Package-visible so the listener can update it; entries start at 0, and once one reaches
     * fetchFailureLimit that type is not fetched again until reset reinitializes the counts.
     */
    HashMap<StreamSourceType, Integer> failureCounts;

    private static int fetchFailureLimit = 3;

    public abstract List<StreamSourceType> getSourceTypes();

    public abstract FetchJob createFetchJob(DataPaging paging);

    public abstract List<StreamData> parseResult(FetchResult result);

    /**
     * Returns -1 when the total is unknown; the listener only overwrites the queue's batchSize
     * with other values.
     */
    public abstract int getRemoteTotal(FetchResult result);

    /**
     * Called by the listener while it still holds the queue's lock, right after items are
     * appended.
     */
    public void onDataAdded() {}

    /**
     * Replaces all three maps outright, so earlier queues and fetchers are dropped; reset relies
     * on this.
     */
    public final void init() {
        queues = new HashMap<StreamSourceType, StreamDataQueue>();
        fetchers = new HashMap<StreamSourceType, StreamDataFetcher>();
        failureCounts = new HashMap<StreamSourceType, Integer>();
        List<StreamSourceType> sourceTypes = getSourceTypes();

        for(StreamSourceType type : sourceTypes) {
            StreamDataQueue queue = new StreamDataQueue(type);
            queues.put(type, queue);
        }

        for(StreamSourceType type : sourceTypes) {
            StreamDataFetcher fetcher = StreamDataFetcher.create();
            fetchers.put(type, fetcher);
        }

        for(StreamSourceType type : sourceTypes) {
            failureCounts.put(type, 0);
        }
    }

    /**
     * Returns one list per requested type, possibly shorter than requested; if the wait times out
     * or is interrupted, the map comes back empty.
     */
    public final HashMap<StreamSourceType, List<StreamData>> fetchData(DataRequest... requests) {
        HashMap<StreamSourceType, List<StreamData>> map = new HashMap<StreamSourceType, List<StreamData>>();

        // Null means either every queue already has enough, or some requested type has no queue;
        // both cases drain straight away.
        HashMap<StreamSourceType, Integer> deficientMap = findDeficientCounts(requests);
        if(deficientMap == null) {
            Log.debug(logTag, Thread.currentThread().getId() + " No deficient count, consume and return data in queue");
            drainQueues(map, requests);
        } else {

            Log.debug(logTag, Thread.currentThread().getId() + " ================" +
                                                 "No enough data in queue, should block this API invocation" +
                                                 "====================");
            // This is the count down latch for blocking caller's thread
            CountDownLatch deficientCountDownLatch = new CountDownLatch(deficientMap.size());
            Log.debug(logTag, "deficientMap.size() = " + deficientMap.size());

            fetchDeficient(deficientMap, deficientCountDownLatch);

            boolean isCountToZero = false;
            try {
                int timeout = 10000;
                try {
                    StreamSourceConfig.getInstance();
                } catch (InvalidStateException e) {
                    e.printStackTrace();
                }
                isCountToZero = deficientCountDownLatch.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.debug(logTag, Thread.currentThread().getId() + " Data is ready. Start to copy from queues. " +
                                 "isCountToZero = " + isCountToZero);

            // On timeout nothing is drained, not even types that already had enough items.
            if(isCountToZero) {
                drainQueues(map, requests);
            }
        }

        // Make async call to background fetch if necessary
        HashMap<StreamSourceType, Integer> backgroundFetchMap = findBackgroundFetchCounts();
        if(backgroundFetchMap != null && backgroundFetchMap.size() > 0) {
            Log.debug(logTag, "Start to run background fetcher...");
            fetchDeficient(backgroundFetchMap, null);
        }

        Log.debug(logTag, "map = " + map);
        return map;
    }

    /**
     * For each type, the fetch starts at the queue's head index, and the count is capped by what
     * the remote side still holds. Example: batchSize 50, capacity 0, threshold 20, size 10 gives
     * head 30 and restCount 20, so a request for 25 is cut to 20. At head 50, restCount is 0 and
     * nothing is fetched.
     */
    private void fetchDeficient(HashMap<StreamSourceType, Integer> deficientMap, CountDownLatch countDownLatch) {
        if(countDownLatch != null) {
            Log.debug(logTag, Thread.currentThread().getId() + " CountDownLatch = " + countDownLatch.getCount());
        } else {
            Log.debug(logTag, Thread.currentThread().getId() + " CountDownLatch = null");
        }

        for(StreamSourceType type : deficientMap.keySet()) {
            Log.debug(logTag, "Start fetch data for type:" + type.toString());
            int count = deficientMap.get(type);
            StreamDataQueue deficientQueue = queues.get(type);
            if(deficientQueue != null) {
                boolean shouldFetch = true;
                // Each type gets its own listener, but they all share the caller's latch.
                StreamDataFetcher.StreamDataFetcherListener streamDataFetcherListener =
                        new StreamDataStore$StoreFetcherListener(this, countDownLatch);

                long lastUpdate;
                int indexOfHead;

                // lastUpdate and the head index are read together under the lock so a concurrent
                // drain or append cannot split them.
                synchronized (deficientQueue) {
                    lastUpdate = deficientQueue.lastUpdate;
                    indexOfHead = deficientQueue.threshold + deficientQueue.size();
                    Log.debug(logTag, "deficientQueue.getIndexOfHead() : "
                            + deficientQueue.threshold);
                    Log.debug(logTag, "deficientQueue.size() : " + deficientQueue.size());

                    Log.debug(logTag, "startIndex : " + indexOfHead);
                    Log.debug(logTag, "fetchCount : " + count);
                    int remoteTotal = deficientQueue.batchSize;
                    Log.debug(logTag, "remoteTotal : " + remoteTotal);
                    int initIndex = deficientQueue.capacity;
                    Log.debug(logTag, "initIndex : " + initIndex);
                    if(remoteTotal != -1) {
                        // Remote total available, compute real fetch count
                        int restCount = remoteTotal - (indexOfHead - initIndex);
                        Log.debug(logTag, "restCount : " + restCount);
                        if(restCount <= 0) {
                            shouldFetch = false;
                        } else if(count > restCount) {
                            count = restCount;
                        }
                    }
                }

                // The listener counts the latch down once the serial fetcher finishes the job.
                if (shouldFetch && !isFailureLimitReached(type)) {
                    DataPaging paging = new DataPaging(type, lastUpdate, indexOfHead, count);
                    FetchJob job = createFetchJob(paging);

                    StreamDataFetcher fetcher = fetchers.get(type);
                    if (fetcher != null) {
                        fetcher.execute(StreamDataFetcher.FetchMode.SERIAL,
                                streamDataFetcherListener, job);
                    }
                } else {
                    if(isFailureLimitReached(type)) {
                        // With batchSize 0, restCount is zero or negative whenever the head is at
                        // or past capacity, so later passes skip this type too.
                        deficientQueue.batchSize = 0;
                    }
                    // No listener will run for a skipped type, so its count must be released here
                    // or the caller would wait for the full timeout.
                    if(countDownLatch != null) {
                        Log.debug(logTag,
                                "NO NEED TO FETCH : >>>>>>>>>>>>>>>>>>>>>>>>>> CountDownLatch = " +
                                        countDownLatch.getCount() + " <<<<<<<<<<<<<<<<<<<<<<<<");
                        countDownLatch.countDown();
                    }
                }
            }
        }
    }

    /**
     * A type with no entry is treated as under the limit.
     */
    public boolean isFailureLimitReached(StreamSourceType sourceType) {
        Integer value = failureCounts.get(sourceType);
        return value == null ? false : (value >= fetchFailureLimit);
    }

    /**
     * Every non-null request gets a list, which stays empty when its type has no queue. Advancing
     * threshold by the drained amount keeps threshold plus size at the head index. Example:
     * threshold 20 with 10 queued, draining 4, gives threshold 24 and size 6, so the head is still
     * 30.
     */
    private void drainQueues(HashMap<StreamSourceType, List<StreamData>> map, DataRequest... requests) {
        for(DataRequest request : requests) {

            if(request != null) {
                StreamSourceType type = request.type;
                StreamDataQueue queue = queues.get(type);
                List<StreamData> drainList = new ArrayList<StreamData>();

                if (queue != null) {
                    synchronized (queue) {
                        int indexOfHead = queue.threshold;
                        int drained = queue.drainTo(drainList, request.count);
                        queue.threshold = indexOfHead + drained;
                    }
                }
                map.put(type, drainList);
            }
        }
    }

    /**
     * Returns true when paging already starts at the head index, or after moving it there. Example
     * with head 30: start 25 and count 10 give shift 5, so paging becomes start 30, size 5. Start
     * 15 and count 10 give shift 15, so paging is left as is and false is returned. Start 35 and
     * count 10 give shift -5, so paging becomes start 30, size 15.
     */
    public final boolean adjustPaging(DataPaging paging) {
        StreamDataQueue queue = queues.get(paging.getType());
        boolean success = false;
        int start = paging.getIndex();
        int count = paging.getSize();


        if(queue != null) {
            synchronized (queue) {
                int indexOfHead = queue.threshold + queue.size();
                if(start != indexOfHead) {
                    // START and UI START mismatch, need to restore then.
                    Log.debug(logTag, "=========================Found the start has changed, " +
                            "do update (" + paging.getType().toString() + ")================================");
                    int shift = indexOfHead - start;
                    if (shift >= count) {
                        // All data is still in cache
                        Log.debug(logTag, "[" + paging.getType().toString() + "]All in cache");
                        Log.debug(logTag, "[" + paging.getType().toString() + "]shift value = " + shift);
                        Log.debug(logTag, "[" + paging.getType().toString() + "]count value = " + count);
                    } else {
                        // Part of data is still in cache
                        Log.debug(logTag, "[" + paging.getType().toString() + "]Partial in cache");

                        Log.debug(logTag, "[" + paging.getType().toString() + "]Old start value = " + start);
                        Log.debug(logTag, "[" + paging.getType().toString() + "]Old count value = " + count);

                        int updatedCount = count - shift;
                        paging.setIndex(indexOfHead);
                        paging.setSize(updatedCount);

                        Log.debug(logTag, "[" + paging.getType().toString() + "]Updated start value = " + indexOfHead);
                        Log.debug(logTag, "[" + paging.getType().toString() + "]Updated count value = " + updatedCount);
                        success = true;
                    }
                } else {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Spawns one thread per fetcher and blocks, with no timeout, until all of them finish. Only
     * then are the queues cleared and init run again.
     */
    public final void reset() {
        final Collection<StreamDataFetcher> streamDataFetcherList = fetchers.values();

        // Count down latch for blocking caller's thread
        final CountDownLatch countDownLatch = new CountDownLatch(streamDataFetcherList.size());
        // Terminate all outstanding operations
        for(final StreamDataFetcher fetcher : streamDataFetcherList) {
            Thread terminateTask = new Thread() {
                public void run() {

                    // Tasks still waiting in the serial executor
                    List<Runnable> list = fetcher.serialExecutor.drainQueue();
                    fetcher.executor.shutdown();
                    boolean isTerminated = false;
                    try {
                        StreamSourceConfig config = null;
                        try {
                            config = StreamSourceConfig.getInstance();
                        } catch (InvalidStateException e) {
                            e.printStackTrace();
                        }
                        // The one-second wait for running tasks only happens when the stream
                        // config has been initialized.
                        if(config != null) {
                            isTerminated = fetcher.executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ECLog.logWarning(StreamDataFetcher.TAG,
                            "All running task are terminated : " + isTerminated);

                    // Only tasks still IDLE are reported failed and marked TERMINATED. Each
                    // pending entry is assumed to be a SerialExecutor.WrappedRunnable.
                    for(Runnable r : list) {
                        SerialExecutor.WrappedRunnable wrappedRunnable = (SerialExecutor.WrappedRunnable)r;
                        DataFetchTask task = wrappedRunnable.getTask();
                        if(task.status == DataFetchTask.FetchStatus.IDLE) {
                            StreamSourceType type = task.job.getType();
                            new Exception("User requests termination.");
                            task.listener.onTaskError2(type, task.job);
                            task.status = DataFetchTask.FetchStatus.TERMINATED;
                        }
                    }
                    // New executors replace the shut-down ones so the fetcher can run jobs again.
                    fetcher.createExecutors();
                    countDownLatch.countDown();
                }
            };
            terminateTask.start();
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clear all data
        for(StreamDataQueue queue : queues.values()) {
            queue.clear();
        }

        // Also sets every failure count back to 0.
        init();
    }

    /**
     * Shortfalls come from each queue's countMissing; a single requested type without a queue
     * makes the whole result null, even if other types are short.
     */
    private HashMap<StreamSourceType, Integer> findDeficientCounts(DataRequest... requests) {
        HashMap<StreamSourceType, Integer> deficientMap = new HashMap<StreamSourceType, Integer>();

        for(DataRequest request : requests) {
            StreamDataQueue streamDataQueue = queues.get(request.type);
            if(streamDataQueue == null) {
                // No queue == no data in queue
                return null;
            }
            int deficientCount = streamDataQueue.countMissing(request.count);
            if(deficientCount > 0) {
                deficientMap.put(streamDataQueue.sourceType, deficientCount);
            }
        }
        return (deficientMap.size() > 0) ? deficientMap : null;
    }

    /**
     * A queue holding fewer items than its configured fetch size is refilled with twice that size;
     * for example, a fetch size of 10 schedules 20. Returns null if the config is not initialized.
     */
    private HashMap<StreamSourceType, Integer> findBackgroundFetchCounts() {
        HashMap<StreamSourceType, Integer> backgroundMap = new HashMap<StreamSourceType, Integer>();

        for(StreamDataQueue queue: queues.values()) {

            if(queue == null) {
                return null;
            }

            StreamSourceConfig config = null;

            try {
                config = StreamSourceConfig.getInstance();
            } catch (InvalidStateException e) {
                e.printStackTrace();
            }

            if(config == null) {
                return null;
            }

            StreamSourceType sourceType = queue.sourceType;
            int minCount = config.impl.getFetchSize(sourceType);
            int deficientCount = queue.countMissing(minCount);
            if(deficientCount > 0) {
                // Background fetches twice the number
                backgroundMap.put(queue.sourceType, minCount*2);
            }
        }
        return (backgroundMap.size() > 0) ? backgroundMap : null;
    }
}
