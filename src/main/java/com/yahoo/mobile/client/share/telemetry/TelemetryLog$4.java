package com.yahoo.mobile.client.share.telemetry;

/* TelemetryLog$4 */
class TelemetryLog$4 implements Runnable
{
	String eventName;
	String category;
	String subCategory;
	String detail;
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
            Telemetry.logExtendedDetailedTimedEvent(this.category, this.subCategory, this.detail, this.startTime, this.loadTime, this.eventName, this.saveData, this.cacheData, this.networkData, this.source, this.responseCode, this.errorLabel, this.appStartToLoadTime, this.requestGapTime, this.dnsTime, this.responseTime);
        }
    }
}
