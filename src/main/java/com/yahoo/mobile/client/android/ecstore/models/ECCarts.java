/*
 * Holds the carts of a response and sums item quantities per cart number. Its collection editing
 * methods make no changes.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.util.List;

/**
 * Data model class containing all of the ECCart objects.
 */
public class ECCarts extends ECDataModel implements DataCollectionEditor<ECCart> {
    public List<ECCart> cart;
    /**
     * -1 marks the sum as not yet computed; the parser sets 0 when a response has no carts.
     */
    int totalItemQuantity = -1;

    public int getTotalItemQuantity(int cartNumber) {
        // The sum is cached: after the first call, the stored total is returned whatever
        // cartNumber is passed.
        if (-1 == totalItemQuantity) {
            totalItemQuantity = 0;
            if (cart == null || cart.size() == 0) {
                return totalItemQuantity;
            }
            for (ECCart eachCart : cart) {
                if (eachCart.cartNumber == cartNumber) {
                    totalItemQuantity += eachCart.totalItemQuantity;
                }
            }
        }
        return totalItemQuantity;
    }

    @Override
    public boolean insertDataItem(ECCart dataItem) {
        return false;
    }

    @Override
    public ECCart removeDataItem(ECCart dataItem) {
        return null;
    }

    public static ECCarts parse(String strData) {
        return (ECCarts)new ECCarts$Parser().parse(strData);
    }
}
