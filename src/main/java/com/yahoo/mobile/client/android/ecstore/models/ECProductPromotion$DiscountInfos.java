/*
 * Wraps a promotion's DiscountInfo list under the JSON key discountInfo.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductPromotion$DiscountInfos {

    public List<ECProductPromotion$DiscountInfo> discountInfo;
}
