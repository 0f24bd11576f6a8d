package com.yahoo.mobile.client.share.account;

import com.yahoo.platform.mobile.crt.service.push.JsonResultCallback;

import org.json.JSONObject;

/**
 * Push callback that hands every result to handleNotification. The notification id is not used.
 */
class PushManager$1 implements JsonResultCallback {
    final PushManager pushManager;

    PushManager$1(PushManager pushManager) {
        super();
        this.pushManager = pushManager;
    }

    @Override
    public final void onResult(String topic, String notifId, JSONObject notification) {
        PushManager.handleNotification(pushManager, topic, notification);
    }
}
