package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Data model class representing a barcode store. This class extends ECDataModel.
 * It is parsed from JSON Data.
 */
public class ECBarcodeStore extends ECDataModel {
    private static final String dataFormat = "s_store_%02d_grids";

    public String storeName;
    public String storeId;

    /**
     * Returns null when the response has no result. Otherwise returns a list, which may be empty.
     */
    public static List<ECBarcodeStore> parse(String strData) {
        return (List<ECBarcodeStore>)new ECBarcodeStore$Parser().parse(strData);
    }
}
