/*
 * Holds one tracking event and turns it into JSON for upload. Both constructors pass through init.
 * The short one stamps the current time, split into whole seconds and the millisecond remainder.
 * toJson always writes type, space id and both timestamp parts. It adds page params, link views,
 * click info, error fields, location and telemetry only when they are present. A JSONException is
 * printed, and the partly filled object is still returned.
 */
package com.yahoo.uda.yi13n;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingEvent {
    public EventType type;
    public long spaceId = 0;
    public int timestampSeconds = 0;
    public int timestampMillis = 0;

    // user-defined tracking specific parameters
    public EventPayload params = null;

    // Optional data
    public String errorStack = null;
    public String errorName = null;
    public String errorReason = null;
    /**
     * When set, the worker flushes right after storing this event, provided the network is
     * connected.
     */
    public boolean postInstall = false;
    public LocationFix location = null;
    public TelemetryData telemetry = null;

    // event sequence number
    public int sequence;

    public TrackingEvent(EventType type, long spaceId, int sequence, EventPayload params) {
        final long now = System.currentTimeMillis();
        // For example, now = 12345678901 gives 12345678 seconds and 901 milliseconds.
        init(type, spaceId, sequence, params, (int) (now / 1000), (int) (now % 1000));
    }

    public TrackingEvent(EventType type, long spaceId, int sequence,
                         EventPayload params, int timestampSeconds, int timestampMillis) {
        init(type, spaceId, sequence, params, timestampSeconds, timestampMillis);
    }

    private void init(EventType type, long spaceId, int sequence, EventPayload params,
                      int timestampSeconds, int timestampMillis) {
        this.type = type;
        // The space id is sent under "s".
        this.spaceId = spaceId;
        this.timestampSeconds = timestampSeconds;
        this.timestampMillis = timestampMillis;
        this.sequence = sequence;
        this.params = params;
    }

    public final JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("t", type.toString());
            obj.put("s", spaceId);
            obj.put("_ts", timestampSeconds);
            obj.put("_ms", timestampMillis);

            if (this.params != null && this.params.pageParams != null) {
                // The pageParams map is copied into a new JSONObject. Click info is handled the
                // same way below.
                obj.put("pp", new JSONObject(this.params.pageParams.params));
            }

            if (this.params != null && this.params.linkViews != null) {
                obj.put("lv", this.params.linkViews.toJsonArray());
            }

            if (this.params != null && this.params.clickInfo != null) {
                obj.put("ci", new JSONObject(this.params.clickInfo.params));
            }

            if (this.errorStack != null) {
                obj.put("_err_st", this.errorStack);
            }

            if (this.errorName != null) {
                obj.put("_err_nm", this.errorName);
            }

            if (this.errorReason != null) {
                obj.put("_err_rs", this.errorReason);
            }

            if (this.location != null) {
                obj.put("_loc", this.location.toJson());
            }

            if (this.telemetry != null) {
                obj.put("_telemetry", this.telemetry.toJson());
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        return obj;
    }
}
