/*
 * Pages vouchers of one status into the inner list adapter through the endless-list library.
 * cacheInBackground fetches the next page of 20 into mCacheVouchers, and appendCachedData then
 * moves that page into the inner list and notifies it. The two share mCacheVouchers, mTotalCount
 * and the inherited refreshing flag. The total is learned from the first response and compared
 * with the inner count to decide when loading stops.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$VoucherFilterType;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyVoucherListAdapter extends EndlessAdapter {

    private ECSearchDataModel mSearchDataModel = new ECSearchDataModel();

    /**
     * -1 means the total is not known yet, as after creation or a refresh.
     */
    int mTotalCount = -1;
    ECVouchers mCacheVouchers = null;
    /**
     * Weak, so this adapter does not keep the listener alive; once it is collected, the callback
     * is skipped.
     */
    private WeakReference<MyVoucherListAdapter$OnDataReadyListener> mListenerRef;

    public MyVoucherListAdapter(Activity activity, ECMyVoucherListFragment.VoucherStatus status) {
        super(activity, new MyVoucherListAdapter$InnerVoucherListAdapter(activity, status));

        ECSearchDataModel$VoucherFilterType voucherFilterType = ECSearchDataModel$VoucherFilterType.NONE;
        // Statuses without a case keep NONE; a null status throws here.
        switch (status) {
        case UNUSED:
            voucherFilterType = ECSearchDataModel$VoucherFilterType.AVAILABLE;
            break;
        case REDEEMED:
            voucherFilterType = ECSearchDataModel$VoucherFilterType.USED;
            break;
        case INVALID:
            voucherFilterType = ECSearchDataModel$VoucherFilterType.INVALID;
            break;
        }
        mSearchDataModel.voucherFilterType = voucherFilterType;
        // Page size requested on each fetch.
        mSearchDataModel.count = 20;
    }

    public void setDataReadyListener(MyVoucherListAdapter$OnDataReadyListener listener) {
        mListenerRef = new WeakReference<MyVoucherListAdapter$OnDataReadyListener>(listener);
    }

    @Override
    protected void appendCachedData() {
        MyVoucherListAdapter$InnerVoucherListAdapter innerAdapter = (MyVoucherListAdapter$InnerVoucherListAdapter) getWrappedAdapter();

        // A refresh drops the loaded rows and the known total before the new first page is added,
        // so the total is read again below.
        if (isRefreshing) {
            innerAdapter.vouchers.clear();
            mTotalCount = -1;
            isRefreshing = false;
        }

        if (mTotalCount == -1) {
            // first result since creation or refresh: take the total count from it.
            mTotalCount = mCacheVouchers == null ? 0 : mCacheVouchers.count;
            if (mListenerRef != null && mListenerRef.get() != null) {
                MyVoucherListAdapter$OnDataReadyListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onDataReady(mTotalCount);
                }
            }
        }

        // A page is appended only while fewer rows are loaded than the total. With a total of 45
        // and 40 rows loaded, a page of 5 brings the count to 45, and later fetches then stop.
        if (mCacheVouchers != null && mCacheVouchers.vouchers != null) {
            if (!isFetchedAllDataAlready()) {
                List<ECVoucher> vouchers = mCacheVouchers.vouchers;
                if (vouchers != null && vouchers.size() != 0) {
                    innerAdapter.vouchers.addAll(vouchers);
                    innerAdapter.notifyDataSetChanged();
                }
                // Cleared after use so the same page is not appended twice.
                mCacheVouchers = null;
            }
        }
    }

    private boolean isFetchedAllDataAlready() {
        // While the total is unknown, loading is never treated as finished.
        return mTotalCount != -1
                        && getWrappedAdapter().getCount() >= mTotalCount;
    }

    @Override
    protected boolean cacheInBackground() {
        if (isFetchedAllDataAlready() && !isRefreshing) {
            return false;
        } else {
            // The request start is 1-based: with 40 rows loaded the next page starts at 41, and a
            // refresh starts again at 1.
            int start = isRefreshing ? 1 : getWrappedAdapter().getCount() + 1;

            mSearchDataModel.start = start;

            mCacheVouchers = ECStoreClient.getInstance().getVouchers(mSearchDataModel);
            // A response without a voucher list counts as no data, and returning false ends
            // further loading. An empty page also ends further loading.
            if(mCacheVouchers == null || mCacheVouchers.vouchers == null){
                mCacheVouchers = null;
            }
            // After the null check above, vouchers is non-null whenever mCacheVouchers is, so
            // isEmpty cannot throw.
            return mCacheVouchers != null && !mCacheVouchers.vouchers.isEmpty();
        }
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        MyVoucherListAdapter$InnerVoucherListAdapter innerAdapter = (MyVoucherListAdapter$InnerVoucherListAdapter) getWrappedAdapter();
        // No data change is signalled here, so rows already on screen show a location only after
        // they are bound again.
        innerAdapter.cityDistrictCollection = cityDistrictCollection;
    }
}
