/*
 * Turns a JSON response into a sorted list of point activities. parse hands the string to a
 * private Parser, whose doParse calls parseActivities. That method unwraps the "Result" object and
 * then its "pointActivities" object, and maps that object onto this class with the shared Jackson
 * mapper. It sorts the list with sortByType before returning it. It returns null for null input,
 * for either missing object, or when Jackson fails.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECPointActivities extends ECDataModel {

    public List<ECPointActivity> pointActivity;

    /**
     * Sorts in place. Activities whose storeId is "yahoo", in any case, come first and other
     * stores follow in storeId order. Within a store, subType decides, then earlier
     * activityEndTime first.
     */
    public void sortByType() {
        Collections.sort(pointActivity, new Comparator<ECPointActivity>() {

            @Override
            public int compare(ECPointActivity activity1, ECPointActivity activity2) {
                // The storeId check is case-sensitive, so "Yahoo" and "yahoo" reach the yahoo test
                // as different ids. Both pass it, so they fall back to plain compareTo and "Yahoo"
                // sorts first.
                if (activity1.storeId.compareTo(activity2.storeId) != 0) {
                    boolean yahoo1 = activity1.storeId.equalsIgnoreCase("yahoo");
                    boolean yahoo2 = activity2.storeId.equalsIgnoreCase("yahoo");
                    if (yahoo1 != yahoo2) {
                        return yahoo1 ? -1 : 1;
                    }
                    return activity1.storeId.compareTo(activity2.storeId);
                }

                // Enum compareTo uses declaration order, so RAISE_POINT sorts before RAISE_MONEY. A
                // subType this app doesn't know is null and sorts after the known ones.
                if (activity1.subType != activity2.subType) {
                    if (activity1.subType == null || activity2.subType == null) {
                        return activity1.subType == null ? 1 : -1;
                    }
                    return activity1.subType.compareTo(activity2.subType);
                }

                // Collections.sort is stable, so activities tied on all three keys keep their
                // parsed order.
                if (activity1.activityEndTime == activity2.activityEndTime) {
                    return 0;
                }
                return activity1.activityEndTime > activity2.activityEndTime ? 1 : -1;
            }
        });
    }

    public static ECPointActivities parse(String jsonStr) {
        return (ECPointActivities) new ECPointActivities.Parser().parse(jsonStr);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonStr) {
            return parseActivities(jsonStr);
        }

        private static ECPointActivities parseActivities(String jsonStr) {
            if (jsonStr == null) {
                return null;
            }

            try {
                JSONObject activitiesResult = ECDataModel.parseResult(jsonStr);
                if (ECDataModel.checkNull(activitiesResult, "Result")) {
                    return null;
                }

                JSONObject apiResult = activitiesResult.optJSONObject("pointActivities");
                if (ECDataModel.checkNull(apiResult, "pointActivities")) {
                    return null;
                }

                // The unwrapped object is turned back into a string so that Jackson, rather than
                // org.json, builds the model.
                ECPointActivities activities = ECDataModel.mapper.readValue(apiResult.toString(),
                        ECPointActivities.class);
                activities.sortByType();
                return activities;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught Jackson or IO error, so callers get null here too.
            return null;
        }
    }
}
