/*
 * Caches the eight views of one voucher row, found once by id when the row is inflated. The inner
 * voucher adapter stores an instance as the row's tag. It reuses the instance only when a recycled
 * row's tag is this type, so each bind writes straight to these fields without another lookup.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class MyVoucherListAdapter$ViewHolder {
        protected final URIImageView image;
        protected final TextView distance;
        protected final TextView storeName;
        protected final TextView rating;
        protected final TextView title;
        protected final TextView statusLabel;
        protected final TextView dates;
        protected final TextView expiringSoon;

        public MyVoucherListAdapter$ViewHolder(View view) {
            storeName = (TextView)view.findViewById(R.id.vouchers_store_name);
            rating = (TextView)view.findViewById(R.id.store_rating);
            title = (TextView)view.findViewById(R.id.vouchers_brief_title);
            image = (URIImageView)view.findViewById(R.id.vouchers_image);
            distance = (TextView)view.findViewById(R.id.store_distance);
            statusLabel = (TextView)view.findViewById(R.id.vouchers_status_label);
            dates = (TextView)view.findViewById(R.id.vouchers_expired_time);
            expiringSoon = (TextView)view.findViewById(R.id.vouchers_expire_soon);
        }
}
