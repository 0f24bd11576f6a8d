/*
 * Page-level tracking parameters with JSON round-tripping and equality by parameter contents.
 */
package com.yahoo.uda.yi13n;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PageParams extends TrackingParams {
    public final String toJsonString() {
        return new JSONObject(this.params).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj == this) {
            return obj == this;
        } else {
            // Equal when the other object is a PageParams, subclass included, holding an equal
            // map.
            if (obj instanceof PageParams) {
                return this.params.equals(((PageParams) obj).params);
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Keys go through putUnchecked, so key validation and the "outcm" rejection in setParam are
     * skipped; for example {"outcm":"x"} is kept as is.
     */
    public static PageParams parseParams(String json) {
        try {
            PageParams p = new PageParams();
            JSONObject obj = new JSONObject(json);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                p.putUnchecked(key, obj.get(key));
            }
            return p;
        } catch (JSONException e) {
            // Malformed JSON surfaces as the original JSONException even though the method
            // signature declares none.
            throw PageParams.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
