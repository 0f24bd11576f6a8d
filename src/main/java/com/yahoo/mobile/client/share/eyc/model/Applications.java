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
 * Applications keep payload order unless a comparator is given.
 */
public class Applications extends AbstractEYCResponse<Application> {

    private Comparator<Application> comparator;
    public final List<Application> applications = new ArrayList<Application>();
    @SuppressWarnings("unused")
    private JSONObject configurations = null;

    /**
     * Constructor
     *
     * @param jsonObject A json representing an Applications payload
     * 
     * @throws EYCException if Applications could not be constructed with the json
     * given in parameter
     */
    public Applications(final JSONObject jsonObject) throws EYCException {
        this(jsonObject, null);
    }

    /**
     * Constructor. The applications are sorted with the comparator if one is given.
     *
     * @param jsonObject A json representing an Applications payload
     * @param comparator a comparator
     * 
     * @throws EYCException if Applications could not be constructed with the json given in parameter
     */
    public Applications(final JSONObject jsonObject, final Comparator<Application> comparator) throws EYCException {
        super(jsonObject);
        this.comparator = comparator;
        // Runs after super so that this.json is the unwrapped object. The comparator must already
        // be set, because extraction sorts.
        this.extractJson(this.json);
    }

    private void extractJson(JSONObject json) throws EYCException {
        if (json.has("Services")) {
            try {
                JSONArray jsonApps = json.getJSONArray("Services");
                for(int i = 0; i < jsonApps.length(); i++) {
                    try {
                        // An entity rejected with EYCException is skipped. Three services with one
                        // empty display name give two applications. A non-object entry throws
                        // JSONException and fails the whole payload.
                        applications.add(new Application(jsonApps.getJSONObject(i)));
                    } catch (EYCException e) {
                        Log.w("YMC - YMCClient", e.getMessage());
                        //Do not consider this exception as a fatal one for the whole payload
                    }
                }
            } catch (JSONException e) {
                throw new EYCException("Can not parse a service (application).", e);
            }
            // Without "Services" the list stays empty and no error is raised.
            if(comparator != null) {
                Collections.sort(applications, comparator);
            }
        }
        if(json.has("Configurations")) {
            try {
                // A "Configurations" value that is not an object fails the whole payload.
                configurations = json.getJSONObject("Configurations");
            } catch (JSONException e) {
                throw new EYCException("Can not parse a service (application).", e);
            }
        }
    }

}
