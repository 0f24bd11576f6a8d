/*
 * Holds a coupon mapped from JSON, with string time fields and nested products and store.
 * isActivate tells whether the validity period has started.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.Date;

public class ECCoupon extends ECDataModel {
    public String activityStartTime;
    public String activityEndTime;
    public String activityId;
    public String description;
    public String subType;
    public String validityStartTime;
    public String money;
    public String title;
    public String storeId;
    public String link;
    public String imageUrl;
    public String validityEndTime;
    public ECProducts products;
    public String stage;
    public ECStore store;
    public int productTotalItemCount;

    public boolean isActivate() {
        Date startDate;
        try {
            // validityStartTime is read as seconds and scaled to milliseconds. For example, "1000"
            // becomes 1,000,000 ms.
            long time = Long.parseLong(validityStartTime) * 1000L;
            startDate = new Date(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            startDate = null;
        }

        Date now = new Date();

        // The check is strict: a start time equal to now is not yet active.
        return startDate != null ? now.after(startDate) : false;
    }
}
