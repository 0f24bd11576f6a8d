/*
 * Supplies ViewPager pages, one for each StoreEntryInfo in stores, each showing the store's name,
 * category, distance and coupon count. Each page carries its store as its tag and sends clicks to
 * this adapter. The adapter passes the store on to the optional OnStoreClickListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.List;

public class ECO2OStoreEntryPagerAdapter extends PagerAdapter implements View.OnClickListener {
    public static interface OnStoreClickListener {
        void onStoreClicked(StoreEntryInfo store);
    }
    public static class StoreEntryInfo {
        public int position;
        public String storeId;
        public String storeName;
        public String address;
        public String category;
        public Marker marker;
        public float distance;
        public int couponCount;
        public double latitude;
        public double longitude;
    }

    /**
     * Kept by reference; getCount reads its size directly, so a change to the list must be
     * followed by notifyDataSetChanged.
     */
    public List<StoreEntryInfo> stores;

    private LayoutInflater inflater;
    private OnStoreClickListener clickListener;

    public ECO2OStoreEntryPagerAdapter(Context context, List<StoreEntryInfo> storeList,
                                       OnStoreClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.stores = storeList;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so it has to be added to the container by hand before it is
        // returned.
        View result = inflater.inflate(R.layout.eco2o_nearby_coupon_location_store_entry, null);
        TextView nameView = (TextView) result.findViewById(R.id.tv_store_name);
        TextView catgoryView = (TextView) result.findViewById(R.id.tv_category);
        TextView distanceView = (TextView) result.findViewById(R.id.tv_distance);
        TextView couponCountView = (TextView) result.findViewById(R.id.tv_coupon_count);

        StoreEntryInfo store = stores.get(position);
        nameView.setText(store.storeName);
        catgoryView.setText(store.category);
        distanceView.setText(StringUtils.formatDistance(store.distance));
        couponCountView.setText(String.valueOf(store.couponCount));
        // onClick reads this tag back to find which store was tapped.
        result.setTag(store);
        result.setOnClickListener(this);

        container.addView(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        StoreEntryInfo store = (StoreEntryInfo) view.getTag();
        // A null listener makes clicks do nothing.
        if (clickListener != null) {
            clickListener.onStoreClicked(store);
        }
    }
}
