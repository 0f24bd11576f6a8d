/*
 * Parses the user's product collection into full ECProductCollection objects. Each entry's ids,
 * description and optional store come from the entry itself, and its product body is mapped by
 * Jackson. Results go both into a map keyed by productId for lookup and into sortedCollection in
 * response order. insertDataItem and removeDataItem update only the map and total, leaving
 * sortedCollection as parsed. Every parsed product is marked as a favourite.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECProductCollections extends ECDataModel implements DataCollectionEditor<ECProduct> {
    public int total;
    /**
     * Lookup by productId. A product seen twice keeps only the last one here.
     */
    public HashMap<String, ECProduct> collection = new HashMap<String, ECProduct>();
    public List<ECProduct> sortedCollection = new ArrayList<ECProduct>(); // Products in the order they were parsed
    /**
     * Set true by the parser only when the response yields no result object.
     */
    public boolean bSynced;

    public boolean hasProduct(String productId){
        return collection.containsKey(productId);
    }

    @Override
    public boolean insertDataItem(ECProduct data) {
        ECProduct old = collection.put(data.productId, data);
        if(old == null){
            total++;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ECProduct removeDataItem(ECProduct data) {
        if(data == null){
            return null;
        }
        ECProduct old = collection.remove(data.productId);
        if(old != null){
            total--;
        }
        return old;
    }

    public static ECProductCollections parse(String response) {
        return  (ECProductCollections) new Parser().parse(response);
    }

    static class Parser extends ECDataModelParser {
        private Parser() {
            super();
        }

        @Override
        protected Object doParse(String response) {
            return parseCollections(response);
        }

        /**
         * Outcomes are as follows. No result object gives an empty, synced set. A missing
         * "collections" object or a positive total without a "collection" array gives null. Any
         * JSON or Jackson failure also gives null, discarding entries already built.
         */
        private static ECProductCollections parseCollections(String response) {
            ECProductCollections collections = null;

            // Same preprocessing as the id list parser: "undefined" becomes "0" everywhere, and
            // empty brackets become null.
            if (response != null) {
                response = response.replace("undefined", "0");
                response = replaceOutsideStrings(response, "\\[(\\s*)\\]", "null");
            }

            try {
                JSONObject jsonResult = parseResult(response);
                if (jsonResult == null) {
                    collections = new ECProductCollections();
                    collections.bSynced = true;
                } else {
                    JSONObject jsonCollections = jsonResult.optJSONObject("collections");
                    if (checkNull(jsonCollections, "collections")) {
                        return null;
                    } else {
                        // A missing "total" yields "", parseInt fails, and the result is an empty
                        // set with total 0.
                        String total = jsonCollections.optString("total");
                        if (total != null) {
                            collections = new ECProductCollections();
                            collections.total = 0;
                            try {
                                collections.total = Integer.parseInt(total);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Entries are read only when the stated total is positive; total is
                            // not recounted from them.
                            if (collections.total > 0) {
                                JSONArray jsonCollectionArray = jsonCollections.optJSONArray("collection");
                                if (checkNull(jsonCollectionArray, "collection")) {
                                    collections = null;
                                } else {
                                    for (int i = 0; i < jsonCollectionArray.length(); i++) {
                                        JSONObject jsonCollection = jsonCollectionArray.optJSONObject(i);
                                        // Non-object slots in the array are skipped.
                                        if (!checkNull(jsonCollection, null)) {
                                            // All three keys are required: a missing one throws
                                            // JSONException and the whole result becomes null.
                                            String productId = jsonCollection.getString("productId");
                                            String description = jsonCollection.getString("description");
                                            String storeId = jsonCollection.getString("storeId");

                                            ECStore store = null;
                                            // The store is optional and stays null when the entry
                                            // has no store object.
                                            JSONObject storeObj = jsonCollection.optJSONObject("store");
                                            if (!checkNull(storeObj, null)) {
                                                store = mapper.readValue(storeObj.toString(), ECStore.class);
                                            }

                                            // The product may not exist
                                            ECProductCollection productCollection ;
                                            // A missing product body is logged with the product id
                                            // through checkNull's message and handled by the
                                            // placeholder branch.
                                            JSONObject productObject = jsonCollection.optJSONObject("product");
                                            if(!checkNull(productObject, "getproduct failed: " + productId)){
                                                productCollection = mapper.readValue(
                                                        productObject.toString(), ECProductCollection.class);
                                                // Ids, description and store from the collection
                                                // entry overwrite whatever the product body mapped.
                                                productCollection.productId = productId;
                                                productCollection.description = description;
                                                productCollection.storeId = storeId;
                                                productCollection.store = store;
                                                // Set directly on the field, so no listener is
                                                // involved.
                                                productCollection.isFavorite = true;
                                                // A repeated productId replaces the map entry but
                                                // adds a second element to sortedCollection.
                                                collections.collection.put(productCollection.productId, productCollection);
                                                collections.sortedCollection.add(productCollection);
                                            } else {
                                                // Placeholder with status "Offline", so
                                                // getProductStatusType reports
                                                // PRODUCT_STATUS_OFFLINE for it.
                                                productCollection = new ECProductCollection();
                                                productCollection.productStatus = "Offline";
                                                productCollection.productId = productId;
                                                productCollection.description = description;
                                                productCollection.storeId = storeId;
                                                productCollection.store = store;
                                                productCollection.isFavorite = true;
                                                collections.collection.put(productCollection.productId, productCollection);
                                                collections.sortedCollection.add(productCollection);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Any failure discards the partially filled result and returns null.
                e.printStackTrace();
                collections = null;
            } catch (JsonParseException e) {
                e.printStackTrace();
                collections = null;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                collections = null;
            } catch (IOException e) {
                e.printStackTrace();
                collections = null;
            }

            return collections;
        }
    }
}
