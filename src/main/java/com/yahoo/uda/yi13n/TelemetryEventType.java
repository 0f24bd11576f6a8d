/*
 * Telemetry event kinds, each carrying a fixed integer code from 1 to 5. getValue returns the
 * code, and fromValue maps a code back to its constant.
 */
package com.yahoo.uda.yi13n;

public enum TelemetryEventType {
	TelemetryEventTypeTimeable(1), TelemetryEventTypeNetworkComm(2), TelemetryEventTypeParse(3), TelemetryEventTypeViewRender(4), TelemetryEventTypeImageDownload (5); 

	protected final int value;
	
	private TelemetryEventType (int value) {
		this.value=value;
	}
	
	public final int getValue(){ 
		return value; 
	}
	
	static public TelemetryEventType fromValue(int value) {
		switch (value) { 
		case 1: 
			return TelemetryEventTypeTimeable; 
			
		case 2:
			return TelemetryEventTypeNetworkComm; 
			
		case 3: 
			return TelemetryEventTypeParse;   
			
		case 4: 
			return TelemetryEventTypeViewRender; 
			
		case 5: 
			return TelemetryEventTypeImageDownload; 
			
		// Any unrecognised code, such as 0 or 9, also maps to TelemetryEventTypeImageDownload.
		default: 
			return TelemetryEventTypeImageDownload; 
		}
	}
}
