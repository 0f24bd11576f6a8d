package com.yahoo.mobile.client.share.account;

import android.os.Handler;

public class Callback {
    final Handler handler;

    public Callback() {
        handler = null;
    }

    /**
     * @param handler
     *            Callbacks will be dispatched on the thread associated with supplied handler.
     * */
    public Callback(Handler handler) {
        this.handler = handler;
    }
}
