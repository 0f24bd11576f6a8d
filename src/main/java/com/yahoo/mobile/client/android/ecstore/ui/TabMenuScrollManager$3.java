package com.yahoo.mobile.client.android.ecstore.ui;

import android.os.Message;

import java.util.TimerTask;

class TabMenuScrollManager$3 extends TimerTask {
    TabMenuScrollManager manager;

    @Override
    public void run() {
        // Runs on a timer thread and only reads the view. It posts what = 1 only when the
        // translation equals the full height.
        if (manager.target != null) {
            if (manager.target.getTranslationY() == manager.target.getHeight()) {
                Message msg = new Message();
                msg.what = 1;
                manager.handler.sendMessage(msg);
            }
        }
    }
}
