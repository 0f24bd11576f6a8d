package com.yahoo.mobile.client.share.telemetry;

import java.util.Map;

/* TelemetryLog$6 */
class TelemetryLog$6 implements Runnable
{
	String eventName;
	Map params;
	TelemetryLog telemetryLog;
	
	@Override
	public void run()
    {
        if (this.telemetryLog.shouldSample(this.eventName))
        {
            Map sanitized = null;
            try
            {
                sanitized = TelemetryLog.sanitizeMap(this.params);
            }
            catch (Exception e)
            {
                
            }
            
            Telemetry.logParamsEvent(this.eventName, sanitized);
        }
    }
}
