/*
 * Parses a store suggestion response into a list of ECStoreMightLike entries that is limited to
 * open stores. parse passes the JSON through a Parser to parseMightLikeCollection. That method
 * maps the whole Result object with Jackson and then filters result in place.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStoreMightLikeCollection extends ECDataModel {
    /**
     * After a successful parse it is never null and holds only entries whose store is present and
     * open.
     */
    public List<ECStoreMightLike> result = new ArrayList<ECStoreMightLike>();

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseMightLikeCollection(responseJson);
        }
    }

    /**
     * Parses the API response into ECStoreMightLikeCollection, dropping entries whose store is missing or closed
     */
    private static ECStoreMightLikeCollection parseMightLikeCollection(String responseJson) {
        if(responseJson != null)
            responseJson = replaceOutsideStrings(responseJson, "\\[(\\s*)\\]", "null");// to convert empty arrays to null
        
        ECStoreMightLikeCollection collection = null;
        try {
            JSONObject result = parseResult(responseJson);
            // Unlike the collection parsers, a flagged Result yields null rather than an empty
            // instance.
            if (checkNull(result, "Result")) {
                collection = null;
            } else {
                collection = mapper
                        .readValue(result.toString(), ECStoreMightLikeCollection.class);
                // An empty result array arrives as null after the rewrite above, so it is replaced
                // with an empty list before the loop.
                if (collection.result == null)
                    collection.result = new ArrayList<ECStoreMightLike>();
                
                for (Iterator<ECStoreMightLike> iter = collection.result.iterator(); iter.hasNext();) {
                    ECStoreMightLike mightLike = iter.next();
                    // Null elements, entries without a store and closed stores are all dropped
                    // through the iterator, which allows removal during the walk.
                    if (mightLike == null || mightLike.store == null || !mightLike.store.isOpen) {
                        iter.remove();
                    }
                }
            }
        } catch (JsonParseException e) {
            // Any Jackson or I/O failure yields null.
            e.printStackTrace();
            collection = null;
        } catch (JsonMappingException e) {
            e.printStackTrace();
            collection = null;
        } catch (IOException e) {
            e.printStackTrace();
            collection = null;
        }

        return collection;
    }

    public static ECStoreMightLikeCollection parse(String responseJson) {
        return (ECStoreMightLikeCollection) new Parser().parse(responseJson);
    }
}
