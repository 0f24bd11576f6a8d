/*
 * Finds the highest product price for a search by rerunning the caller's search model as a
 * one-result query sorted by descending price, then reports that price, capped at 100000, to a
 * weakly held listener. A model with a barcode goes through the one-search strategy and query; any
 * other model goes through the product-search strategy. doInBackground overwrites the strategy
 * field of the model it is given, so the caller's model keeps that strategy afterwards. Every
 * failure path yields null, which onPostExecute drops without a callback.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECOneSearchStrategy;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchProductStrategy;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * Gets the highest product price for a search, capped at 100000.
 */
public class GetMaxPriceTask extends YQLAsyncTask<ECSearchDataModel, Void, Integer> {
    private WeakReference<OnMaxPriceChangedListener> listener;

    /// max price callback
    public interface OnMaxPriceChangedListener {
        public void onMaxPriceChanged(int maxPrice);
    } 
    
    public GetMaxPriceTask(OnMaxPriceChangedListener l) {
        listener = new WeakReference<OnMaxPriceChangedListener>(l);
    }

    @Override
    protected Integer doInBackground(ECSearchDataModel... params) {

        int maxPrice = -1;

        // With no model passed there is nothing to query, and null means the listener is not
        // called.
        if (params.length <= 0) {
            return null;
        }

        ECSearchDataModel model = params[0];
        ECStoreClient client = this.client;

        // if model includes barcode, call one search
        if (null != model.barcode) {
            model.strategy = new ECOneSearchStrategy();
            
            // Only one product is requested, sorted with the highest price first, so the first
            // product's price is the maximum; each endpoint spells its sort clause differently.
            String query = model.buildQueryString() + " and count=\"1\" and sortby=\"-p\"";
            
            // query
            String response = client.queryBase(ECStoreClient.oneSearchQuery + Uri.encode(query));
            
            if (null == response) {
                return null;
            }
            
            ECProducts products = ECProducts.parseProducts(response);
            
            if (null != products && products.total > 0 
                    && products.product != null && products.product.size() > 0 && !TextUtils.isEmpty(products.product.get(0).price)) {
                ECProduct product = products.product.get(0);

                // don't get max price greater than 100000
                maxPrice = (new BigDecimal(product.price)).intValue();
                if (maxPrice > 100000) {
                    maxPrice = 100000;
                }
                
            } 
            
        } else {
            model.strategy = new ECSearchProductStrategy(true);
            
            String query = model.buildQueryString() + " and count=\"1\" and sortBy=\"price\" and sortOrder=\"desc\"";
            
            // query
            String response = client.queryBase(ECStoreClient.searchProductsQuery + Uri.encode(query));
            
            if (null == response) {
                return null;
            }
            
            ECProducts products = ECProducts.parseProducts(response);
           
            if (null != products && products.total > 0 
                    && products.product != null && products.product.size() > 0 && !TextUtils.isEmpty(products.product.get(0).price)) {
                ECProduct product = products.product.get(0);
                                
                // don't get max price greater than 100000
                maxPrice = (new BigDecimal(product.price)).intValue();
                
                if (maxPrice > 100000) {
                    maxPrice = 100000;
                }
                
            } 
        }
        
        // -1 still stands here when the reply had no products or the first product had no price,
        // and it becomes null so no callback fires.
        if (maxPrice == -1) {
            return null;
        }
                
        return maxPrice;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        OnMaxPriceChangedListener l = listener.get();
        // A collected listener or a null result suppresses the callback, so the listener only ever
        // receives a real capped price.
        if (null != l && null != result) {
            l.onMaxPriceChanged(result);
        }
    }
}
