/*
 * Builds each voucher row for one fixed status tab. The outer endless adapter appends fetched
 * vouchers to this list and supplies the city and district data, and getView then fills a new or
 * recycled row through its holder. Each field a row can show is set or hidden on every bind,
 * because a recycled row still carries the previous voucher's values. Colors, image alpha and date
 * text follow the status given at construction: invalid and redeemed rows are dimmed, and unused
 * rows are flagged when they expire within a week.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class MyVoucherListAdapter$InnerVoucherListAdapter extends BaseAdapter {
        
        private LayoutInflater inflater;
        private ECMyVoucherListFragment.VoucherStatus status = ECMyVoucherListFragment.VoucherStatus.UNUSED;
        /**
         * Set by the outer adapter; while it is null, no row shows a location.
         */
        ECCityDistrictCollection cityDistrictCollection;
        /**
         * Filled by the outer adapter's appendCachedData and cleared there on refresh.
         */
        List<ECVoucher> vouchers = new ArrayList<ECVoucher>();
        
        public MyVoucherListAdapter$InnerVoucherListAdapter(Activity activity, ECMyVoucherListFragment.VoucherStatus status) {
            this.status = status;
            vouchers.clear();
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        
        @Override
        public int getCount() {
            return vouchers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position at or past the end instead of throwing; a negative
            // position still throws from the list.
            return position < getCount() ? vouchers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyVoucherListAdapter$ViewHolder holder;
            View view;

            // A convert view is reused only when its tag is this adapter's holder type; for any
            // other view a fresh row is inflated and given a new holder.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof MyVoucherListAdapter$ViewHolder) {
                holder = (MyVoucherListAdapter$ViewHolder) convertView.getTag();
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.view_item_vouchers, parent, false);
                holder = new MyVoucherListAdapter$ViewHolder(view);
                view.setTag(holder);
            }

            if (vouchers == null) {
                return view;
            }

            // A position past the end of the list returns the row unfilled rather than failing.
            if (vouchers.size() > position) {
                ECVoucher voucher = vouchers.get(position);
                if (voucher != null) {
                    holder.title.setText(voucher.title);

                    ECProduct product = null;
                    if (voucher.product != null) {
                        product = voucher.product;
                    }

                    if (product != null && !TextUtils.isEmpty(product.getSmallMainImage())) {
                        // The image is set only when the product has a non-empty small main image
                        // URL; otherwise it is cleared.
                        holder.image.setURL(product.getSmallMainImage());
                    } else {
                        holder.image.setURL(null);
                    }

                    // Hidden first so a recycled row never keeps an earlier voucher's location; it
                    // is shown only when a non-empty location can be built from the product's zip
                    // codes.
                    holder.distance.setVisibility(View.GONE);
                    if (product != null && product.zipCodes != null && cityDistrictCollection != null) {
                        String productLocation = StringUtils.formatProductLocation(product, cityDistrictCollection);
                        if (!TextUtils.isEmpty(productLocation)) {
                            holder.distance.setText(productLocation);
                            holder.distance.setVisibility(View.VISIBLE);
                        }
                    }

                    // The voucher's own store is preferred, and the product's store is the
                    // fallback.
                    ECStore store = null;
                    if (voucher.store != null) {
                        store = voucher.store;
                    } else if (product != null) {
                        store = product.store;
                    }
                    if (store != null) {
                        holder.storeName.setText(store.storeName);
                        holder.rating.setText(String.valueOf(store.getRatingAvg()));
                        holder.storeName.setVisibility(View.VISIBLE);
                        holder.rating.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the missing store name and rating still
                        // take their space in the row layout.
                        holder.storeName.setVisibility(View.INVISIBLE);
                        holder.rating.setVisibility(View.INVISIBLE);
                    }

                    if (status == ECMyVoucherListFragment.VoucherStatus.INVALID) {
                        holder.image.setAlpha(0.5f);
                        holder.statusLabel.setTextColor(holder.statusLabel.getResources().getColor(R.color.list_item_gray_text));
                        holder.dates.setTextColor(holder.dates.getResources().getColor(R.color.list_item_gray_text));
                        holder.dates.setText(holder.statusLabel.getResources().getString(R.string.voucher_date_span,
                                        StringUtils.formatTimestamp(voucher.startTime, "yyyy/MM/dd"),
                                        StringUtils.formatTimestamp(voucher.expiredTime, "yyyy/MM/dd")));
                    } else if (status == ECMyVoucherListFragment.VoucherStatus.REDEEMED) {
                        // Redeemed vouchers show the fixed redeemed label and only the date the
                        // status was applied, in green.
                        holder.image.setAlpha(0.5f);
                        holder.statusLabel.setTextColor(holder.statusLabel.getResources().getColor(R.color.list_item_green_text));
                        holder.dates.setTextColor(holder.dates.getResources().getColor(R.color.list_item_green_text));
                        holder.statusLabel.setText(holder.statusLabel.getResources().getString(R.string.voucher_redeemed_label));
                        holder.dates.setText(StringUtils.formatTimestamp(voucher.statusAppliedTime, "yyyy/MM/dd"));
                    } else {
                        // Unused vouchers use full opacity and blue text unless their expiry is
                        // near.
                        holder.image.setAlpha(1.0f);
                        int textColorResId = R.color.list_item_blue_text;

                        long validTime = voucher.expiredTime;
                        Calendar weekFromNow = Calendar.getInstance(); // Today Date
                        weekFromNow.add(Calendar.DAY_OF_MONTH, 7);

                        Calendar vouchDate = Calendar.getInstance();
                        // expiredTime is treated as seconds, hence the factor of 1000 to get
                        // milliseconds.
                        vouchDate.setTimeInMillis(validTime * 1000);

                        // True when expiry falls before the moment seven days from now, which
                        // includes vouchers that have already expired. Example: a voucher expiring
                        // in 3 days falls before that moment, so it gets the warning color and the
                        // expiring-soon label. One expiring in 10 days keeps the blue text and
                        // hides the label.
                        if (weekFromNow.after(vouchDate)) {
                            textColorResId = R.color.ec_checkout_phone_number_incorrect;
                            holder.expiringSoon.setVisibility(View.VISIBLE);
                        } else {
                            holder.expiringSoon.setVisibility(View.GONE);
                        }
                        holder.statusLabel.setTextColor(holder.statusLabel.getResources().getColor(textColorResId));
                        holder.dates.setTextColor(holder.dates.getResources().getColor(textColorResId));
                        holder
                                        .dates
                                        .setText(holder.statusLabel.getResources().getString(R.string.voucher_date_span,
                                                        StringUtils.formatTimestamp(voucher.startTime, "yyyy/MM/dd"),
                                                        StringUtils.formatTimestamp(voucher.expiredTime, "yyyy/MM/dd")));

                    }
                }
            }
            return view;
        }
        
}
