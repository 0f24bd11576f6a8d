/*
 * Turns a recommendation response string into a list of ECRecommendedProduct. parse hands the
 * string to a private Parser, whose doParse rewrites empty arrays to null, finds the root through
 * ECDataModel.parseResult and maps it with the shared mapper. setupInformation then runs setup on
 * each product so their nested product objects get store and category data. Parsing errors print a
 * stack trace and yield null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class to represent recommendation products
 */
public class ECRecommendedProductCollection extends ECDataModel {

    /**
     * Starts as an empty list, so a collection returned without mapping has zero products rather
     * than a null list.
     */
    public List<ECRecommendedProduct> result = new ArrayList<ECRecommendedProduct>();

    public static ECRecommendedProductCollection parse(String jsonString) {
        return (ECRecommendedProductCollection)
                new Parser().parse(jsonString);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonString) {
            return parseRecommendedProducts(jsonString);
        }

        private static ECRecommendedProductCollection parseRecommendedProducts(String jsonString) {
            // Every literal "[]" outside string values becomes null, not just the one for result.
            // "[ ]" with whitespace inside is left as it is.
            if (jsonString != null) {
                // empty arrays are mapped to null
                jsonString = ECDataModel.replaceOutsideStrings(jsonString, "\\[\\]", "null");
            }

            try {
                JSONObject root = ECDataModel.parseResult(jsonString);
                if (ECDataModel.checkNull(root, "Result")) {
                    return null;
                }
                JSONArray result = root.optJSONArray("result");
                // An empty "result" array has been rewritten to null by this point, so it lands
                // here and gives an empty collection instead of null.
                if (result == null) { // no recommended products
                    return new ECRecommendedProductCollection();
                }
                // The root is serialized back to text and mapped as a whole. setupInformation must
                // follow, because mapping alone does not pass store or extension data into each
                // nested product.
                ECRecommendedProductCollection recommendedProducts = mapper.readValue(root.toString(),
                        ECRecommendedProductCollection.class);
                recommendedProducts.setupInformation();
                return recommendedProducts;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after one of the exceptions above has been printed.
            return null;
        }
    }

    /** init the ECRecommendedProduct by fields from the stored info */
    final void setupInformation() {
        // Runs setup once per product, in list order.
        int len = result.size();
        for (int i = 0; i < len; i++) {
            result.get(i).setup();
        }
    }
}
