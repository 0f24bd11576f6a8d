/*
 * Pages the signed-in user's favorite stores from ECStoreClient into an InnerStoreListAdapter
 * through the CommonsWare endless adapter. cacheInBackground fetches pages of PAGE_SIZE into
 * mCacheStoreCollection and advances mStartIndex. appendCachedData then moves the cached items
 * into the inner adapter's storeIds order and storeCollections map, skipping blank or duplicate
 * ids, and reports the new count to the listener. refreshData resets paging and clears the list.
 * notifyDataItemChanged applies single inserts and removals and moves mStartIndex by one; every
 * change to mStartIndex is made under mStartIndexLock.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollections;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteStoreListAdapterV2 extends com.commonsware.cwac.endless.EndlessAdapter {
    public interface FavoriteStoreListAdapterListener {
        public void onStoreListItemsCountChange(int itemCount);
    }

    private static final int PAGE_SIZE = 20;
    private InnerStoreListAdapter mInnerAdapter;
    private ECStoreClient mClient;
    /**
     * Synchronized because cacheInBackground fills it and appendCachedData reads and clears it,
     * and the two can run on different threads.
     */
    private List<ECStoreCollection> mCacheStoreCollection = Collections
            .synchronizedList(new ArrayList<ECStoreCollection>());
    /**
     * One-based offset of the next page, advanced by the size of collectionWithClosedStores, not
     * of collection; from 1, a list of 20 entries moves it to 21.
     */
    private volatile int mStartIndex = 1;
    private final Object mStartIndexLock = new Object();
    /**
     * Once true, cacheInBackground stops fetching until refreshData clears it.
     */
    private volatile boolean mFetchAllCollected = false;
    /**
     * Weak, so the adapter does not keep the listener alive.
     */
    private WeakReference<FavoriteStoreListAdapterListener> mFavoriteStoreListAdapterListenerRef;

    public FavoriteStoreListAdapterV2(Activity activity) {
        super(activity, new InnerStoreListAdapter(activity));
        // The cast holds because the constructor passed an InnerStoreListAdapter to super.
        mInnerAdapter = (InnerStoreListAdapter) getWrappedAdapter();
        mClient = ECStoreClient.getInstance();
    }

    @Override
    protected Animation getPendingViewAnimation() {
        // Null means the pending row is shown without an animation.
        return (null);
    }

    @Override
    protected boolean cacheInBackground() {
        // True if we should keep the background thread alive because there's
        // more work to do, false if all work has been completed.
        if (!NetworkUtils.isNetworkAvailable()) {
            // Having no network, like being logged out below, marks the list complete until a
            // refresh resets the flag.
            ECLog.logDebug("ec_yql", activity.getString(R.string.toast_cannot_load_more));
            mFetchAllCollected = true;
            return false;
        }
        if (!NetworkUtils.isLoggedIn()) {
            mFetchAllCollected = true;
            return false;
        }
        // If a refresh is underway while the flag is set, the fetch is skipped and the final line
        // still returns false.
        if (mFetchAllCollected && !isRefreshing) {
            return false;
        }

        if (!mFetchAllCollected) {
            ECStoreCollections currentCollectionPage = mClient.fetchStoreCollections(mStartIndex,
                    PAGE_SIZE);

            if (null != currentCollectionPage && null != currentCollectionPage.collection) {
                for (ECStoreCollection item : currentCollectionPage.collection) {
                    mCacheStoreCollection.add(item);
                }
                // Only an empty page ends paging; a null page or a null collection leaves the flag
                // unset, so the next call tries again.
                if (0 == currentCollectionPage.collection.size()) {
                    mFetchAllCollected = true;
                }
                if (null != currentCollectionPage.collectionWithClosedStores) {
                    synchronized (mStartIndexLock) {
                        mStartIndex += currentCollectionPage.collectionWithClosedStores.size();
                    }
                }
            }
        }

        return !mFetchAllCollected;
    }

    @Override
    protected void appendCachedData() {
        // A refresh or a logout replaces the list instead of appending to it.
        if (isRefreshing || !NetworkUtils.isLoggedIn()) {
            mInnerAdapter.clearStores();
        }

        // When logged out, cached items are not applied and stay in the cache.
        if (mCacheStoreCollection.size() > 0 && NetworkUtils.isLoggedIn()) {
            for (ECStoreCollection item : mCacheStoreCollection) {
                // fall back to the nested store's id when the collection has none
                String storeId;
                if (item == null) {
                    storeId = null;
                } else if (item.storeId != null) {
                    storeId = item.storeId;
                } else if (item.store != null) {
                    storeId = item.store.storeId;
                } else {
                    storeId = null;
                }
                // An id is added only when it is non-empty and absent from both the map and the
                // list, which keeps the two in step.
                if (!TextUtils.isEmpty(storeId) && !mInnerAdapter.storeCollections.containsKey(storeId)
                        && item != null && !mInnerAdapter.storeIds.contains(storeId)) {
                    mInnerAdapter.storeCollections.put(storeId, item);
                    mInnerAdapter.storeIds.add(storeId);
                }
            }
            mInnerAdapter.notifyDataSetChanged();
            // Cleared after copying so the next append does not add the same items again.
            mCacheStoreCollection.clear();
        }

        if (null != mFavoriteStoreListAdapterListenerRef) {
            FavoriteStoreListAdapterListener listener = mFavoriteStoreListAdapterListenerRef.get();
            if (null != listener) {
                // The count is reported even when nothing new was added.
                listener.onStoreListItemsCountChange(mInnerAdapter.getCount());
            }
        }

        if (isRefreshing) {
            // Later appends then add to the list instead of clearing it first.
            isRefreshing = false;
        }
    }

    @Override
    public void refreshData() {
        // A refresh request that arrives while a refresh is already running is ignored.
        if (!isRefreshing) {
            mInnerAdapter.clearStores();
            mFetchAllCollected = false;
            synchronized (mStartIndexLock) {
                mStartIndex = 1; // reset start index for refresh
            }
            super.refreshData();
        }

    }

    public void setStoreListReadyListener(FavoriteStoreListAdapterListener listener) {
        mFavoriteStoreListAdapterListenerRef = new WeakReference<FavoriteStoreListAdapterListener>(
                listener);
    }

    /**
     * INSERT puts a new store at the top and moves the next fetch offset up by one; REMOVE does
     * the reverse, with the offset kept at zero or above.
     */
    public void notifyDataItemChanged(ECDataCacheManager$DataChangeType type, ECStoreCollection storeCollection) {
        boolean shouldUpdate = false;

        if (ECDataCacheManager$DataChangeType.INSERT == type) {
            // An id already listed is ignored, so a repeated insert changes nothing.
            if (storeCollection != null && !mInnerAdapter.storeIds.contains(storeCollection.storeId)) {
                mInnerAdapter.storeCollections.put(storeCollection.storeId, storeCollection);
                mInnerAdapter.storeIds.add(0, storeCollection.storeId);
                shouldUpdate = true;
            }

            if (shouldUpdate) {
                synchronized (mStartIndexLock) {
                    mStartIndex = mStartIndex + 1;
                }
                mInnerAdapter.notifyDataSetChanged();
            }

        } else if (ECDataCacheManager$DataChangeType.REMOVE == type) {
            if (storeCollection != null && mInnerAdapter.storeIds.contains(storeCollection.storeId)) {
                mInnerAdapter.storeCollections.remove(storeCollection.storeId);
                mInnerAdapter.storeIds.remove(storeCollection.storeId);
                shouldUpdate = true;
            }

            if (shouldUpdate) {
                synchronized (mStartIndexLock) {
                    mStartIndex = Math.max(0, mStartIndex - 1);
                }
                mInnerAdapter.notifyDataSetChanged();
            }
        }
    }
}
