package com.yahoo.platform.mobile.crt.dispatch;

import android.os.Build;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Work is accepted in this order: core threads, then a 5-slot queue, then up to 6 extra threads.
 * With 4 cores, 4 + 5 + 6 = 15 batches are accepted and the 16th is rejected.
 */
final class TaskExecutor extends ThreadPoolExecutor {

    private ExecutionListener listener;

    /**
     * 
     * @param corePoolSize number of core threads; the maximum pool size is six more
     * @param unit unit of the keep-alive time
     * @param listener notified after each execution
     */
    private TaskExecutor(int corePoolSize,
            TimeUnit unit,
            ExecutionListener listener) {

        super(corePoolSize,
                corePoolSize + 6,
                3600L,
                unit,
                new LinkedBlockingQueue<Runnable>(5),
                new RejectedTaskHandler());

        this.listener = listener;

        // allowCoreThreadTimeOut exists from API 9. With it, idle core threads also exit after the
        // 3600 s keep-alive.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            allowCoreThreadTimeOut(true);
        }

    }

    public TaskExecutor(ExecutionListener listener) {
        this(CpuInfo.getCoreCount() * 1, TimeUnit.SECONDS, listener);
    }

    /**
     * Multiplies the requested core pool size by CpuInfo.getCoreCount().
     */
    @Override
    public final void setCorePoolSize(int corePoolSize) {
        // The value is scaled by the core count: passing 2 on a 4-core device sets 8. The
        // constructor calls super directly and is not scaled again.
        super.setCorePoolSize(corePoolSize * CpuInfo.getCoreCount());
    }

    /**
     * Notifies the listener after each execution.
     */
    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        // This runs on the worker thread after every batch, including one that threw.
        super.afterExecute(r, t);
        if (listener != null) {
            listener.onAfterExecute(r);
        }
    }
}
