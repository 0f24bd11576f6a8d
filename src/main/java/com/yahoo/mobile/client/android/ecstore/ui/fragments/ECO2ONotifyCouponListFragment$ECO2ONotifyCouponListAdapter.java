/*
 * Binds coupons to list rows. getView inflates a row only when no recycled view is given and keeps
 * its holder in the view tag. On every call it refills all of the holder's views from the coupon
 * at that position. Used coupons are shown disabled, with a used label, a claimed icon and a grey
 * image filter that is built on first need and shared by every row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;

/**
 * Adapter for item list.
 * 
 */
class ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter extends ArrayAdapter<ECO2OCoupon> {

	/** Padding px from XML */
	private int bottomPadding;

	/** A grey scale filter. **/
	private ColorMatrixColorFilter grayFilter;

	private LayoutInflater inflater;

	private Context context;

	public ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter(Context context) {
		// Resource id 0 and an empty backing list are passed because rows come from getView's own
		// layout and the items arrive later through clear and addAll.
		super(context, 0, new ArrayList<ECO2OCoupon>());
		this.context = context;
		// getDimension returns pixels as a float, and the cast truncates it, so 12.75 becomes 12.
		this.bottomPadding = (int)this.context.getResources().getDimension(R.dimen.ec_coupon_row_bottom_padding);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter$ECO2ONotifyCouponListViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ec_o2o_coupon_list_row, parent, false);
			// Padding is set only when the row is first inflated, and recycled rows keep it.
			convertView.setPadding(0, 0, 0, bottomPadding);
			holder = new ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter$ECO2ONotifyCouponListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// View is reused
			holder = (ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter$ECO2ONotifyCouponListViewHolder) convertView.getTag();
		}

		ECO2OCoupon coupon = getItem(position);
		// With both names present, the formatted store and branch string is used; otherwise
		// whichever name is present. The empty-text fallback stops a recycled row from showing a
		// stale name.
		if (!TextUtils.isEmpty(coupon.storeName) && !TextUtils.isEmpty(coupon.branchName)) {
			holder.storeNameView.setText(context.getString(R.string.ec_store_branch_name_format, coupon.storeName,
					coupon.branchName));
		} else if (!TextUtils.isEmpty(coupon.storeName)) {
			holder.storeNameView.setText(coupon.storeName);
		} else if (!TextUtils.isEmpty(coupon.branchName)) {
			holder.storeNameView.setText(coupon.branchName);
		} else {
			holder.storeNameView.setText("");
		}

		if (coupon.imgSrc != null) {
			holder.couponImage.setURL(coupon.imgSrc);
		} else {
			// Setting null resets the image of a recycled row instead of leaving the previous
			// coupon's picture.
			holder.couponImage.setURL(null);
		}
		holder.couponTitleView.setText(coupon.couponTitle);

		holder.distanceView.setText(StringUtils.formatDistance(coupon.distance));
		// NaN marks an unknown distance. The view is hidden then, though its text is still set
		// from formatDistance.
		holder.distanceView.setVisibility(Float.isNaN(coupon.distance) ? View.GONE : View.VISIBLE);

		holder.validityView.setText(StringUtils.formatDateRange(coupon.validStartTime, coupon.validEndTime));

		holder.descriptionView.setText(StringUtils.prependDrawable(
				context.getResources().getDrawable(coupon.isUsed ? R.drawable.coupon_claimed : R.drawable.coupon_available),
				coupon.desc));
		holder.descriptionView.setEnabled(!coupon.isUsed);
		holder.usedLabelView.setVisibility(coupon.isUsed ? View.VISIBLE : View.GONE);
		holder.actionArea.setEnabled(!coupon.isUsed);

		// Each branch must set or clear the filter, or a recycled row that last showed a used
		// coupon would keep its grey image.
		if (coupon.isUsed) {
			// apply the gray scale effect
			if (grayFilter == null) {
				ColorMatrix matrix = new ColorMatrix();
				// Saturation 0 removes all colour. The filter is cached in grayFilter and reused
				// for every used row.
				matrix.setSaturation(0);

				grayFilter = new ColorMatrixColorFilter(matrix);
			}

			holder.couponImage.setColorFilter(grayFilter);
		} else {
			holder.couponImage.clearColorFilter();
		}

		return convertView;
	}
}
