/*
 * Caches the child views of one coupon row, so each row's views are looked up once when it is
 * inflated and reused whenever the row is recycled.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

/**
 * View holder for to hold row view on the list
 * 
 */
class ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter$ECO2ONotifyCouponListViewHolder {
	public TextView storeNameView;
	public URIImageView couponImage;
	public TextView couponTitleView;
	public TextView distanceView;
	public TextView validityView;
	public TextView descriptionView;
	public TextView usedLabelView;
	public View actionArea;

	/**
	 * Expects parent to be an inflated coupon row holding every id looked up here. A missing
	 * store_name or coupon_img fails at once with a NullPointerException, because both are used
	 * right away. Any other missing id just leaves its field null.
	 */
	public ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter$ECO2ONotifyCouponListViewHolder(View parent) {
		storeNameView = (TextView) parent.findViewById(R.id.store_name);
		storeNameView.setVisibility(View.VISIBLE);
		couponImage = (URIImageView) parent.findViewById(R.id.coupon_img);
		couponImage.setShareConstantState(false);
		couponTitleView = (TextView) parent.findViewById(R.id.coupon_title);
		distanceView = (TextView) parent.findViewById(R.id.distance);
		validityView = (TextView) parent.findViewById(R.id.validity);
		descriptionView = (TextView) parent.findViewById(R.id.desc);
		usedLabelView = (TextView) parent.findViewById(R.id.coupon_used);
		actionArea = parent.findViewById(R.id.action_area);
	}
}
