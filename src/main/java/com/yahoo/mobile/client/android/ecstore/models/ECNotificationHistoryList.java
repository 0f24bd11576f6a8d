/*
 * Parses a notification-history response into a list of ECNotification objects. It follows the
 * path Result, then notifyHistory, then list. Each list entry's alert and notify_time go onto a
 * fresh notification. Its payload's short keys go through the Data setters, the same conversions a
 * pushed notification uses. The method returns null when the input is null, a level of the path is
 * missing, or any entry fails to parse.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECNotificationHistoryList extends ECDataModel {
    public static List<ECNotification> parse(String jsonString) {
        Parser parser = new Parser();
        return (List<ECNotification>) parser.parse(jsonString);
    }

    static class Parser extends ECDataModelParser {
        private Parser() {
        }

        @Override
        protected Object doParse(String jsonString) {
            return parseHistoryList(jsonString);
        }

        /**
         * A missing level returns null, not an empty list, so callers must tell "no history" apart
         * from an empty list.
         */
        private static List<ECNotification> parseHistoryList(String jsonString) {
            List<ECNotification> result = null;
            if (null != jsonString) {
                // Empty arrays are turned into null before parsing, as in ECNotification's parser.
                // An empty "list" therefore takes the checkNull path and returns null.
                jsonString = ECDataModel.replaceOutsideStrings(jsonString, "\\[\\]", "null");
                try {
                    JSONObject json = ECDataModel.parseResult(jsonString);
                    if (checkNull(json, "Result")) return null;

                    JSONObject notifyHistory = json.optJSONObject("notifyHistory");
                    if (checkNull(notifyHistory, "notifyHistory")) return null;

                    JSONArray list = notifyHistory.optJSONArray("list");
                    if (checkNull(list, "list")) return null;

                    // only handed out once every entry parsed
                    List<ECNotification> notifications = new ArrayList<ECNotification>();
                    for (int i = 0; i < list.length(); ++i) {
                        // getJSONObject throws if an entry is not an object. The catch then leaves
                        // result null, so one bad entry discards the whole list.
                        JSONObject jsonO = list.getJSONObject(i);
                        ECNotification noti = new ECNotification();
                        noti.data.alert = jsonO.optString("alert");
                        noti.data.notify_time = jsonO.optString("notify_time");
                        JSONObject jsonPayload = jsonO.optJSONObject("payload");
                        // A missing payload becomes an empty object, so each optString below
                        // returns "". In that case setT("") leaves type null, setMin("") gives 0.0
                        // and optLong gives 0.
                        if (jsonPayload == null) jsonPayload = new JSONObject();
                        noti.data.setT(jsonPayload.optString("t"));
                        noti.data.setSid(jsonPayload.optString("sid"));
                        noti.data.setPid(jsonPayload.optString("pid"));
                        noti.data.setPrid(jsonPayload.optString("prid"));
                        noti.data.setMid(jsonPayload.optString("mid"));
                        noti.data.setDkey(jsonPayload.optString("dkey"));
                        noti.data.setKword(jsonPayload.optString("kword"));
                        noti.data.setCustid(jsonPayload.optString("custid"));
                        noti.data.setOrderid(jsonPayload.optString("orderid"));
                        noti.data.setMin(jsonPayload.optString("min"));
                        noti.data.setEtime(jsonPayload.optLong("etime"));
                        notifications.add(noti);
                    }
                    result = notifications;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
