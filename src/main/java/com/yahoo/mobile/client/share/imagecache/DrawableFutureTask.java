package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * FutureTask using a DrawableFutureCallback so that concurrent requests
 * for the same image share a single fetch and are notified of its result.
 * 
 */
public class DrawableFutureTask implements IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener {
    
    /**
     * Keeps track of outstanding fetches. Synchronize on this map
     * before accessing it.
     * 
     * Maps a given URI to an existing fetch task.
     */
    private static HashMap<Uri, DrawableFutureTask> tasksByUri = new HashMap<Uri, DrawableFutureTask>();
    
    
    /**
     * Fetches the image at the specified URL, re-using any in-progress fetches
     * for the same URL.
     * 
     * @param callback
     * @param url
     * @param listener
     * @return a Future<Drawable> to retrieve the results
     */
    public static Future<Drawable> fetch(DrawableFutureTask$DrawableFutureCallback callback, 
                                         Uri url,
                                         IImageCacheLoader$ILoadListenerGeneric listener,
                                         Executor executor,
                                         ImageLoadOptions options) {
        // Null means the task found had already finished. That stale entry has been removed, so
        // the next pass creates a fresh task.
        Future<Drawable> result = obtainTask(callback, url, listener, executor, options);
        
        // retry while the task found had already finished
        while (result == null) {
            result = obtainTask(callback, url, listener, executor, options);
        }
        
        return result;
    }
    
    /*
     * Internal helper method that obtains or reuses a DrawableFuture.
     * Returns null if the existing task has already finished.
     */
    private static Future<Drawable> obtainTask(DrawableFutureTask$DrawableFutureCallback callback, 
                                         Uri url,
                                         IImageCacheLoader$ILoadListenerGeneric listener,
                                         Executor executor, 
                                         ImageLoadOptions options) {

        Future<Drawable> result = null;
        boolean launch = false;
        boolean deferRetry = false;
        
        DrawableFutureTask task;
        
        // Lookup and insert are atomic, so at most one task per Uri is created here. addFuture
        // runs outside this lock, which is why a task can finish in between.
        synchronized (tasksByUri) {
            task = tasksByUri.get(url);
            
            if (task == null) {
                task = new DrawableFutureTask(callback, options, executor);
                tasksByUri.put(url, task);
                launch = true;
                
            }
        }
        
        try {

            synchronized (task.lock) {
                // synchronizes on the task's lock
                DrawableFutureTask$DrawableFuture future = task.addFuture(listener);
                
                // if no deferred load exists yet and the running task is no-cache
                // while this fetch is not, another load is needed afterwards
                if (task.deferredLoad == null && 
                        task.options.noCache &&
                        !options.noCache) {
                    deferRetry = true;
                }
                
                // Only the caller that created the task starts it. Later callers just attach a
                // listener to the running load.
                if (launch) {
                    executor.execute(task.future);
                }
                else if (deferRetry) {
                    final DrawableFutureTask deferredTask = task;
                    // There is at most one deferred load per cycle. It reruns the callback with this
                    // same task, so completion is reported back through the same listeners.
                    task.deferredLoad = new FutureTask<Drawable>(new Runnable() {
                        @Override
                        public void run() {
                            callback.loadDrawable(deferredTask);
                        }
                    }, null);
                }
                
                // Each caller gets its own DrawableFuture, so cancelling affects only that requester.
                result = future;
            }
        } catch (IllegalStateException e) {
            // task already finished
            synchronized (tasksByUri) {
                // The entry is removed only if it still maps to this task. Another thread may
                // already have put a new task there.
                DrawableFutureTask currentTask = tasksByUri.get(url);
                if (currentTask == task) {
                    tasksByUri.remove(url);
                }
            }
        }
        
        return result;
        
    }

    
    /*
     * Instance scope
     * 
     */
    final FutureTask<Drawable> future;

    /**
     * This lock guards refCount, finished and futures.
     */
    final Object lock = new Object();
    int refCount; // synchronize on lock
    boolean finished; // synchronize on lock
    
