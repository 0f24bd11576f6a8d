/*
 * Holds the result of a login and moves it between components as a Parcelable. The four strings
 * are written and read in the same order, then the parameter map, which createFromParcel fills
 * after building the object with no parameters.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of an OAuth 1.0a login: the consumer, the access token and every parameter of the
 * access token response.
 */
public class YOAuthLoginResult implements Parcelable {
    public final String consumerKey;
    public final String consumerSecret;
    public final String token;
    public final String tokenSecret;
    public final HashMap<String, String> parameters = new HashMap<String, String>();

    public YOAuthLoginResult(String consumerKey, String consumerSecret, String token, String tokenSecret,
            Collection<? extends Map.Entry> parameters) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
        // A null collection leaves the map empty. Keys and values become strings through
        // String.valueOf, so a null key or value is stored as the string "null", and a later
        // duplicate key replaces the earlier value.
        if (parameters != null) {
            for (Map.Entry entry : parameters) {
                this.parameters.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(consumerKey);
        out.writeString(consumerSecret);
        out.writeString(token);
        out.writeString(tokenSecret);
        out.writeMap(parameters);
    }

    public static final Parcelable.Creator<YOAuthLoginResult> CREATOR = new Parcelable.Creator<YOAuthLoginResult>() {
        @Override
        public YOAuthLoginResult createFromParcel(Parcel in) {
            YOAuthLoginResult result = new YOAuthLoginResult(in.readString(), in.readString(), in.readString(),
                    in.readString(), null);
            // The map field is final, so the entries are read into the existing map rather than
            // passed to the constructor.
            in.readMap(result.parameters, YOAuthLoginResult.class.getClassLoader());
            return result;
        }

        @Override
        public YOAuthLoginResult[] newArray(int size) {
            return new YOAuthLoginResult[size];
        }
    };
}
