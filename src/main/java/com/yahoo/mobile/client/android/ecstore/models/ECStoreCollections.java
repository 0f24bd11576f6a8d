/*
 * Turns a store-collection API response into lists of collected stores and keeps those lists
 * editable in memory. parse hands the JSON to a Parser whose doParse calls parseCollections. That
 * method cleans the text and maps the collections object with Jackson. It then copies every entry
 * into collectionWithClosedStores and strips missing or closed stores from collection. The
 * filtered list seeds mStoreIds, and hasStore, insertDataItem and removeDataItem keep mStoreIds in
 * step with both lists and total.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStoreCollections extends ECDataModel implements DataCollectionEditor<ECStoreCollection> {
    /**
     * Count reported by the server, then moved by one on each successful insert or remove;
     * dropping closed stores during parsing does not lower it.
     */
    public int total = 0;
    public List<ECStoreCollection> collection = new ArrayList<ECStoreCollection>();
    /**
     * Holds closed stores as well as open ones, while collection holds only open ones after a
     * parse.
     */
    public List<ECStoreCollection> collectionWithClosedStores = new ArrayList<ECStoreCollection>();
    
    /**
     * Store ids of the entries in collection, used for exact-match duplicate checks; rebuilt from
     * scratch by buildStoreIdMap.
     */
    private HashSet<String> mStoreIds = new HashSet<String>();
    
    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseCollections(responseJson);
        }
    }

    /**
     * Parses the API response into ECStoreCollections; stores that are missing or closed
     * are kept only in collectionWithClosedStores
     */
    private static ECStoreCollections parseCollections(String responseJson) {
        if (responseJson != null) {
            // Every occurrence of undefined, including inside quoted text, becomes 0, because a
            // bare undefined token is not valid JSON.
            responseJson = responseJson.replace("undefined", "0");
            responseJson = replaceOutsideStrings(responseJson, "\\[(\\s*)\\]", "null");
        }
        
        ECStoreCollections collections = null;
        try {
            JSONObject result = parseResult(responseJson);
            // A flagged Result or a missing collections object gives an empty instance rather than
            // null.
            if (checkNull(result, "Result")) {
                collections = new ECStoreCollections();
            } else {
                JSONObject collectionsJSON = result.optJSONObject("collections");
                if (checkNull(collectionsJSON, "collections")) {
                    collections = new ECStoreCollections();
                } else {
                    collections = mapper
                            .readValue(collectionsJSON.toString(), ECStoreCollections.class);
                    // An empty list came as null (above); it stands for no collections.
                    if (collections.collection == null) {
                        collections.collection = new ArrayList<ECStoreCollection>();
                    }
                    // A zero total overrides any listed entries: total 0 with 3 entries leaves
                    // both lists empty, so the addAll below copies nothing.
                    if (collections != null && collections.total == 0 && collections.collection.size() > 0) {
                        collections.collection.clear();
                        collections.collectionWithClosedStores.clear();
                    }

                    // The copy must come before the filter, or closed stores would be lost from
                    // collectionWithClosedStores too.
                    collections.collectionWithClosedStores.addAll(collections.collection);
                    for (Iterator<ECStoreCollection> iter = collections.collection
                            .iterator(); iter.hasNext();) {
                        ECStoreCollection col = iter.next();
                        // An entry with no store object is treated the same as a closed store.
                        if (col.store == null || !col.store.isOpen) {
                            iter.remove();
                        }
                    }
                    // Built from the filtered list, so hasStore reports open stores only.
                    collections.buildStoreIdMap();
                }
            }
        } catch (JsonParseException e) {
            // Any Jackson or I/O failure yields null instead of an empty instance.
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

    final void buildStoreIdMap() {
        mStoreIds.clear();
        if (this.collection != null) {
            for (ECStoreCollection collection : this.collection) {
                this.mStoreIds.add(collection.storeId);
            }
        }
    }

    public boolean hasStore(String storeId) {
        return mStoreIds.contains(storeId);
    }

    /**
     * Case-insensitive linear search, unlike the exact match used by mStoreIds; returns -1 for a
     * null id or when nothing matches.
     */
    private int getStoreIndex(String storeId) {
        if (this.collection == null || storeId == null) {
            return -1;
        }

        int index = 0;
        for (ECStoreCollection col : collection) {
            if (storeId.equalsIgnoreCase(col.storeId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Appends collection to the list if its storeId does not already exist in the list
     */
    @Override
    public boolean insertDataItem(ECStoreCollection collection) {
        boolean hasInserted = false;
        // Set.add returns false for a storeId already present, so a duplicate leaves both lists
        // and total unchanged.
        if (mStoreIds.add(collection.storeId)) {
            this.collection.add(collection);
            this.collectionWithClosedStores.add(collection);
            total++;
            hasInserted = true;
        }
        return hasInserted;
    }

    /**
     * Removes collection from list whose storeId matches an existing store
     */
    @Override
    public ECStoreCollection removeDataItem(ECStoreCollection collection) {
        // The argument must be non-null; its storeId is matched to an entry without regard to
        // case.
        int index = getStoreIndex(collection.storeId);
        if (index >= 0) {
            ECStoreCollection storeCollection = this.collection.remove(index);
            // Removes the entry matched at index, not the passed object itself.
            this.collectionWithClosedStores.remove(storeCollection);
            // A null entry at the matched index leaves total and the id set untouched.
            if (storeCollection != null) {
                total--;
                mStoreIds.remove(collection.storeId);
            }
            return storeCollection;
        }
        return null;
    }

    public static ECStoreCollections parse(String responseJson) {
        return (ECStoreCollections) new Parser().parse(responseJson);
    }
}
