/*
 * Builds the JSON body that HttpConfigSource posts. The body holds the response type, default
 * locale, package name, a short name from a string resource, app version, OS name and release, and
 * a tablet or smartphone device type. It also holds an sdks object mapping each assignment's name
 * to an object holding its version. A JSONException stops adding fields and is only logged, so
 * toJson still returns whatever was added up to that point.
 */
package com.yahoo.android.yconfig.internal.source;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.StringResources;
import com.yahoo.android.yconfig.internal.Assignment;
import com.yahoo.android.yconfig.internal.screen.ScreenUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyBuilder {
    private final Context context;
    private final List<Assignment> sdks;
    private final ResponseType responseType;

    /**
     * Without an explicit type, the request asks for ASSIGNED.
     */
    public RequestBodyBuilder(Context context, List<Assignment> assignments) {
        this(context, assignments, ResponseType.ASSIGNED);
    }

    public RequestBodyBuilder(Context context, List<Assignment> assignments, ResponseType responseType) {
        this.context = context;
        this.sdks = assignments;
        this.responseType = responseType;
    }

    public String toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("responseType", responseType.toString());
            requestJson.put("locale", Locale.getDefault().toString());
            requestJson.put("appId", context.getPackageName());
            requestJson.put("shortName", context.getString(StringResources.PROPERTY_SHORTNAME));
            requestJson.put("appVersion", ApplicationCore.getAppVersion(context));
            requestJson.put("os", "Android");
            requestJson.put("osVersion", Build.VERSION.RELEASE);
            // The device type is decided by ScreenUtils.isTablet.
            requestJson.put("deviceType", ScreenUtils.isTablet(context) ? "tablet" : "smartphone");
            JSONObject sdksJson = new JSONObject();
            // A null list gives an empty sdks object; two assignments with the same name leave
            // only the later one's version.
            if (sdks != null) {
                for (Assignment sdk : sdks) {
                    JSONObject sdkJson = new JSONObject();
                    sdkJson.put("version", sdk.version);
                    // The result has the shape {"name":{"version":...}} for each assignment.
                    sdksJson.put(sdk.name, sdkJson);
                }
            }
            requestJson.put("sdks", sdksJson);
        } catch (JSONException e) {
            Log.errorWithMessageAndStackTrace("YCONFIG", "ParameterProvider error", e);
        }
        // Returned even after a JSONException, holding only the fields added before it.
        return requestJson.toString();
    }

}
