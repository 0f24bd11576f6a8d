/*
 * Runs one FetchJob on whichever thread calls run and reports the outcome to a TaskResultListener.
 * A null result counts as an error only while the job's status says data is expected, and any
 * exception from fetchData is reported through onTaskError2. The status field lets each task fetch
 * at most once.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

public class DataFetchTask implements Runnable {

    private static String TAG = DataFetchTask.class.getSimpleName();

    public enum FetchStatus {
        IDLE, RUNNING, TERMINATED
    }

    /**
     * Moves from IDLE to RUNNING to TERMINATED; run does nothing unless the status is still IDLE,
     * so a task that is run twice fetches only once.
     */
    FetchStatus status = FetchStatus.IDLE;

    FetchJob job;
    TaskResultListener listener;

    public DataFetchTask(FetchJob job, TaskResultListener l) {
        this.job = job;
        this.listener = l;
    }

    @Override
    public void run() {
        if (status == FetchStatus.IDLE) {
            ECLog.logDebug(TAG, "run() invoked.");
            status = FetchStatus.RUNNING;
            Object data = null;
            StreamSourceType type = job.getType();
            ECLog.logDebug(TAG, "Task start: " + type.toString());
            try {
                data = job.fetchData();

                // A job whose status is STATUS_NO_MORE_DATA or STATUS_UNINITIALED may return null
                // and still be reported as completed, with null data.
                if (data == null && job.status == FetchJob.FETCHJOB_STATUS.STATUS_SHOULD_HAVE_DATA) {
                    Exception e = new Exception("Result object is null.");
                    throw e;
                }
            } catch (Exception e) {
                listener.onTaskError2(type, job);
                status = FetchStatus.TERMINATED;
                return;
            }
            ECLog.logDebug(TAG, "Task end: " + type.toString());

            FetchResult fr = new FetchResult(job, data);
            listener.onTaskCompleted2(fr);
            status = FetchStatus.TERMINATED;
        }
    }

    public interface TaskResultListener {
        void onTaskCompleted2(FetchResult result);

        void onTaskError2(StreamSourceType type, FetchJob job);
    }

}
