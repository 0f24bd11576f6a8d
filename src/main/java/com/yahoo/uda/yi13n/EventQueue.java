/*
 * Abstract base for event buffers: events go onto a blocking queue, and subclasses decide how
 * taken events are stored, batched, trimmed and removed. The volatile running and polling flags
 * are shared with the thread that drains the queue (EventQueueWorker), which loops while running
 * is true and sets polling while it waits.
 */
package com.yahoo.uda.yi13n;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public abstract class EventQueue {

    /**
     * The worker's poll timeout is in this unit, so it multiplies its flush frequency in seconds
     * by 1000.
     */
    protected final static TimeUnit pollTimeUnit = TimeUnit.MILLISECONDS;
    public Thread thread = null;
    protected volatile boolean running = true;
    protected volatile boolean polling = false;
    public BlockingQueue<TrackingEvent> queue = null;

    public EventQueue() {
        // Created without a capacity, so it holds up to Integer.MAX_VALUE events.
        queue = new LinkedBlockingQueue<TrackingEvent>();
    }

    public abstract void start();

    public abstract void setMaxRows(int maxRows);

    public abstract void enqueue(TrackingEvent event);

    protected abstract void removeEvents(ArrayList<Integer> eventsToFlush);

    public abstract void fetchBatch(JSONArray batch, ArrayList<Integer> eventsToFlush);

    public abstract void trim();

    /*
     * called each time an event is removed from the queue and ready to be stored for sending
     */
    public abstract void storeEvent(TrackingEvent event);

    public abstract boolean shouldFlush();

}
