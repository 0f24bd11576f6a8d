/*
 * Runnable queued by Tracker.sendToYqlAsync that sends one batch with up to two synchronous
 * attempts. Only a successful attempt removes the batch's event ids from the client's event
 * buffer, so events from failed batches stay buffered. After two failures an exception event is
 * logged instead. The sending flag is cleared once both branches are done.
 */
package com.yahoo.uda.yi13n;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

final class YqlSendTask implements Runnable
{
    final Tracker      outer;
    final JSONArray    events;
    final ArrayList    eventIds;

    YqlSendTask(Tracker outer, JSONArray events, ArrayList eventIds)
    {
        this.outer = outer;
        this.events = events;
        this.eventIds = eventIds;
    }

    @Override
    public final void run()
    {
        if (!outer.sendToYql(events))
        {
            if (Yi13nClient.getInstance().debugLogging)
            {
                Log.d("YI13N", "YQLProxy: first attempt to send data to YQL failed. Trying another time");
            }
            
            // The retry resends the same events array immediately, with no delay.
            if (outer.sendToYql(events))
            {
                Yi13nClient.getInstance().eventBuffer.removeEvents(eventIds);
                
                if (Yi13nClient.getInstance().debugLogging)
                {
                    Log.d("YI13N", "YQLProxy: second attempt to send data to YQL succeeds!");
                }
            }
            else
            {
                if (Yi13nClient.getInstance().debugLogging)
                {
                    Log.d("YI13N", "YQLProxy: second attempt to send data to YQL still failed");
                }
                
                Yi13nClient.getInstance().logExceptionEvent("Warning : Two attempts to send data to YQL fail", (PageParams) null);
            }
        }
        else
        {
            Yi13nClient.getInstance().eventBuffer.removeEvents(eventIds);
        }

        // Cleared only here, after all attempts, so the flag stays set across the retry.
        Tracker.setSending(false);
    }
}
