package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data model class that holds the top stores of each category returned from API query
 */
public class ECCategoryTopStores extends ECDataModel {

    /**
     * Filtered map which uses category identifier as key and list of stores under the category as
     * the value.
     */
    public Map<String, List<ECDetailedStore>> categoryTopStoresMap;

    /**
     * The map starts empty, so a parsed object with no categories can still be iterated.
     */
    public ECCategoryTopStores() {
        categoryTopStoresMap = new HashMap<String, List<ECDetailedStore>>();
    }

    /**
     * Flattens every category's list into one new list. Order follows the HashMap and is
     * unspecified, and a store listed in two categories appears twice.
     */
    public List<ECDetailedStore> getAllDetailedStores() {
        List<ECDetailedStore> result = new ArrayList<ECDetailedStore>();
        for (List<ECDetailedStore> valueList : categoryTopStoresMap.values()) {
            result.addAll(valueList);
        }

        return result;
    }

    public static ECCategoryTopStores parse(String strData) {
        return (ECCategoryTopStores)new ECCategoryTopStores$Parser().parse(strData);
    }
}
