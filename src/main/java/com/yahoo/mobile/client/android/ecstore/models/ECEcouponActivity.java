/*
 * Holds an e-coupon activity with string time fields. As an ECComparablePromotion it exposes
 * activityEndTime as a long for comparison.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECEcouponActivity extends ECComparablePromotion {
    public String activityEndTime;
    public String activityId;
    public String activityStartTime;
    public String description;
    public String link;
    public String money;
    public String shoppingPrice;
    public String status;
    public String storeId;
    public String subType;
    public String title;
    public String validityEndTime;
    public String validityStartTime;
    public String imageUrl;

    @Override
    public long getExpireTimeForCompare() {
        long result;
        try {
            result = Long.parseLong(activityEndTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
