/*
 * Carries the settings of one login between components as a Parcelable. writeToParcel writes the
 * six strings in a fixed order, then the count of extra parameters and each key and value. The
 * Parcel constructor reads them back in exactly that order, so the two must change together.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What an OAuth 1.0a login runs with: the provider's three endpoints, the app's consumer key and
 * secret, the callback that ends the flow, and extra parameters for the authorization page.
 */
public class YOAuthLoginParam implements Parcelable {
    public String requestTokenUrl;
    public String authorizationUrl;
    public String accessTokenUrl;
    public String callbackUrl;
    public String consumerKey;
    public String consumerSecret;
    /**
     * Starts empty; writeToParcel calls size() on it, so it must not be set to null before
     * parceling. As a list it keeps insertion order and allows a key to appear more than once.
     */
    public List<Map.Entry<String, String>> optionalParameters = new ArrayList<Map.Entry<String, String>>();

    public YOAuthLoginParam() {
    }

    YOAuthLoginParam(Parcel in) {
        requestTokenUrl = in.readString();
        authorizationUrl = in.readString();
        accessTokenUrl = in.readString();
        callbackUrl = in.readString();
        consumerKey = in.readString();
        consumerSecret = in.readString();
        // Reads the count written by writeToParcel, then that many key/value pairs; a count of
        // zero or below adds nothing.
        for (int n = in.readInt(); n > 0; n--) {
            optionalParameters.add(new AbstractMap.SimpleEntry<String, String>(in.readString(), in.readString()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(requestTokenUrl);
        out.writeString(authorizationUrl);
        out.writeString(accessTokenUrl);
        out.writeString(callbackUrl);
        out.writeString(consumerKey);
        out.writeString(consumerSecret);
        out.writeInt(optionalParameters.size());
        for (Map.Entry<String, String> entry : optionalParameters) {
            out.writeString(entry.getKey());
            out.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<YOAuthLoginParam> CREATOR = new Parcelable.Creator<YOAuthLoginParam>() {
        @Override
        public YOAuthLoginParam createFromParcel(Parcel in) {
            return new YOAuthLoginParam(in);
        }

        @Override
        public YOAuthLoginParam[] newArray(int size) {
            return new YOAuthLoginParam[size];
        }
    };
}
