package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Wrapper that maps {"shoppingNote": [...]} onto a list.
 */
public class ECPurchasingInfo$ShoppingNotes {

    public List<ECPurchasingInfo$ShoppingNote> shoppingNote;
}
