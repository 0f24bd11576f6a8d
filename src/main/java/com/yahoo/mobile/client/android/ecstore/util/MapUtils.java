/*
 * Converts between a map of strings and a URL query string using UTF-8 form encoding. encodeParams
 * joins key=value pairs with &, writing null keys or values as empty text, and decodeParams splits
 * them back into a new HashMap. A round trip can lose data: a pair whose value was null or empty
 * is written as "k=" and dropped on decoding.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    private static final String TAG = MapUtils.class.getSimpleName();

    public static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        // Pairs follow the map's iteration order, and URLEncoder turns spaces into + and escapes &
        // and =.
        for (String key : params.keySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            String value = params.get(key);
            try {
                encodedParams.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                encodedParams.append("=");
                encodedParams.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException uee) {
                Log.d(TAG, "This method requires UTF-8 encoding support");
                uee.printStackTrace();
            }
        }
        return encodedParams.toString();
    }

    public static Map<String, String> decodeParams(String query) {
        Map<String, String> params = new HashMap<>();

        for (String param : query.split("&")) {
            // Skips empty segments, such as the one between "&&" or after a trailing &.
            if(param.length() == 0) {
                continue;
            }

            // Only the first "=" separates key from value. A pair with an empty or missing value,
            // such as "a=" or "a", is skipped. With duplicate keys, the last one wins.
            String pair[] = param.split("=", 2);
            if (pair.length > 1 && pair[1].length() > 0) {
                try {
                    params.put(
                            URLDecoder.decode(pair[0], "UTF-8"),
                            pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException uee) {
                    Log.d(TAG, "This method requires UTF-8 encoding support");
                    uee.printStackTrace();
                }
            }
        }

        return params;
    }
}
