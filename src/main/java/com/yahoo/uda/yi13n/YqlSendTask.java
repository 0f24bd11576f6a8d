package com.yahoo.uda.yi13n;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Sends one batch at most twice. Events leave the buffer only after a successful attempt.
 */
final class YqlSendTask implements Runnable
{
    final Tracker      outer;
    final JSONArray    array;
    final ArrayList    list;

    YqlSendTask(Tracker outer, JSONArray array, ArrayList list)
    {
        this.outer = outer;
        this.array = array;
        this.list = list;
    }

    @Override
    public final void run()
    {
        if (!outer.sendToYql(array))
        {
            if (Yi13nClient.getInstance().debugLogging)
            {
                Log.d("YI13N", "YQLProxy: first attempt to send data to YQL failed. Trying another time");
            }
            
            if (outer.sendToYql(array))
            {
                Yi13nClient.getInstance().eventBuffer.removeEvents(list);
                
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
                
                // After two failures the events stay buffered for a later flush, and a warning
                // event is logged.
                Yi13nClient.getInstance().logExceptionEvent("Warning : Two attempts to send data to YQL fail", (PageParams) null);
            }
        }
        else
        {
            Yi13nClient.getInstance().eventBuffer.removeEvents(list);
        }

        // Cleared after either outcome, so a new batch can be sent.
        Tracker.setSending(false);
    }
}
