/*
 * Runs submitted tasks one at a time, in submission order, on a shared thread pool. Each task is
 * wrapped so that, when it finishes or throws, its finally block polls the next queued wrapper and
 * hands it to the pool. execute starts this chain only when nothing is active. The queue and
 * active are only read and changed inside methods synchronized on this executor.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class SerialExecutor implements Executor {

    final Queue<Runnable> queue;
    final ExecutorService executor;
    /**
     * The wrapper most recently handed to the pool, or null once the queue has run empty.
     */
    Runnable active;

    final boolean useWrapper;

    SerialExecutor(ExecutorService threadPool) {
        queue = new ArrayDeque<Runnable>();
        executor = threadPool;
        useWrapper = true;
    }

    @Override
    public synchronized void execute(final Runnable r) {

        if (useWrapper) {
            WrappedRunnable wrun = new WrappedRunnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            };
            // Because of this cast, only DataFetchTask instances can be submitted while the
            // wrapper is on; any other Runnable throws ClassCastException before it is queued.
            wrun.setTask((DataFetchTask) r);
            queue.offer(wrun);
        } else {
            Runnable trun = new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            };
            queue.offer(trun);
        }

        if (active == null) {
            scheduleNext();
        }
    }

    protected final synchronized void scheduleNext() {
        if ((active = queue.poll()) != null) {
            if (executor != null
                    && !executor.isShutdown() && !executor.isTerminated()) {
                executor.execute(active);
            }
        }
    }

    /**
     * Removes and returns the tasks still waiting. The active task is not included, and when it
     * finishes scheduleNext finds the queue empty and clears active.
     */
    public final synchronized List<Runnable> drainQueue() {
        List<Runnable> copy = new ArrayList<Runnable>();
        copy.addAll(queue);
        queue.clear();
        return copy;
    }

    public abstract static class WrappedRunnable implements Runnable {

        protected DataFetchTask task;

        public final DataFetchTask getTask() {
            return task;
        }

        public final void setTask(DataFetchTask task) {
            this.task = task;
        }
    }

}
