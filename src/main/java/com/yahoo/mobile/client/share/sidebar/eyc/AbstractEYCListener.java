package com.yahoo.mobile.client.share.sidebar.eyc;

/**
 * Puts an EYC answer into the result builder, then tells the callback.
 */
abstract class AbstractEYCListener {

    final EYCResultBuilder builder;
    private final EYCCallback callback;

    AbstractEYCListener(EYCResultBuilder builder, EYCCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    final void onComplete(boolean success) {
        callback.onComplete(success);
    }
}
