package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * A store promotion as the promotion list gives it, with the first products it covers. Times are
 * epoch seconds.
 */
public class ECPromotion extends ECDataModel {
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
}
