/*
 * A worker that is started through start, which reports a boolean.
 */
package com.yahoo.mobile.client.share.android.appgraph.workers;

public interface IWorker {
    boolean start();
}
