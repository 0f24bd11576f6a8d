/*
 * Jackson maps the JSON cities object's city array into this wrapper.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECCityDistrictCollection$ECCityCollection {
    public List<ECCityDistrictCollection$ECCity> city;
}
