/*
 * Turns a response string into an ECCityDistrictCollection. ECDataModel.parseResult unwraps the
 * Result object, and Jackson maps it as a whole. Null districts are then dropped, and three
 * SparseArray indexes are built and stored on the object. Cities are sorted by ascending cityId
 * after the city index has been filled. A JSON or mapping error is printed and gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

class ECCityDistrictCollection$Parser extends ECDataModelParser<ECCityDistrictCollection> {
    @Override
    protected ECCityDistrictCollection doParse(String str) {
        // This runs inside ECDataModelParser.parse, so an unchecked exception thrown below also
        // ends as a null result.
        return parseCollection(str);
    }

    private ECCityDistrictCollection parseCollection(String str) {
        if (str == null) {
            return null;
        }

        try {
            JSONObject result = ECDataModel.parseResult(str);
            // A missing query, results, Response or Result level surfaces here as a null result.
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            // The Result object is serialized back to text and mapped whole. The shared mapper
            // ignores properties that have no matching field.
            ECCityDistrictCollection object =
                    ECDataModel.mapper.readValue(result.toString(), ECCityDistrictCollection.class);

            // Drop null entries, which the indexing below would dereference.
            if (object.zips != null && object.zips.zip != null) {
                Iterator<ECCityDistrictCollection$ECDistrict> iterator = object.zips.zip.iterator();
                while (iterator.hasNext()) {
                    ECCityDistrictCollection$ECDistrict dis = iterator.next();
                    if (dis == null) {
                        iterator.remove();
                    }
                }
            }

            SparseArray<List<ECCityDistrictCollection$ECDistrict>> cityIdToDistrictListMap = new SparseArray<List<ECCityDistrictCollection$ECDistrict>>();
            SparseArray<ECCityDistrictCollection$ECDistrict> districtIdToDistrictMap = new SparseArray<ECCityDistrictCollection$ECDistrict>();
            // This runs after the filter, so every district of every city gets indexed.
            if (object.zips != null && object.zips.zip != null) {
                for (ECCityDistrictCollection$ECDistrict dis : object.zips.zip) {
                    // The first district seen for a cityId creates that city's list, and later
                    // ones append in response order. For example, districts with cityIds 1, 2, 1
                    // give city 1 a list of the first and third entries.
                    if (cityIdToDistrictListMap.get(dis.cityId) == null) {
                        cityIdToDistrictListMap.put(dis.cityId, new ArrayList<ECCityDistrictCollection$ECDistrict>());
                    }
                    List<ECCityDistrictCollection$ECDistrict> l = cityIdToDistrictListMap.get(dis.cityId);
                    l.add(dis);
                    // The key is zipCode. When a zipCode repeats, this map keeps only the later
                    // district, but both districts stay in their city list.
                    districtIdToDistrictMap.put(dis.zipCode, dis);
                }
            }
            // The maps are assigned even when empty. The getters then return null for each unknown
            // id instead of taking their null-map branch.
            object.mDistrictIdToDistrictMap = districtIdToDistrictMap;
            object.mCityIdToDistrictListMap = cityIdToDistrictListMap;

            SparseArray<ECCityDistrictCollection$ECCity> cityIdToCityMap = new SparseArray<ECCityDistrictCollection$ECCity>();
            if (object.cities != null && object.cities.city != null) {
                for (ECCityDistrictCollection$ECCity city : object.cities.city) {
                    // When a cityId repeats, the last city entry wins.
                    cityIdToCityMap.put(city.cityId, city);
                }
            }
            object.mCityIdToCityMap = cityIdToCityMap;

            if(object.cities != null && object.cities.city != null) {
                // Sorting reorders only the list. The SparseArray already holds the same city
                // objects by id, so lookups are unaffected.
                Collections.sort(object.cities.city, new Comparator<ECCityDistrictCollection$ECCity>(){
                    @Override
                    public int compare(ECCityDistrictCollection$ECCity obj1, ECCityDistrictCollection$ECCity obj2) {
                        // Subtraction orders the ids ascending. For example, ids 5 and 3 give 2,
                        // so the city with id 3 comes first.
                        return obj1.cityId - obj2.cityId;
                    }
                });
            }
            return object;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is reached only after one of the caught exceptions.
        return null;
    }
}
