/*
 * Receives push messages, drops repeats by a dedup id and hands the rest to the dispatcher on a
 * background task. The constructor wires a GcmNotificationParser as the dispatcher and a
 * GcmSubscriptionImpl as the push service, and loads the recent-id cache from PushPrefs. onMessage
 * checks that cache, records a new id in it and writes it back. It then takes a wake lock and
 * passes the lock's id, along with the data, to dispatcher.onNotification.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

import java.util.LinkedList;

public final class GcmPushImpl extends PushApiBase implements MessageListener
{
    /**
     * Holds at most the ten most recent dedup ids, oldest first, and is written back to
     * preferences after each new id.
     */
    private final LinkedList<String> recentIds;

    GcmPushImpl(Context context, PushConfig config)
    {
        super(context, config);

        dispatcher = new GcmNotificationParser(context);
        pushService = new GcmSubscriptionImpl(context, config);

        PushPrefs prefs = PushPrefs.getInstance(context);
        recentIds = prefs.getNotificationIds();
        init();
    }

    @Override
    public final void onMessage(final String from, final Bundle data)
    {
        final String id = data.getString("ONEPUSH_MSG_SDK_GCM_DEDUP_ID");
        // A message without ONEPUSH_MSG_SDK_GCM_DEDUP_ID is never treated as a duplicate and is
        // never cached.
        if (id != null && recentIds.contains(id))
        {
            if (Log.sLevel <= Log.WARN)
            {
                Log.w("GCMPushImpl", "duplicated notification ID #" + id);
            }
            // A duplicate is only logged and reported as a msgsdk_duplicate_notification event
            // carrying its id; it is not dispatched.
            EventParams params = new EventParams();
            params.put("msg_err", id);
            YSNSnoopy.getInstance().logDirect("msgsdk_duplicate_notification", params);
            if (Log.sLevel <= Log.DEBUG)
            {
                Log.d("MessagingYWA", "logDuplicateNotificationEvent()");
            }
        }
        else
        {
            if (id != null)
            {
                if (Log.sLevel <= Log.DEBUG)
                {
                    Log.d("GCMPushImpl", "normal notification ID #" + id);
                }
                // Keeps the cache at ten entries: with ten ids stored, the oldest is evicted
                // before the new one is appended. An id that comes back after ten newer ones
                // therefore passes as new.
                if (recentIds.size() == 10)
                {
                    recentIds.removeFirst();
                }
                recentIds.addLast(id);

                final PushPrefs pushPrefs = PushPrefs.getInstance(context);
                // commit writes synchronously, so the updated list is stored before the message is
                // dispatched.
                pushPrefs.editor.putString(pushPrefs.notificationIdListKey, PushPrefs.listToJson(recentIds).toString()).commit();

                if (Log.sLevel <= Log.DEBUG)
                {
                    Log.d("GCMPushImpl", "ID cache size is " + recentIds.size() + ", and ids are " + recentIds);
                }
            }

            // The id is 0 when the WAKE_LOCK permission is missing; it is passed to the dispatcher
            // unchanged either way.
            final int wakeLockId = WakeLockHelper.acquireWakeLock(context, "GCMPushImpl");

            asyncExecute(new RTTask(this, new Object[0]) {
                @Override
                public final void run()
                {
                    dispatcher.onNotification(data, wakeLockId);
                }
            });
        }
    }
}
