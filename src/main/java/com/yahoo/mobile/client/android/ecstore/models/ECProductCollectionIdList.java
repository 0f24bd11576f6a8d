/*
 * Keeps only the ids of products in the user's collection, keyed by productId, for quick
 * membership checks such as ECProduct.getIsFavorite. insertDataItem and removeDataItem keep total
 * in step with the map. isSynced tells readers whether the map can be trusted. parse builds a list
 * from a response through the nested Parser, which reads a "collections" object holding "total"
 * and a "collection" array of productId/storeId pairs.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECProductCollectionIdList extends ECDataModel implements DataCollectionEditor<ECProduct> {
    public int total;
    /**
     * Keyed by productId, so repeated ids collapse to one entry; during parsing the later entry
     * wins.
     */
    public Map<String, ECProductCollectionId> collection = new HashMap<>();
    /**
     * ECProduct consults hasProduct only when this is true; the parser shown does not set it.
     */
    public boolean isSynced;

    @Override
    public boolean insertDataItem(ECProduct data) {
        if (data != null && !collection.containsKey(data.productId)) {
            ECProductCollectionId productCollectionId = new ECProductCollectionId() ;
            productCollectionId.productId = data.productId;
            productCollectionId.storeId = data.storeId;
            collection.put(data.productId, productCollectionId);
            total++;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ECProduct removeDataItem(ECProduct data) {
        if(data != null){
            ECProductCollectionId  productCollectionId = collection.remove(data.productId);
            if(productCollectionId != null){
                total--;
                return data;
            }
        }
        return null;
    }

    public boolean hasProduct(String productId){
        return collection.containsKey(productId);
    }

    public static ECProductCollectionIdList parse(String response) {
        return  (ECProductCollectionIdList) new Parser().parse(response);
    }

    static class Parser extends ECDataModelParser {
        private Parser() {
            super();
        }

        @Override
        protected Object doParse(String response) {
            return parseIdList(response);
        }

        /**
         * Outcomes are as follows. No result object gives an empty list with total 0. A missing
         * "collections" object, a positive total without a "collection" array, or any
         * JSONException gives null. total keeps the response's own figure and is not recounted
         * from the entries added.
         */
        private static ECProductCollectionIdList parseIdList(String response) {
            ECProductCollectionIdList idList = null;

            if (response != null) {
                // Plain text replacement over the whole response. Empty brackets such as "[ ]" are
                // then turned into null, so an empty "collection" array fails the checkNull test
                // below.
                response = response.replace("undefined", "0");
                response = replaceOutsideStrings(response, "\\[(\\s*)\\]", "null");
            }

            try {
                JSONObject jsonResult = parseResult(response);
                if (jsonResult == null) {
                    return new ECProductCollectionIdList();
                } else {
                    JSONObject jsonCollections = jsonResult.optJSONObject("collections");
                    if (checkNull(jsonCollections, "collections")) {
                        return null;
                    } else {
                        // optString gives "" for a missing key, so parseInt throws and total stays
                        // 0. For example, "3" gives 3 and "" gives 0.
                        String total = jsonCollections.optString("total");
                        if (total != null) {
                            idList = new ECProductCollectionIdList();
                            idList.total = 0;
                            try {
                                idList.total = Integer.parseInt(total);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // A total of 0 or less skips reading the array, so the list comes back
                            // empty.
                            if (idList.total > 0) {
                                JSONArray jsonCollectionArray = jsonCollections.optJSONArray("collection");
                                if (checkNull(jsonCollectionArray, "collection")) {
                                    idList = null;
                                } else {
                                    for (int i = 0; i < jsonCollectionArray.length(); i++) {
                                        JSONObject jsonCollection = jsonCollectionArray.optJSONObject(i);
                                        // Slots that are not objects come back null from
                                        // optJSONObject and are skipped.
                                        if (!checkNull(jsonCollection, null)) {
                                            ECProductCollectionId pid = new ECProductCollectionId();
                                            // getString throws when productId or storeId is
                                            // absent, which abandons the whole parse and returns
                                            // null.
                                            pid.productId = jsonCollection.getString("productId");
                                            pid.storeId = jsonCollection.getString("storeId");
                                            idList.collection.put(pid.productId, pid);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                idList = null;
            }

            return idList;
        }
    }
}