    /**
     * This is set when a no-cache load must be followed by a cached one. It is executed and
     * cleared in onLoadComplete or onLoadError.
     */
    private FutureTask<Drawable> deferredLoad = null;
    private ImageLoadOptions options;
    private Executor executor;
    
    /**
     * Repeatable future for fetching an image.
     * Also allows requesters to wait.
     * 
     * @param callback - a callback to fetch the image.  This will be repeated upon subsequent fetch requests.
     * @param options - options for the request, needed to determine if we need to defer a second pass
     * @param executor - executor used to run a deferred load
     */
    private DrawableFutureTask(DrawableFutureTask$DrawableFutureCallback callback, ImageLoadOptions options, Executor executor) {
        
        // The callback receives this task as its listener and reports back through onLoadComplete
        // or onLoadError. get() on a DrawableFuture returns this first load's result; the deferred
        // load does not change it.
        future = new FutureTask<Drawable>(new Callable<Drawable>() {
            @Override
            public Drawable call() {
                return callback.loadDrawable(DrawableFutureTask.this);
            }
        });
        
        this.options = options;
        this.executor = executor;
    }
    
    private final ArrayList<DrawableFutureTask$DrawableFuture> futures = new ArrayList<DrawableFutureTask$DrawableFuture>();
    
    /**
     * This throws IllegalStateException once finished, and obtainTask turns that into a retry with
     * a new task.
     */
    private DrawableFutureTask$DrawableFuture addFuture(IImageCacheLoader$ILoadListenerGeneric listener) {
        
        synchronized(lock) {
            if (!finished) {
                DrawableFutureTask$DrawableFuture result = new DrawableFutureTask$DrawableFuture(this, listener);
                futures.add(result);
                refCount++;
                return result;
            } else {
                throw new IllegalStateException("Task has finished running.");
            }
        }
    }

    @Override
    public final void onLoadComplete(Drawable drawable, Uri uri, ImageLoadOptions options, int loadFlags,
            InputStream loadedFromStream) {
        
        synchronized(lock) {
            
            // With a deferred load pending, listeners get only load flags, and finished stays
            // false so new requesters can still join. The load is cleared after execution, so the
            // next completion is final.
            if (deferredLoad != null) {
                // another load cycle is needed; notify the current listeners first
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    if (!future.isCancelled()) {
                        ImageCacheLoader.dispatchLoadFlags(uri, future.listener, loadFlags);
                    }
                }
                
                executor.execute(deferredLoad);
                deferredLoad = null;
            } else {
                // Fire off callbacks
                finished = true;
                
                // Cancelled requesters are skipped. Listeners are called while holding lock.
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    if (!future.isCancelled()) {
                        ImageCacheLoader.dispatchLoadComplete(uri, future.listener, options, drawable, loadFlags, loadedFromStream);
                    }
                }
                
                // Removing the finished task makes the next fetch for this Uri start a new load.
                removeTask(uri, this);
            }
        }
    }

    @Override
    public final void onLoadError(Uri url, int errorCode) {
        
        synchronized(lock) {
            
            // A pending deferred load takes precedence, so this error is not reported and the load
            // is tried again.
            if (deferredLoad != null) {
                executor.execute(deferredLoad);
                deferredLoad = null;
            } else {
                // Fire off callbacks
                finished = true;
                
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    // Only ILoadListener3 listeners are told about errors; other listeners get no
                    // callback.
                    if (!future.isCancelled()
                            && future.listener instanceof IImageCacheLoader$ILoadListener3) {
                        ((IImageCacheLoader$ILoadListener3)future.listener).onLoadError(url, errorCode);
                    }
                }
                
                removeTask(url, this);
            }
        }
    }

    @Override
    public final void onDrawableLoaded(Drawable d) {
        // not used
    }

    private static void removeTask(Uri uri, DrawableFutureTask task) {

        synchronized(tasksByUri) {
            DrawableFutureTask currentTask = tasksByUri.get(uri);
            if (currentTask == task) {
                tasksByUri.remove(uri);
            }
        }

    }
}
