/*
 * Gives each requester its own cancellable handle onto one shared image fetch. Results and waiting
 * come from the task's shared FutureTask, while cancelling only drops this handle's reference and
 * stops the fetch once no requester remains.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class DrawableFutureTask$DrawableFuture implements Future<Drawable> {
    private final DrawableFutureTask task;
    /**
     * Read by the owning task when it dispatches results, which skips handles marked cancelled.
     */
    final IImageCacheLoader$ILoadListenerGeneric listener;
    private boolean cancelled;

    public DrawableFutureTask$DrawableFuture(DrawableFutureTask task, IImageCacheLoader$ILoadListenerGeneric listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Only the first call changes state and returns true; locks are taken in the order this
        // handle, then task.lock.
        if (!cancelled) {
            cancelled = true;
            synchronized (task.lock) {
                if (!task.finished) {
                    task.refCount--;
                    // Last live handle gone: e.g. refCount 2, two cancels bring it to 0, so the
                    // task is marked finished, refusing new handles, and the shared fetch is
                    // cancelled.
                    if (task.refCount <= 0) {
                        task.finished = true;
                        task.future.cancel(mayInterruptIfRunning);
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public Drawable get() throws InterruptedException, ExecutionException {
        // Waits on the shared fetch regardless of this handle's cancelled flag.
        return task.future.get();
    }

    @Override
    public Drawable get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        return task.future.get(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return cancelled || task.future.isDone();
    }
}
