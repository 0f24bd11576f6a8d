/*
 * Turns a JSON response into a list of coupons plus a map from store id to that store's branches.
 * Before mapping, the raw text is rewritten so the branches field always arrives as an object.
 * After Jackson maps the result object, each branch is stamped with the store id it was filed
 * under, because that id exists only as a map key. Callers use parseO2OCoupons, which runs the
 * shared parser base and ends in parseCoupons.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECO2OCoupons extends ECDataModel {

    public List<ECO2OCoupon> coupons;
    public Map<String, List<ECO2OBranch>> branches;

    public static ECO2OCoupons parseO2OCoupons(String jsonStr) {
        return (ECO2OCoupons) new ECO2OCoupons.Parser().parse(jsonStr);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonStr) {
            return parseCoupons(jsonStr);
        }

        private static ECO2OCoupons parseCoupons(String jsonStr) {
            // An empty "branches" array is turned into an empty object so it maps onto the Map field
            String convertedResult = jsonStr.replaceAll("\"branches\":(\\s*)\\[(\\s*)\\]", "\"branches\":\\{\\}");
            try {
                JSONObject couponResults = ECDataModel.parseResult(convertedResult);
                if (ECDataModel.checkNull(couponResults, "Result")) {
                    return null;
                }

                // The unwrapped result object is serialized back to text so the shared Jackson
                // mapper can bind it to this class.
                ECO2OCoupons coupons = ECDataModel.mapper.readValue(couponResults.toString(), ECO2OCoupons.class);
                if (coupons != null && coupons.branches != null) {
                    // Each map key is copied into its branches so a branch still knows its store
                    // once taken out of the map, e.g. {"branches":{"123":[b1,b2]}} leaves
                    // b1.storeId and b2.storeId both "123".
                    for (String storeId : coupons.branches.keySet()) {
                        List<ECO2OBranch> branches = coupons.branches.get(storeId);
                        for (ECO2OBranch branch : branches) {
                            branch.storeId = storeId;
                        }
                    }
                }
                return coupons;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any JSON or mapping failure is printed and reported to the caller as null.
            return null;
        }
    }
}
