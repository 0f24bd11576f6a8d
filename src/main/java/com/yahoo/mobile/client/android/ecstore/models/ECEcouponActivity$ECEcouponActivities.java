/*
 * Holds a page of e-coupon activities (total, hidden count and the activity list), built by
 * ECEcouponActivity$ECEcouponActivities$Parser.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECEcouponActivity$ECEcouponActivities extends ECDataModel {
    public static ECEcouponActivity$ECEcouponActivities parse(String str) {
        return new ECEcouponActivity$ECEcouponActivities$Parser().parse(str);
    }

    public int total;
    public int hiddenCount;
    public List<ECEcouponActivity> activity;

}
