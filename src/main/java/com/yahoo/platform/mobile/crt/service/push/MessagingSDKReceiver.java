package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.platform.mobile.push.Log;

/**
 * This class is the broadcast receiver for the TCP push service. It forwards received
 * messages and reset requests to that service.
 * 
 */
public class MessagingSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        // The reset action is forwarded even without extras, so the listener can receive null
        // extras. Every other action needs extras.
        if (extras == null && !action.equals("com.yahoo.snp.android.RESET")) {
            return;
        }

        if (Log.sLevel <= Log.INFO) {
            Log.i("RTPushReceiver", "receive action: " + action);
        }

        // Only the TCP service receives these.
        MessageListener receiver = PushServiceLocator.getReceiver(PushType.TCP_PRODUCTION);
        if (receiver != null) {
            receiver.onMessage(action, extras);
        }
    }
}
