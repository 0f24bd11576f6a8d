/*
 * Pairs a telemetry type with a string payload and converts it to and from a JSON object keyed
 * "telemtype" and "data". SqliteEventBuffer stores this object under "_telemetry" in the RESERVED
 * column and restores it through fromJson.
 */
package com.yahoo.uda.yi13n;

import org.json.JSONException;
import org.json.JSONObject;

public final class TelemetryData {
    private TelemetryEventType telemetryType;
    private String data = "";

    /**
     * 
     * Create telemetry data
     * 
     * @param telemtype telemetry type
     * @param data telemetry data
     */
    public TelemetryData(TelemetryEventType telemtype, String data) {
        this.telemetryType = telemtype;
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // These keys must match the ones fromJson reads, which parses the type back with
            // getInt.
            obj.put("telemtype", this.telemetryType.getValue());
            obj.put("data", this.data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static TelemetryData fromJson(JSONObject obj) {
        int telemtype = 0;
        String data = "";

        // If "telemtype" is missing, both defaults stay and the type comes from fromValue(0); if
        // only "data" is missing, the read type is kept with an empty payload.
        try {
            telemtype = obj.getInt("telemtype");
            data = obj.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new TelemetryData(TelemetryEventType.fromValue(telemtype), data);
    }
}
