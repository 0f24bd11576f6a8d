/*
 * Handler that can hold back its messages: while paused is true, handleMessage queues copies, and
 * resume() clears the flag and resends them in arrival order; otherwise each message goes straight
 * to the subclass's processMessage.
 */
package com.yahoo.mobile.client.android.ecstore.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PauseHandler extends Handler {
    public boolean paused;
    final Vector<Message> pendingMessages = new Vector<Message>();

    public final void resume() {
        paused = false;
        while (pendingMessages.size() > 0) {
            Message message = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            sendMessage(message);
        }
    }

    // While paused, copies of incoming messages are queued until resume()
    @Override
    public final void handleMessage(Message message) {
        if (paused) {
            // A copy is needed because the Looper recycles the original Message once handleMessage
            // returns.
            Message msg = new Message();
            msg.copyFrom(message);
            pendingMessages.add(msg);
        } else {
            processMessage(message);
        }
    }

    public abstract void processMessage(Message msg);
}
