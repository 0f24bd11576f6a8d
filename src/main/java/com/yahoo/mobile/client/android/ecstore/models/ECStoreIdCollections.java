/*
 * Parses a store-id collection response into a map from storeId to ECStoreIdCollection, with a
 * parallel list of ids for lookups. parse goes through a Parser to parseStoreIdCollections, which
 * maps each array element on its own. buildStoreIdList then copies the map keys into mStoreIds.
 * insertDataItem and removeDataItem edit the map, the id list and total together. They take
 * ECStoreCollection arguments but store only the storeId.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ECStoreIdCollections extends ECDataModel implements DataCollectionEditor<ECStoreCollection> {
    public int total = 0;
    /**
     * Keyed by storeId; a later element with the same id replaces an earlier one, so the map can
     * be smaller than the array.
     */
    public final Map<String, ECStoreIdCollection> collection = new HashMap<String, ECStoreIdCollection>();
    
    /**
     * Ids of the map entries, in HashMap key order after a parse and with inserted ids appended
     * after that.
     */
    private List<String> mStoreIds = new ArrayList<String>();
    
    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseStoreIdCollections(responseJson);
        }
    }

    /**
     * Parses the API response into ECStoreIdCollections keyed by storeId
     */
    private static ECStoreIdCollections parseStoreIdCollections(String responseJson) {
        if (responseJson != null) {
            // Bare undefined text, including inside strings, becomes 0 so the JSON can be parsed.
            responseJson = responseJson.replace("undefined", "0");
        }
        ECStoreIdCollections collections = null;
        try {
            JSONObject result = parseResult(responseJson);
            // A missing Result or collections object gives an empty instance, but a missing
            // collection array gives null.
            if (checkNull(result, "Result")) {
                collections = new ECStoreIdCollections();
            } else {
                JSONObject collectionsJSON = result.optJSONObject("collections");
                if (checkNull(collectionsJSON, "collections")) {
                    collections = new ECStoreIdCollections();
                } else {
                    JSONArray collectionJSON = collectionsJSON.optJSONArray("collection");
                    if (checkNull(collectionJSON, "collection")) {
                        collections = null;
                    } else {
                        collections = new ECStoreIdCollections();
                        // optInt yields 0 when total is absent, which then triggers the clearing
                        // below.
                        collections.total = collectionsJSON.optInt("total");
                        
                        for (int i = 0; i < collectionJSON.length(); i++){ 
                            // Each element is turned back into text and mapped alone; one failing
                            // element aborts the whole parse with null.
                            ECStoreIdCollection col = mapper.readValue(collectionJSON.optString(i), ECStoreIdCollection.class);
                            collections.collection.put(col.storeId, col);                    
                        }    
                        
                        // A zero total overrides listed entries: total 0 with 2 entries leaves the
                        // map empty.
                        if (collections.total == 0 && collections.collection.size() > 0) {
                            collections.collection.clear();
                        }
                        collections.buildStoreIdList();
                    }
                }
            }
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
    
    final void buildStoreIdList() {
        mStoreIds.clear();
        mStoreIds.addAll(this.collection.keySet());
    }

    public boolean hasStore(String storeId) {
        return mStoreIds.contains(storeId);
    }

    /**
     * Index into mStoreIds, whose order follows the map's key order and not the server's array
     * order.
     */
    private int getStoreIndex(String storeId) {
        if (this.collection == null || storeId == null) {
            return -1;
        } else {
            return mStoreIds.indexOf(storeId);
        }
    }
    
    /**
     * Returns the live list, so changes made by the caller also change what hasStore reports.
     */
    public List<String> getStoreIds() {
        return mStoreIds;
    }

    @Override
    public boolean insertDataItem(ECStoreCollection collection) {
        boolean hasInserted = false;
        // Null arguments and ids already present are ignored; the ArrayList add that follows then
        // always succeeds.
        if (collection != null && !mStoreIds.contains(collection.storeId)) {
            if (mStoreIds.add(collection.storeId)) {
                // Only the id is kept from the argument, and every store added here is marked
                // favorite.
                ECStoreIdCollection c = new ECStoreIdCollection();
                c.storeId = collection.storeId;
                c.isFavorite = true;
                this.collection.put(collection.storeId, c);
                total++;
                hasInserted = true;
            }
        }
        return hasInserted;
    }

    @Override
    public ECStoreCollection removeDataItem(ECStoreCollection collection) {
        if (collection != null) {
            // Returns the argument itself, not the removed record, but only when the map held its
            // storeId.
            ECStoreIdCollection c = this.collection.remove(collection.storeId);
            if (c != null) {
                total--;
                mStoreIds.remove(c.storeId);
                return collection;
            }
        }
        return null;
    }

    public static ECStoreIdCollections parse(String responseJson) {
        return (ECStoreIdCollections) new Parser().parse(responseJson);
    }
}
