package com.yahoo.mobile.client.android.ecstore.models;

/**
 * zipCode is the key for getDistrictById, and cityId groups districts per city.
 */
public class ECCityDistrictCollection$ECDistrict {
    public static final int ALL_DISTRICT = 2147483647;
    public int cityId;
    public String zipCodeName;
    public int zipCode;
}
