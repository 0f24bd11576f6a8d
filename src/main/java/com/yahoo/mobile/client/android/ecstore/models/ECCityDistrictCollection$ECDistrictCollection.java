/*
 * Jackson maps the JSON zips object's zip array of districts into this wrapper.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECCityDistrictCollection$ECDistrictCollection {
    public List<ECCityDistrictCollection$ECDistrict> zip;
}
