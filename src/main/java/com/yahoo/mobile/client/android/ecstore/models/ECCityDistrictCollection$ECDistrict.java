/*
 * Holds one district; zipCode also serves as the district id in the collection's lookup, and
 * cityId links it to its city.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECCityDistrictCollection$ECDistrict {
    public static final int ALL_DISTRICT = Integer.MAX_VALUE;
    public int cityId;
    public String zipCodeName;
    public int zipCode;
}
