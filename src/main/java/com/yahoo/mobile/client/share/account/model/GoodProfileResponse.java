/*
 * Parses a profile query answer. The path query.results.profile must exist as nested objects or
 * the constructor throws JSONException. Every field under it is optional and is null when missing.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of the signed-in user, from the query {@code select * from social.profile where guid=me}.
 */
public class GoodProfileResponse {
    public final String guid;
    public final String firstName;
    public final String lastName;
    public final String imageUri;
    public final String primaryEmail;
    public final String memberSince;

    public GoodProfileResponse(String response) throws JSONException {
        JSONObject profile = new JSONObject(response).getJSONObject("query").getJSONObject("results")
                .getJSONObject("profile");
        guid = profile.optString("guid", null);
        firstName = profile.optString("givenName", null);
        lastName = profile.optString("familyName", null);
        JSONObject image = profile.optJSONObject("image");
        // A missing image object and an image without imageUrl both give a null imageUri.
        imageUri = image == null ? null : image.optString("imageUrl", null);
        memberSince = profile.optString("memberSince", null);
        String email = null;
        JSONArray emails = profile.optJSONArray("emails");
        // Keeps the handle of the last entry marked primary, or else the first handle found.
        // Entries A, B (primary), C give B; entries A, B give A. An entry without a handle leaves
        // email null, so the next entry fills it.
        if (emails != null) {
            for (int i = 0; i < emails.length(); i++) {
                // An entry that is not an object makes getJSONObject throw.
                JSONObject entry = emails.getJSONObject(i);
                if (email == null || entry.optBoolean("primary")) {
                    email = entry.optString("handle", null);
                }
            }
        }
        primaryEmail = email;
    }
}
