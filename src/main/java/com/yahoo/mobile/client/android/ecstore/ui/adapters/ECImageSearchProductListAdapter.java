/*
 * Loads image-search results into an endless-scrolling product list. When a store id is given, the
 * first fetch asks for up to six matches inside that store. Later fetches page through the search
 * without a store id, ten at a time, starting after the products already shown minus the store
 * matches. cacheInBackground fetches into mCachedImageSearchProducts and retries a first page that
 * reports a total of zero. appendCachedData records the counts, notifies the data-ready listener
 * and adds the products to the inner adapter. Loading stops once the inner list holds mTotalCount
 * general products beyond the store ones.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.lang.ref.WeakReference;

public class ECImageSearchProductListAdapter extends EndlessAdapter {

    private static final int IN_BOOTH_SEARCH_COUNT = 6;

    private final ECStoreClient mClient = ECStoreClient.getInstance();

    private final String mImageId;

    private final InnerProductListAdapter mInnerAdapter;

    /**
     * This is the number of store matches at the head of the inner list. It is subtracted from the
     * inner count to get the offset for general results.
     */
    private Integer mTotalCountByStoreId = 0;

    /**
     * This stays null until the first general page arrives. While it is null,
     * isFetchedAllDataAlready is false and loading continues.
     */
    private Integer mTotalCount;

    private ECImageSearchProducts mCachedImageSearchProducts;

    private boolean mIsSearchByStoreId = false;

    private String mStoreId;

    private String mCategoryIds;

    private WeakReference<ECImageSearchProductListAdapter$OnDataReadyListener> mOnDataReadyListenerRef;

    public ECImageSearchProductListAdapter(Activity activity, String imageId, String storeId, String categoryIds) {
        super(activity, new InnerProductListAdapter(activity));
        mImageId = imageId;
        mCategoryIds = categoryIds;
        mStoreId = storeId;
        if (!TextUtils.isEmpty(mStoreId)) {
            mIsSearchByStoreId = true;
        }
        mInnerAdapter = (InnerProductListAdapter) getWrappedAdapter();
    }

    public void setOnDataReadyListener(ECImageSearchProductListAdapter$OnDataReadyListener onDataReadyListener) {
        mOnDataReadyListenerRef = new WeakReference<ECImageSearchProductListAdapter$OnDataReadyListener>(onDataReadyListener);
    }

    public void setOnProductCollectionChangedListener(ECImageSearchProductListAdapter$OnProductCollectionChangedListener listener) {
        mInnerAdapter.collectionListener = new WeakReference<ECImageSearchProductListAdapter$OnProductCollectionChangedListener>(listener);
    }

    public int getTotalCount() {
        // For example, 6 store matches and a general total of 120 give 126. The result is 0 while
        // the general total is unknown, even if store matches are already shown.
        return mTotalCount == null ? 0 : (mTotalCount + mTotalCountByStoreId);
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        if (!isFetchedAllDataAlready() || isRefreshing) {
            // For example, with 16 rows shown, 6 of them store matches, the next general page
            // starts at offset 10. A refresh starts at 0.
            int pageStartIdx = !isRefreshing ? (mInnerAdapter.getCount() - mTotalCountByStoreId) : 0;
            int retryCount = 0;
            // The loop makes at most six attempts, with retryCount running from 0 to 5, and sleeps
            // one second before each retry. It retries only for the first page, and only while the
            // response is non-null with a total of zero. An interrupt during the sleep propagates
            // to the caller.
            do {
                // retry while the first page comes back empty
                if (retryCount > 0) {
                    // wait before retrying
                    Thread.sleep(1000);
                }
                if (mIsSearchByStoreId) {
                    mCachedImageSearchProducts = mClient.searchImageProducts(mImageId, mStoreId, mCategoryIds, 0, IN_BOOTH_SEARCH_COUNT);
                    // A status of 200 with a total of 0 means the store has no match. Turning
                    // store mode off makes the loop's next pass run the general search instead.
                    if (mCachedImageSearchProducts != null && mCachedImageSearchProducts.imageStatus == 200 && mCachedImageSearchProducts.total == 0) {
                        mIsSearchByStoreId = false;
                    }
                } else {
                    mCachedImageSearchProducts = mClient.searchImageProducts(mImageId, null, mCategoryIds, pageStartIdx, 10);
                }
                retryCount++;

            } while (pageStartIdx == 0 && retryCount <= 5 && mCachedImageSearchProducts != null && mCachedImageSearchProducts.total == 0);
            // A null response returns false, which ends loading.
            return mCachedImageSearchProducts != null;
        }
        return false;
    }

    @Override
    protected void appendCachedData() {
        // A refresh resets both counts so that the next general page sets the total again.
        if (isRefreshing) {
            mInnerAdapter.clear();
            mTotalCount = null;
            mTotalCountByStoreId = 0;
            isRefreshing = false;
        }
        // Store mode still being on here means the store search returned products. Their count is
        // recorded, and store mode is turned off so the next fetch is general. mTotalCount stays
        // null, so the following append records the general total.
        if (mCachedImageSearchProducts != null && mCachedImageSearchProducts.products != null && mIsSearchByStoreId) {
            mTotalCountByStoreId = mCachedImageSearchProducts.products.size();
            mIsSearchByStoreId = false;
            // Notify data from store is ready
            if (mOnDataReadyListenerRef != null) {
                ECImageSearchProductListAdapter$OnDataReadyListener onDataReadyListener = mOnDataReadyListenerRef.get();
                if (onDataReadyListener != null) {
                    onDataReadyListener.onDataReady(mTotalCountByStoreId);
                }
            }
        } else if (mTotalCount == null && mCachedImageSearchProducts != null) {
            // Get the total real products
            if (!mIsSearchByStoreId) {
                mTotalCount = mCachedImageSearchProducts.total;
                if (mOnDataReadyListenerRef != null) {
                    ECImageSearchProductListAdapter$OnDataReadyListener onDataReadyListener = mOnDataReadyListenerRef.get();
                    if (onDataReadyListener != null) {
                        onDataReadyListener.onDataReady(getTotalCount());
                    }
                }
            }
        }

        // This is checked after the total is set. For example, a general total of 0 makes the
        // check true at once, so nothing is added. The cached response is cleared only when its
        // products are added.
        if (!isFetchedAllDataAlready() && mCachedImageSearchProducts != null && mCachedImageSearchProducts.products != null) {
            mInnerAdapter.addAll(mCachedImageSearchProducts.products);
            mInnerAdapter.notifyDataSetChanged();
            mCachedImageSearchProducts = null;
        }
    }

    private boolean isFetchedAllDataAlready() {
        // For example, 26 rows with 6 store matches and a total of 20 gives 20 >= 20, so all data
        // has been fetched.
        return (mTotalCount != null) && (mInnerAdapter.getCount() - mTotalCountByStoreId >= mTotalCount);
    }
}
