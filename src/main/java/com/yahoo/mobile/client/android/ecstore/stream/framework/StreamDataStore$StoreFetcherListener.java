/*
 * Takes the outcome of one fetch job and applies it to the owning store. When data arrives, the
 * type's failure count goes back to zero. The parsed items are then appended to that type's queue
 * under the queue's lock, the remote total replaces batchSize unless it is -1, and onDataAdded
 * fires. A null-data result or an error raises the failure count, except when the job status is
 * STATUS_UNINITIALED. Each callback counts the optional latch down once, which is what wakes a
 * caller blocked in fetchData.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class StreamDataStore$StoreFetcherListener
  implements StreamDataFetcher.StreamDataFetcherListener
{
  final StreamDataStore store;
  private String tag;
  private final CountDownLatch latch;
  
  public StreamDataStore$StoreFetcherListener(StreamDataStore dataStore, CountDownLatch countDownLatch)
  {
    store = dataStore;
    tag = StreamDataStore$StoreFetcherListener.class.getSimpleName();
    if (countDownLatch == null) {
      Log.debug(tag, "CountDownLatch is null");
    } else {
      Log.debug(tag, "CountDownLatch is not null");
    }
    latch = countDownLatch;
  }
  
  @Override
  public final void onTaskCompleted(FetchResult result)
  {
    StreamSourceType type = result.job.getType();
    if (result.data != null)
    {
      // Counts only change for types that already have an entry, which init creates for every
      // source type.
      Integer failureCount = store.failureCounts.get(type);
      if (failureCount != null) {
        // Reset failure count
        store.failureCounts.put(type, Integer.valueOf(0));
      }
      List<StreamData> dataList = store.parseResult(result);
      StreamDataQueue queue = store.queues.get(result.job.getType());
      if (queue != null) {
        synchronized (queue)
        {
          int total = store.getRemoteTotal(result);
          if (total != -1) {
            queue.batchSize = total;
          }
          queue.addAll(dataList);
          store.onDataAdded();
        }
      }
    }
    else if (result.job.status != FetchJob.FETCHJOB_STATUS.STATUS_UNINITIALED)
    {
      // Increase failure count
      Integer failureCount = store.failureCounts.get(type);
      if (failureCount != null) {
        store.failureCounts.put(type, failureCount + 1);
      }
    }
    if (latch != null) {
      latch.countDown();
    }
  }
  
  @Override
  public final void onTaskError(StreamSourceType type, FetchJob job)
  {
    // A null job counts as a failure.
    if ((job == null) || (job.status != FetchJob.FETCHJOB_STATUS.STATUS_UNINITIALED))
    {
      // Increase failure count
      Integer failureCount = store.failureCounts.get(type);
      if (failureCount != null) {
        store.failureCounts.put(type, failureCount + 1);
      }
    }
    if (latch != null) {
      latch.countDown();
    }
  }
}
