/*
 * Holds one freebie product as plain public fields, and wraps lists of them for JSON mapping.
 * ECFreebies.parse hands the raw response to a private Parser. The Parser takes the result object
 * from ECDataModel.parseResult, picks its "products" child and binds that with Jackson into an
 * ECFreebies whose product list holds the entries. ECFreebiesCache pairs one such result with the
 * product-id string it was fetched for, so a caller can compare a later request against it.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECFreebie extends ECDataModel {
    public String productId;
    public String productName;
    public String shortDescription;
    public String price;
    public String costPrice;
    public String marketPrice;
    public String reserveOnlineTime;
    public String reserveOfflineTime;
    public ECProductSpecs specs;
    public Images images;
    public String productType;
    public String storeId;
    public String productStatus;

    public static class ECFreebies {
        public List<ECFreebie> product;

        public static ECFreebies parse(String json) {
            return (ECFreebies) new Parser().parse(json);
        }

        private static class Parser extends ECDataModelParser {

            @Override
            protected Object doParse(String json) {
                return parseFreebies(json);
            }

            /**
             * Returns null when the products object is absent or any step throws. The listed
             * exceptions are printed and swallowed, including a NullPointerException such as one
             * raised by a null result object.
             */
            private static ECFreebies parseFreebies(String json){
                ECFreebies freebies = null;
                try {
                    JSONObject resultObject = ECDataModel.parseResult(json);
                    JSONObject productsObject = resultObject.optJSONObject("products");
                    if(!checkNull(productsObject, "freebie, products", false)) {
                        // The products object is turned back into text so the Jackson mapper can
                        // bind it; its "product" array fills the product field.
                        freebies = mapper.readValue(productsObject.toString(), ECFreebies.class);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return freebies;
            }
        }
    }

    /**
     * Holds one freebies result with the product-id string it belongs to; neither value can be
     * changed after construction, since both are private and have no setters.
     */
    public static class ECFreebiesCache {
        private String productIds;
        private ECFreebies freebies;
        
        public ECFreebiesCache(String productIds, ECFreebies freebies){
            this.productIds = productIds;
            this.freebies = freebies;
        }
        
        /**
         * Uses exact string equality, so any difference in the string, such as the same ids in
         * another order, counts as a miss.
         */
        public boolean hasProductIds(String productIds){
            return this.productIds.equals(productIds);
        }
        
        public ECFreebies getECFreebies(){
            return freebies;
        }
    }
}
