package com.yahoo.mobile.client.android.ecstore.models;

/**
 * A store's shopping notes (Result of the purchasing info query).
 */
public class ECPurchasingInfo extends ECDataModel {
    public ECPurchasingInfo$ShoppingNotes shoppingNotes;

    public static ECPurchasingInfo parse(String json) {
        return parseResultObject(json, null, ECPurchasingInfo.class);
    }
}
