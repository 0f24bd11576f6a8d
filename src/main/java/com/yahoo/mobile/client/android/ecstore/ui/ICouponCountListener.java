package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Receives the number of all coupons and the number of those nearby.
 */
public interface ICouponCountListener {

    public void onCouponCountChanged(int allCouponCount, int nearbyCouponCount);
}
