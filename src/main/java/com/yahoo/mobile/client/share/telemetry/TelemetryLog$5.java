package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;

/* TelemetryLog$5 */
class TelemetryLog$5 implements Runnable
{
	String eventName;
	Context context;
	TelemetryLog telemetryLog;
	
	@Override
	public void run()
    {
        if (this.telemetryLog.shouldSample(this.eventName))
        {
            Telemetry.logContextEvent(this.eventName, this.context);
        }
    }
}
