/*
 * Dispatches notifications whose payload is a JSON string under the bundle key "notification", and
 * reports subscription changes to a SubscriptionListener. The watch and stop-watch overrides defer
 * to NotificationDispatcher and then pass the outcome on to the listener. onSubscriptionsChanged
 * fires only when a watch was newly added, and onSubscriptionRemoved fires with the removed count
 * on every removal call. parsePayload decodes the string, and extractInfo adds the meta fields to
 * the decoded object.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.yahoo.platform.mobile.push.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationPushImpl extends NotificationDispatcher
{
    /**
     * Set at construction and called by the overrides without a null check, so it must be
     * non-null.
     */
    private SubscriptionListener listener;

    NotificationPushImpl(Context context, SubscriptionListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    public final boolean watchTopics(final List<String> topics, final JsonResultCallback callback, final Looper looper)
    {
        // The listener hears only about new additions; a watch that super reports as not new
        // triggers nothing.
        final boolean newAdd = super.watchTopics(topics, callback, looper);
        if (newAdd)
        {
            listener.onSubscriptionsChanged();
        }
        return newAdd;
    }

    @Override
    public final int clearCallbacks()
    {
        // Called even when numRemoved is 0, so the listener must accept a zero count.
        final int numRemoved = super.clearCallbacks();
        listener.onSubscriptionRemoved(numRemoved);
        return numRemoved;
    }

    @Override
    public final boolean watchNotifications(final Destination destination, final JsonResultCallback callback, final Looper looper)
    {
        final boolean newAdd = super.watchNotifications(destination, callback, looper);
        if (newAdd)
        {
            listener.onSubscriptionsChanged();
        }
        return newAdd;
    }

    @Override
    public final int stopWatchNotifications(final Destination destination, final JsonResultCallback callback)
    {
        final int numRemoved = super.stopWatchNotifications(destination, callback);
        listener.onSubscriptionRemoved(numRemoved);
        return numRemoved;
    }

    @Override
    final String getPayloadMessage(Bundle data)
    {
        // Returns the raw string, or null when the bundle has no "notification" key; parsePayload
        // parses the same key.
        return data.getString("notification");
    }

    @Override
    final JSONObject extractInfo(final JSONObject payloadJson)
    {
        // As in GcmNotificationParser, the meta fields are added to the payload itself, so the
        // listener gets the notification's data along with them.
        JSONObject metaInfo = payloadJson;
        // If a put throws, the remaining meta fields are skipped and the payload is returned as
        // far as it was filled.
        try
        {
            metaInfo.put("MSGSDK_META_MID", NotificationDispatcher.getMetaInfo(payloadJson, "mid"));
            metaInfo.put("MSGSDK_META_TOPIC", NotificationDispatcher.getMetaInfo(payloadJson, "topic"));
            metaInfo.put("MSGSDK_META_YID", NotificationDispatcher.getMetaInfo(payloadJson, "yid"));
        }
        catch (final JSONException e)
        {
            // no-op
        }

        return metaInfo;
    }

    @Override
    final JSONObject parsePayload(final Bundle data)
    {
        JSONObject payloadJson = null;
        final String payload = data.getString("notification");
        if (payload != null)
        {
            try
            {
                payloadJson = new JSONObject(payload);
            }
            catch (JSONException e)
            {
                if (Log.sLevel <= Log.INFO)
                {
                    Log.i("PubImpl", "JSONException while getting JSON payload, " + e.getMessage());
                }
            }
        }

        // Never returns null: a missing key or malformed JSON such as "not json" both yield an
        // empty object.
        return payloadJson == null ? new JSONObject() : payloadJson;
    }
}
