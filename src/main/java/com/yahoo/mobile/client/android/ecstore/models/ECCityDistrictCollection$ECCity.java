/*
 * Holds one city's id and name, mapped by Jackson from the cities list.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECCityDistrictCollection$ECCity {
    public static final int ALL_CITY = Integer.MAX_VALUE;
    public int cityId;
    public String cityName;
}
