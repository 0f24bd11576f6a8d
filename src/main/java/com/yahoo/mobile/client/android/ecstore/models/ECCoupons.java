/*
 * Holds a page of coupons, a total plus the ecoupon list, built by ECCoupons$Parser.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECCoupons extends ECDataModel {
    public static ECCoupons parse(String str) {
        return new ECCoupons$Parser().parse(str);
    }

    public int total;
    public List<ECCoupon> ecoupon;
}
