package com.yahoo.mobile.client.android.snoopy.util;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.uda.yi13n.JsonParams;
import com.yahoo.uda.yi13n.PageParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Error reporting and parameter conversions shared by Snoopy and its stores.
 */
public final class SnoopyUtils {
    private SnoopyUtils() {
    }

    /**
     * Logs a misuse of the API; in the DEVELOPMENT environment a runtime error is also thrown, so
     * that it shows during development.
     */
    public static void reportError(Exception e, YSNSnoopy.YSNEnvironment environment) {
        Log.e("$NPY", e.getMessage() == null ? e.toString() : e.getMessage(), e);
        if (environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT && e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
    }

    /** The values' string forms; null stays null. */
    public static Map<String, String> toStringMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> out = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return out;
    }

    /** The same parameters as yi13n page parameters; null stays null. */
    public static PageParams toPageParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        PageParams pp = new PageParams();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            pp.setParam(e.getKey(), e.getValue());
        }
        return pp;
    }

    /** The same parameters as yi13n JSON parameters; null stays null. */
    public static JsonParams toJsonParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        JsonParams jp = new JsonParams();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            jp.setParam(e.getKey(), e.getValue());
        }
        return jp;
    }
}
