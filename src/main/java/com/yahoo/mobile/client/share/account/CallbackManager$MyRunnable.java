package com.yahoo.mobile.client.share.account;

/**
 * Runnable implementation used by dispatch result to ensure proper scoping
 *
 */
class CallbackManager$MyRunnable implements Runnable {
    final CallbackManager manager;
    final Callback callback;
    final Result result;

    /**
     * @param manager the manager dispatching the result
     * @param cb the callback to use
     * @param res the result to send to the callback
     */
    CallbackManager$MyRunnable(CallbackManager manager, Callback cb, Result res) {
        super();
        this.manager = manager;
        this.callback = cb;
        this.result = res;
    }

    @Override
    public void run() {
    }
}
