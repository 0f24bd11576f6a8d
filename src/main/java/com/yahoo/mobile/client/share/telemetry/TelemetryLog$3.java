package com.yahoo.mobile.client.share.telemetry;

/* TelemetryLog$3 */
class TelemetryLog$3 implements Runnable
{
	String eventName;
	String category;
	long startTime;
	long loadTime;
	long saveData;
	long cacheData;
	long networkData;
	String source;
	int responseCode;
	String errorLabel;
	long appStartToLoadTime;
	long requestGapTime;
	long dnsTime;
	long responseTime;
	TelemetryLog telemetryLog;
	
	@Override
	public void run()
    {
        if (this.telemetryLog.shouldSample(this.eventName))
        {
            Telemetry.logExtendedTimedEvent(this.category, this.startTime, this.loadTime, this.eventName, this.saveData, this.cacheData, this.networkData, this.source, this.responseCode, this.errorLabel, this.appStartToLoadTime, this.requestGapTime, this.dnsTime, this.responseTime);
        }
    }
}
