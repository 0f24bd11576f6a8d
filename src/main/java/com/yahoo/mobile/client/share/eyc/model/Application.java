package com.yahoo.mobile.client.share.eyc.model;

import com.yahoo.mobile.client.share.eyc.EYCException;

import org.json.JSONObject;

/**
 * An app that the EYC service lists: its id, its Android package, where it leads, its logo and
 * the SDKs (sidebar "sb", share "sh") that may show it.
 */
public class Application extends AbstractEYCEntity {
    public final String id;
    public final String appId;
    public final String url;
    public final Logo logo;
    private final String shortName;
    private final String enabled;

    public Application(JSONObject json) throws EYCException {
        super(json);
        id = readString(json, "ID");
        appId = readString(json, "AppID");
        url = readString(json, "URL");
        shortName = readString(json, "ShortName");
        enabled = readString(json, "Enabled");
        JSONObject logoJson = json.optJSONObject("Logo");
        logo = logoJson == null ? null : new Logo(logoJson);
    }

    public String getKey() {
        return id;
    }

    /** The app's short name, else its property name. */
    public String getShortName() {
        return shortName.length() > 0 ? shortName : getPropertyName();
    }

    /** Whether the SDK of this code may show the app; every SDK when the service names none. */
    public boolean isEnabledFor(String sdk) {
        if (enabled.trim().length() == 0) {
            return true;
        }
        for (String each : enabled.split(",")) {
            if (each.trim().equals(sdk)) {
                return true;
            }
        }
        return false;
    }
}
