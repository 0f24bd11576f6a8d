/*
 * Turns an incoming push Bundle into a JSONObject and tags it with message metadata, as the
 * NotificationDispatcher subclass for data that arrives as separate bundle keys. parsePayload
 * copies every key, decoding values that parse as a JSON object or array and keeping the rest as
 * strings. extractInfo then adds MSGSDK_META_MID, MSGSDK_META_TOPIC and MSGSDK_META_YID to that
 * same object. getPayloadMessage gives no single message string for this kind of bundle.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.platform.mobile.push.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GcmNotificationParser extends NotificationDispatcher
{
    GcmNotificationParser(Context context)
    {
        super(context);
    }

    /**
     * Always null, because the payload is spread across the bundle's keys, which parsePayload
     * reads one by one.
     */
    @Override
    final String getPayloadMessage(Bundle data)
    {
        return null;
    }

    private static JSONObject parseJsonObject(final String attributeValue)
    {
        JSONObject result = null;
        try
        {
            result = new JSONObject(attributeValue);
        }
        catch (JSONException e)
        {
            // no-op
        }
        return result;
    }

    private static JSONArray parseJsonArray(final String attributeValue)
    {
        JSONArray result = null;
        try
        {
            result = new JSONArray(attributeValue);
        }
        catch (JSONException e)
        {
            // no-op
        }
        return result;
    }

    /**
     * Writes the three meta fields into payloadJson in place and returns the same object. If a put
     * throws, the later fields are skipped and the object comes back with whatever was added
     * before the failure.
     */
    @Override
    final JSONObject extractInfo(JSONObject payloadJson)
    {
        try
        {
            payloadJson.put("MSGSDK_META_MID", NotificationDispatcher.getMetaInfo(payloadJson, "mid"));
            payloadJson.put("MSGSDK_META_TOPIC", NotificationDispatcher.getMetaInfo(payloadJson, "topic"));
            payloadJson.put("MSGSDK_META_YID", NotificationDispatcher.getMetaInfo(payloadJson, "yid"));
        }
        catch (final JSONException e)
        {
            // no-op
        }

        return payloadJson;
    }

    @Override
    final JSONObject parsePayload(final Bundle data)
    {
        JSONObject msgJson = new JSONObject();

        for (final String attributeKey : data.keySet())
        {
            try
            {
                final String attributeValue = data.getString(attributeKey);

                // An object is tried first, then an array, then a plain string. For example,
                // "{\"a\":1}" becomes a nested object and "[1,2]" becomes an array, while "5" or
                // "hello" fails both parses and is stored as the string.
                final JSONObject childJson = parseJsonObject(attributeValue);
                if (childJson != null)
                {
                    msgJson.put(attributeKey, childJson);
                    continue;
                }

                final JSONArray childArray = parseJsonArray(attributeValue);
                if (childArray != null) {
                    msgJson.put(attributeKey, childArray);
                    continue;
                }

                msgJson.put(attributeKey, attributeValue);
            }
            catch (JSONException e)
            {
                // Only the key whose put failed is dropped; the loop carries on with the remaining
                // keys.
                if (Log.sLevel <= Log.DEBUG)
                {
                    Log.d("GCMPubImpl", "getNotificationInfo(), JSONException " + e.getMessage());
                }
            }
        }

        return msgJson;
    }
}
