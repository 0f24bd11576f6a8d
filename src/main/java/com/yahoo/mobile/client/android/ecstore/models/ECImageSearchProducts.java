/*
 * Holds an image-search result page: a list of product hits plus the total and imageStatus values.
 * parse passes the text to a private Parser, which binds the whole result object with Jackson.
 * Then, for each hit that carries both a nested ECProduct and an ECStore, it sets the product's
 * store to that store, so the product object carries its store when used on its own.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECImageSearchProducts extends ECDataModel {
    public List<ECImageSearchProduct> products;
    public int total;
    public int imageStatus;
    
    public static ECImageSearchProducts parse(String json) {
        return (ECImageSearchProducts)(new Parser()).parse(json);
    }
    
    public static class ECImageSearchProduct {
        public String productId;
        public String id;
        public String title;
        public String price;
        public String imageUrl;
        public String propertyId;
        public String storeId;
        public ECStore store;
        public ECProduct product;
        public List<String> customAttributes;
        public List<String> categories;
        public List<String> shippingTypes;
        public List<String> paymentTypes;
    }
    
    private static class Parser extends ECDataModelParser {
        
        @Override
        protected Object doParse(String json) {
            return parseImageSearchProducts(json);
        }
        
        /**
         * Returns null if parseResult gives null or Jackson throws; the exceptions are printed and
         * swallowed.
         */
        private static ECImageSearchProducts parseImageSearchProducts(String json) {
            ECImageSearchProducts imageSearchProducts = null;
            try {
                JSONObject resultObject = ECDataModel.parseResult(json);
                if (resultObject != null) {
                    imageSearchProducts = mapper.readValue(resultObject.toString(), ECImageSearchProducts.class);
                    if (imageSearchProducts != null) {
                        if (imageSearchProducts.products != null) {
                            // Null entries, and entries lacking either product or store, are left
                            // exactly as mapped.
                            for (ECImageSearchProduct imageSearchProduct : imageSearchProducts.products) {
                                if (imageSearchProduct != null && imageSearchProduct.product != null
                                        && imageSearchProduct.store != null) {
                                    // The store sits beside the product in the response, so this
                                    // copies the reference down into the product; without it
                                    // product.store keeps whatever the mapping gave it.
                                    imageSearchProduct.product.store = imageSearchProduct.store;
                                }
                            }
                        }
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return imageSearchProducts;
        }
    }
}
