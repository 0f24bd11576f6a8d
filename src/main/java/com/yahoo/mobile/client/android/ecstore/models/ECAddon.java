package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Data model class for Add on product. This class extends ECDataModel and is parsed from JSON
 * data.
 */
public class ECAddon extends ECDataModel {

    /**
     * Public field names match the JSON keys the mapper fills them from, so renaming a field
     * leaves it unset.
     */
    public String productId;
    public String storeId;
    public String productName;
    public String shortDescription;
    public Images images;
    public ECProductSpecs specs;
    public String productStatus;
    public String price;
    public String reserveOnlineTime;
    public String reserveOfflineTime;
    public String lastUpdatedDate;
    public String productType;
    public String marketPrice;
    public String costPrice;

}
