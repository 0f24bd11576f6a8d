/*
 * Holds the mapped cities and zips lists together with three SparseArray lookups that the Parser
 * fills after mapping. The getters read those lookups. They return null when the lookups were
 * never set or when no entry has the given id.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.util.SparseArray;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ECCityDistrictCollection extends ECDataModel {
    public ECCityDistrictCollection$ECCityCollection cities;
    public ECCityDistrictCollection$ECDistrictCollection zips;

    /**
     * These fields are package-private, so Jackson's default field detection leaves them out. They
     * are set after readValue returns.
     */
    SparseArray<List<ECCityDistrictCollection$ECDistrict>> mCityIdToDistrictListMap;
    SparseArray<ECCityDistrictCollection$ECDistrict> mDistrictIdToDistrictMap;
    SparseArray<ECCityDistrictCollection$ECCity> mCityIdToCityMap;

    /**
     * Any exception thrown during parsing becomes a null result through the base parse.
     */
    public static ECCityDistrictCollection parse(String str) {
        return new ECCityDistrictCollection$Parser().parse(str);
    }

    @JsonIgnore
    public ECCityDistrictCollection$ECCity getCityById(int cityId){
        if(mCityIdToCityMap == null){
            return null;
        }

        return mCityIdToCityMap.get(cityId);
    }

    @JsonIgnore
    public ECCityDistrictCollection$ECDistrict getDistrictById(int districtId){
        if(mDistrictIdToDistrictMap == null){
            return null;
        }

        return mDistrictIdToDistrictMap.get(districtId);
    }

    @JsonIgnore
    public List<ECCityDistrictCollection$ECDistrict> getDistrictListByCityId(int cityId){
        if(mCityIdToDistrictListMap == null){
            return null;
        }

        return mCityIdToDistrictListMap.get(cityId);
    }
}
