package com.yahoo.uda.yi13n;

import android.util.Log;

final class EventQueueWorker implements Runnable {

    final EventQueue eventQueue;
    Yi13nClient client;
    long flushFrequency;

    /*
            flushFrequency: how often (in seconds) to flush events.
                 Note: this is only part of a rule of when to flush (see run())
     */

    EventQueueWorker(EventQueue eventQueue) {
        // flushfreq is clamped to at least 20 and at most the upload timeout bound, which defaults
        // to 45. For example, 10 becomes 20 and 60 becomes 45.
        this.eventQueue = eventQueue;
        this.client = Yi13nClient.getInstance();
        //read config and get flushFreq
        int upper_bound_upload_timeout = StringUtils.getIntProperty(
                "upload_timeout_upper_bound",
                this.client.config,
                45);
        int flushFreq = StringUtils.getIntProperty(
                "flushfreq",
                this.client.config,
                20);
        // at least 20 seconds, otherwise capped by the upload timeout upper bound
        if (flushFreq < 20) {
            flushFreq = 20;
        } else if (flushFreq > upper_bound_upload_timeout) {
            flushFreq = upper_bound_upload_timeout;
        }
        this.flushFrequency = flushFreq;
    }

    public final void run() {
        TrackingEvent event = null;
        while (eventQueue.running) {
            eventQueue.polling = true;
            try {
                //block until event has come in
                event = eventQueue.queue.poll(this.flushFrequency * 1000, EventQueue.pollTimeUnit);
            } catch (Exception e) {
                e.printStackTrace();
                event = null;
            }
            // DUMMY events are never sent; they only end the wait.
            if (event != null && event.type == EventType.DUMMY) {
                continue;
            }

            if (event != null) {
                eventQueue.storeEvent(event);
            }

            //start lightweight flushing later
            //when first time refreshTimestamp after install
            if (event != null && this.client.isNetworkConnected()) {
                // Flushes the client at once for a post-install event, or when more than
                // flushFrequency seconds have passed since lastFlushTime. Both sides of that
                // comparison are in seconds.
                if (event.postInstall ||
                        (System.currentTimeMillis() / 1000L - Yi13nClient.getInstance().lastFlushTime > flushFrequency)) {
                    //send lightweight flush here
                    if (this.client.debugLogging) {
                        Log.d("YI13N", "YI13N: flush first event post-install.");
                    }
                    this.client.flush();
                }
            }

            // The queue decides via shouldFlush; a client flush follows only while the network is
            // connected.
            if (eventQueue.shouldFlush() || event == null) {
                eventQueue.trim();
                if (this.client.isNetworkConnected()) {
                    this.client.flush();
                }
            }
        }
        eventQueue.polling = false;
    }
}
