/*
 * Maps a related-stores response into a list of ECRelatedStore entries, each carrying a store id,
 * a relatedness score, products and store information. parse delegates to a private Parser that
 * rewrites empty arrays to null, finds the root through parseResult and maps it with the shared
 * mapper. The result is null when checkNull flags the root or when parsing throws.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * Model class for ECRelatedStoreCollection.
 */
public class ECRelatedStoreCollection extends ECDataModel {

    /** All the related stores */
    public List<ECRelatedStore> stores;

    public static ECRelatedStoreCollection parse(String jsonString) {
        return (ECRelatedStoreCollection)
                new Parser().parse(jsonString);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonString) {
            return parseRelatedStores(jsonString);
        }

        private static ECRelatedStoreCollection parseRelatedStores(String jsonString) {
            if (jsonString != null) {
                // Unlike the recommended-product parser, this pattern also matches arrays holding
                // only whitespace, such as "[ ]". Any such array in the response leaves the
                // matching list field null rather than empty.
                jsonString = ECDataModel.replaceOutsideStrings(jsonString, "\\[(\\s*)\\]", "null");
            }
            try {
                JSONObject root = ECDataModel.parseResult(jsonString);
                if (ECDataModel.checkNull(root, "Result", false)) {
                    return null;
                }

                // The whole root object is mapped, so stores is filled from the root's "stores"
                // key.
                return mapper.readValue(root.toString(),
                        ECRelatedStoreCollection.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static class ECRelatedStore {
        /** store id for every related store */
        public String storeId;

        /** relatedness score of each related store */
        public float score;

        /** products of store */
        public ECProducts products;

        /** store information */
        public ECStore store;
    }
}
