package com.yahoo.mobile.client.share.android.appgraph;

/**
 * Told when a worker has finished, with or without success.
 */
public interface CompletionCallback<W, S, T> {
    void onComplete(W worker);
}
