package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A per-requester handle on a shared DrawableFutureTask.
 */
class DrawableFutureTask$DrawableFuture implements Future<Drawable> {
    private final DrawableFutureTask task;
    final IImageCacheLoader$ILoadListenerGeneric listener;
    private boolean cancelled;

    public DrawableFutureTask$DrawableFuture(DrawableFutureTask drawablefuturetask, IImageCacheLoader$ILoadListenerGeneric loadlistenergeneric) {
        task = drawablefuturetask;
        listener = loadlistenergeneric;
    }

    /**
     * A second call returns false. The first call returns true even if the task already finished.
     * When the last active requester cancels, the shared load is cancelled and the task marked
     * finished so no one can join it.
     */
    @Override
    public synchronized boolean cancel(boolean arg0) {
        if (!cancelled) {
            cancelled = true;
            synchronized (task.lock) {
                if (!task.finished) {
                    task.refCount--;
                    if (task.refCount <= 0) {
                        task.finished = true;
                        task.future.cancel(arg0);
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
        // This waits on the shared load and ignores this handle's own cancelled flag.
        Drawable drawable = task.future.get();
        return drawable;
    }

    @Override
    public Drawable get(long arg0, TimeUnit arg1)
        throws InterruptedException, ExecutionException, TimeoutException {
        Drawable drawable = task.future.get(arg0, arg1);
        return drawable;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        // This is true as soon as this handle is cancelled, even while the shared load keeps
        // running.
        return cancelled || task.future.isDone();
    }
}
