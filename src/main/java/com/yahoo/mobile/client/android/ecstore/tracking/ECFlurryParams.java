/*
 * Fluent builder for event parameters: each with-method sets one or two keys on the underlying
 * PageParams and returns the same instance, so calls can be chained. putIfNotEmpty is the shared
 * step that skips null or empty values. toString prints the parameter map, or null when there is
 * no map.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.uda.yi13n.PageParams;

public class ECFlurryParams extends PageParams {
    public final ECFlurryParams withLoginStatus() {
        setParam("login_status", NetworkUtils.isLoggedIn() ? "true" : "false");
        return this;
    }

    public final ECFlurryParams withBcookie() {
        setParam("bcookie", YIDCookie.getBcookie());
        return this;
    }

    public final ECFlurryParams withScreen(YI13NTracker$ScreenName screenName) {
        if (screenName != null) {
            putIfNotEmpty("screen_name", screenName.name);
            // space_id is the id turned into text, so it is never empty, while screen_name is
            // skipped when it is empty.
            putIfNotEmpty("space_id", String.valueOf(screenName.id));
        }
        return this;
    }

    public final ECFlurryParams withLinkPosition(int position) {
        // String.valueOf of an int is never empty, so the position is always stored, including 0
        // and negative values.
        return putIfNotEmpty("link_position", String.valueOf(position));
    }

    @Override
    public String toString() {
        if (getParams() != null) {
            return getParams().toString();
        }
        return null;
    }

    public final ECFlurryParams putIfNotEmpty(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, and in both cases any value already stored
        // under the key is left in place.
        if (!TextUtils.isEmpty(value)) {
            setParam(key, value);
        }
        return this;
    }
}
