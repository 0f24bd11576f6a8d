package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Receives the total number of coupons and the number still available.
 */
public interface ICouponCountListener {

    public void onCouponCountChanged(int totalCouponCount, int availableCoupon);
}
