package com.yahoo.mobile.client.android.ecstore.models;

/**
 * The signed-in user's counts and reward points for the account page (Result of the profile info
 * query). Points are decimal strings.
 */
public class ECProfileInfo extends ECDataModel {
    public int collectedProductCount;
    public int ecouponCount;
    public String usablePoint;
    public String pendingPoint;
    public String predictionPoint;

    public static ECProfileInfo parse(String json) {
        return parseResultObject(json, null, ECProfileInfo.class);
    }
}
