package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * A store promotion as the promotion list gives it, with the first products it covers. Times are
 * epoch seconds.
 */
public class ECPromotion extends ECComparablePromotion {
    public String promotionId;
    public String title;
    public String description;
    public String promotionPic;
    public long startTime;
    public long endTime;
    public List<ECProduct> product;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The end time, so promotions and e-coupon activities are merged by which ends first. */
    @Override
    public long getExpireTimeForCompare() {
        return endTime;
    }
}
