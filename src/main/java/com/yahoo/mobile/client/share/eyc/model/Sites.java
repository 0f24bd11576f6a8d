package com.yahoo.mobile.client.share.eyc.model;

import android.util.Log;

import com.yahoo.mobile.client.share.eyc.EYCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same payload shape as Applications, with each "Services" entry read as a Site.
 */
public class Sites extends AbstractEYCResponse<Site> {

    private Comparator<Site> comparator;
    public final List<Site> sites = new ArrayList<Site>();

    /**
     * Constructor
     *
     * @param json A json representing a Sites payload
     * @throws EYCException if Sites could not be constructed with the json given in parameter
     */
    public Sites(final JSONObject json) throws EYCException {
        this(json, null);
    }

    /**
     * Constructor. The sites are sorted with the comparator if one is given.
     *
     * @param json A json representing a Sites payload
     * @param comparator a comparator
     */
    public Sites(final JSONObject json, final Comparator<Site> comparator) throws EYCException {
        super(json);
        this.comparator = comparator;
        // The comparator is assigned before extraction, since extraction sorts with it.
        this.extractJson(this.json);
    }

    private void extractJson(final JSONObject json) throws EYCException {
        if (json.has("Services")) {
            try {
                JSONArray jsonSites = json.getJSONArray("Services");
                for(int i = 0; i < jsonSites.length(); i++) {
                    try {
                        // Invalid sites are skipped with a warning. The remaining ones are kept.
                        sites.add(new Site(jsonSites.getJSONObject(i)));
                    } catch (EYCException e) {
                        Log.w("YMC - YMCClient", e.getMessage());
                        //Do not consider this exception as a fatal one for the whole payload
                    }
                }
            } catch (JSONException e) {
                // Any entry that is not a JSON object fails the whole payload.
                throw new EYCException("Can not parse a service (site).", e);
            }
            // Without "Services" the list stays empty and nothing is sorted.
            if(comparator != null) {
                Collections.sort(sites, comparator);
            }
        }
    }

}
