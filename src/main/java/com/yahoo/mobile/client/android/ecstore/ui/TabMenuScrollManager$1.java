package com.yahoo.mobile.client.android.ecstore.ui;

import android.os.Handler;
import android.os.Message;

class TabMenuScrollManager$1 extends Handler {
    final TabMenuScrollManager manager;

    TabMenuScrollManager$1(final TabMenuScrollManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // what == 1 hides the menu on this handler's thread, so a timer thread can request hiding
        // without touching views itself.
        switch (msg.what) {
            case 1:
                manager.hide(null);
                break;
            default:
                break;
        }
    }
}
