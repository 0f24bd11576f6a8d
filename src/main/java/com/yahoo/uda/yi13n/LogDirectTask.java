/*
 * Runnable that sends one direct event through Tracker.logDirect, making up to three attempts and
 * stopping at the first one that returns an empty string. Error texts are collected only when no
 * geo host was passed. After the third failure, and only for site id 0, the event is logged again
 * through Yi13nClient, together with a separate "LOGDIRECT FAILURE" event that carries the
 * collected errors.
 */
package com.yahoo.uda.yi13n;

final class LogDirectTask implements Runnable
{
    final Tracker      outer;
    final long         siteId;
    final EventPayload event;
    final int          sampleRate;
    final String       bcookieValue;
    final String       geoHost;

    LogDirectTask(Tracker outer, long siteId, EventPayload event, int sampleRate, String bcookieValue, String geoHost)
    {
        this.outer = outer;
        this.siteId = siteId;
        this.event = event;
        this.sampleRate = sampleRate;
        this.bcookieValue = bcookieValue;
        this.geoHost = geoHost;
    }

    @Override
    public final void run()
    {
        StringBuilder err = new StringBuilder();
        
        // logDirect returns "" both on success and when sampling skips the event, so either case
        // ends the loop.
        for (int x = 0; x < 3; x++)
        {
            String result = outer.logDirect(siteId, event, sampleRate, bcookieValue, geoHost);
            
            if (StringUtils.isEmpty(result))
            {
                break;
            }
            else
            {
                if (StringUtils.isEmpty(geoHost))
                {
                    // Each entry starts with the attempt index 0 to 2 with no separator, e.g.
                    // "0try : ERROR : BCOOKIE IS EMPTY".
                    err.append((x + "try : " + result));
                
                    if (x == 2)
                    {
                        if (siteId == 0)
                        {
                            Yi13nClient yi13n = Yi13nClient.getInstance();
                            // newParam is the event's own PageParams object, so the _samplev and
                            // _err_rs keys are added to the event in place.
                            PageParams newParam = event.pageParams;
                            newParam.setParam("_samplev", sampleRate);
                            newParam.setParam("_err_rs", "3 logDirectEvent calls all fail with bcookie : " + bcookieValue);
                            
                            long space = yi13n.spaceId;
                            yi13n.logEventForSpace(space, null, newParam);
                            PageParams errorEP = new PageParams();
                            errorEP.setParam("_err_st", err.toString());
                            yi13n.logEventForSpace(space, "LOGDIRECT FAILURE", errorEP);
                        }
                    }
                }
            }
        }
    }
}
