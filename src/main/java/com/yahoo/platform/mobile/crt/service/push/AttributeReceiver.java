/*
 * Listens for locale and timezone change broadcasts and sends the recomputed attributes to each
 * push service instance that already exists. Any other action, or a null action, is ignored.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class AttributeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {

            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                broadcastAttributes(AttributeUtil.getLocaleAttributes());

            } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                broadcastAttributes(AttributeUtil.getTimezoneAttributes());
            }
        }
    }

    /**
     * The casts require both service instances to extend PushApiBase.
     */
    private static void broadcastAttributes(Map<String, String> attributeValueMap) {

        // getServiceInstance never creates a service, so a channel not yet started is skipped.
        // These are default attributes, which setAttributes would strip as reserved keys.
        PushRequestHandler service = PushServiceLocator.getServiceInstance(PushType.TCP_PRODUCTION);
        if (service != null) {
            ((PushApiBase) service).updateDefaultAttributes(attributeValueMap);
        }

        // getServiceInstance picks a slot only by comparing the type with GCM_FIRST, so this
        // reaches whichever GCM service was created.
        service = PushServiceLocator.getServiceInstance(PushType.GCM_PRODUCTION);
        if (service != null) {
            ((PushApiBase) service).updateDefaultAttributes(attributeValueMap);
        }
    }

}
