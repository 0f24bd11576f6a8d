/*
 * Builds ECCategoryTopStores from a response whose result object maps each category key to an
 * array of entries. Each entry's detailedStore object is mapped to ECDetailedStore, and only
 * stores marked open are kept under that key. Any parse, mapping or JSON error discards the whole
 * result and yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data parser for {@link com.yahoo.mobile.client.android.ecstore.models.ECCategoryTopStores}
 */
class ECCategoryTopStores$Parser extends ECDataModelParser {

    @Override
    protected Object doParse(String strData) {
        return parseCategoryTopStores(strData);
    }

    private static ECCategoryTopStores parseCategoryTopStores(String strData) {

        // A null response returns null before any parsing.
        if (strData == null) {
            return null;
        } else {
            try {
                // Replace any "[ ]" with null
                strData = ECDataModel.replaceOutsideStrings(strData, "\\[(\\s*)\\]", "null");

                // Empty arrays outside string literals were replaced with null above, so an empty
                // category list no longer reads as an array.
                JSONObject obj = ECDataModel.parseResult(strData);

                if (ECDataModel.checkNull(obj, "Result"))
                    return null;

                JSONObject resultJSON = obj.optJSONObject("result");

                // Check to see if any results are returned
                if (ECDataModel.checkNull(resultJSON, "result")) {
                    return null;
                }
                ECCategoryTopStores ecTopStores = new ECCategoryTopStores();
                JSONArray entry = resultJSON.names();
                int numKeys = entry.length();
                for (int i = 0; i < numKeys; i++) {
                    String key = entry.getString(i);
                    JSONArray subEntry = resultJSON.optJSONArray(key);
                    // optJSONArray yields null for a value that is not an array, such as an
                    // emptied list, and checkNull skips such keys so they get no map entry.
                    if (ECDataModel.checkNull(subEntry, key)) {
                        continue;
                    }
                    JSONObject subEntryObj = null;
                    JSONObject detailedStoreObj = null;
                    ECDetailedStore detailedStoreInfo = null;
                    // A fresh list per key keeps stores of different categories apart.
                    List<ECDetailedStore> tempList = new ArrayList<ECDetailedStore>();
                    for (int j = 0; j < subEntry.length(); j++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that element is skipped.
                        subEntryObj = subEntry.optJSONObject(j);
                        // get json object DetailedStore
                        if (subEntryObj != null) {
                            detailedStoreObj = subEntryObj.optJSONObject("detailedStore");
                            if (detailedStoreObj != null) {
                                // get detailed store information
                                detailedStoreInfo = ECDataModel.mapper.readValue(
                                        detailedStoreObj.toString(), ECDetailedStore.class);
                                // filter closed stores
                                if (detailedStoreInfo != null
                                        && detailedStoreInfo.store.isOpen) {
                                    tempList.add(detailedStoreInfo);
                                }
                            }
                        }
                    }
                    // A category whose stores are all closed is still stored, with an empty list.
                    ecTopStores.categoryTopStoresMap.put(key, tempList);
                }

                return ecTopStores;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception; any partial results built so far are dropped.
            return null;
        }
    }
}
