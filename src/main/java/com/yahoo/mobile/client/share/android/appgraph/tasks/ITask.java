package com.yahoo.mobile.client.share.android.appgraph.tasks;

/**
 * One blocking step of a worker.
 */
public interface ITask {
}
