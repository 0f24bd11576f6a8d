package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategoryTopStores;
import com.yahoo.mobile.client.android.ecstore.models.ECDetailedStore;
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLike;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLikeCollection;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Endless adapter listing recommended stores: stores the user might like and
 * top stores of the stored categories, mixed in random order. A "view also view"
 * row with related stores can be inserted below a store row.
 * */
public class RecommendedStoreListAdapterV2 extends EndlessAdapter {
	
	/**
	 * Type of a row in the list.
	 * */
	public enum DATA_TYPE {
		/** Data Type: Store Might Like  */
		DATA_TYPE_STORE_MIGHT_LIKE,
		/** Data Type: Store Picked (Top 5) */
		DATA_TYPE_STORE_TOP_FIVE_CATEGORY,
		/** Data Type: Related Store (View Also View) */
		DATA_TYPE_VIEW_ALSO_VIEW
	}
	
	/** Hash codes of the rows that already have a view also view row below them */
	private final Set<Integer> mHasViewAlsoViewStoreSet = new HashSet<Integer>();
	
	/** Keep track of store is already shown in recommended list already , to avoid duplicate */ 
	Set<String> mUsedStoreIdSet;
	
	/** Temporary holder for recommendation data, this holds all the StoreMightLike and TopStore rows */
	List<RecommendedStoreData> mTempRecommendedData;
	
	/** Listener object */
	public static interface RecommendedStoreListAdapterListener {
		/**
		 * Callback when the collection state of a store changes.
		 * 
		 * @param parentView View of the store.
		 * @param store Store associated with the view.
		 * @param added True when the store was added to the collection, false when removed.
		 * 
		 * */
		void onStoreCollectionChanged(View parentView, ECStore store, boolean added);
		/**
		 * Callback with the total number of store list items.
		 *  */
		void onStoreListItemsTotalCountReady(int itemCount);
		/**
		 * Callback when the store list is ready.
		 *
		 * */
		void onStoreListReady();
		/**
		 * Callback when user tap on View also view item.
		 * */
		void onStoreViewAlsoViewItemClick(View forView, ECStore hostStore, ECStore relatedStore);
	} 

	/**
	 * A row of the list: its type and its data.
	 *
	 * */
	public static class RecommendedStoreData {
		DATA_TYPE dataType;
		Object data;
		public RecommendedStoreData(DATA_TYPE dataType, Object data) {
			super();
			this.dataType = dataType;
			this.data = data;
		}
		
		/**
		 * Returns the store only for might-like and top-five rows; view also view rows and rows
		 * with null data give null.
		 */
		final public ECStore getStore() {
			if(data != null) {
				if(dataType == DATA_TYPE.DATA_TYPE_STORE_MIGHT_LIKE ) {
					return ((ECStoreMightLike)data).store;
				}
				if(dataType == DATA_TYPE.DATA_TYPE_STORE_TOP_FIVE_CATEGORY) {
					return ((ECDetailedStore)data).store;
				}
			}
				return null;
		}
	}
	
	/** Data of a view also view row: the store and its related stores. */
	public static class StoreViewAlsoViewData {
		public StoreViewAlsoViewData(ECStore store,
				ECRelatedStoreCollection collection) {
			super();
			this.store = store;
			this.collection = collection;
		}
		ECStore store;
		ECRelatedStoreCollection collection;
	}
	
	/**
	 * Wrapped adapter holding the rows of the list.
	 * */
	private InnerRecommendedStoreListAdapter mInnerAdapter;
	
	/** Whether all the data of each source has been fetched. */
	volatile boolean mFetchAllStoreMightLike = false;
	volatile boolean mFetchAllRecommendedStore = false;
	/**
	 * Initialize Recommended Store List adapter
	 *
	 * */
	public RecommendedStoreListAdapterV2(Activity context) {
		super(context, new InnerRecommendedStoreListAdapter(context));
		// The wrapped adapter is the one passed to super, so this cast always succeeds.
		mInnerAdapter = (InnerRecommendedStoreListAdapter)this.getWrappedAdapter();
		
		// data structures
		mTempRecommendedData = Collections.synchronizedList(new ArrayList<RecommendedStoreData>());
		
		// Both lists are synchronized because the two background tasks in cacheInBackground add to
		// them at the same time.
		mUsedStoreIdSet = Collections.synchronizedSet(new HashSet<String>());
	}

	/**
	 * Setup callback.
	 * 
	 * @param listener
	 *            	call back listener
	 * */
	public void setRecommendedStoreListAdapterListener(final RecommendedStoreListAdapterListener listener) {
		// The listener is held weakly, so the caller must keep its own reference or callbacks
		// silently stop.
		mInnerAdapter.listenerRef = new WeakReference<RecommendedStoreListAdapterListener>(listener);
	}
	
	/**
	 * Display view also view 
	 * 
	 * 
	 * */
	public void displayViewAlsoView(RecommendedStoreData currentToStoreMightLike, ECRelatedStoreCollection collection) {
		// store of the row the related stores belong to
		ECStore currentStore = currentToStoreMightLike.getStore();
		// Keyed by the row object's hashCode, so each row gets at most one view also view row and
		// repeated calls for the same row do nothing.
		if(!mHasViewAlsoViewStoreSet.contains(currentToStoreMightLike.hashCode())) {
			// insert view also view row into current position+1;
			int curPosition = mInnerAdapter.getPosition(currentToStoreMightLike) + 1;
			if(curPosition > 0) {
				mInnerAdapter.insert(new RecommendedStoreData( DATA_TYPE.DATA_TYPE_VIEW_ALSO_VIEW, 
						new StoreViewAlsoViewData(currentStore, collection)), curPosition);
				mInnerAdapter.notifyDataSetChanged();
			}
			// The mark stays until a refresh clears it in appendCachedData.
			mHasViewAlsoViewStoreSet.add(currentToStoreMightLike.hashCode());
		}

	}
	
	/**
	 * Check if the current data has view also view
	 * */
	public boolean hasViewAlsoView(RecommendedStoreData storeMightLike) {
		return mHasViewAlsoViewStoreSet.contains(storeMightLike.hashCode());
	}
    
    @Override
    protected Animation getPendingViewAnimation() {
        return null;
    }

	/**
	 * Set by refreshData and passed to both client queries; appendCachedData resets it, so only
	 * the first load after a refresh forces an update.
	 */
	volatile boolean mForceUpdate = false;
	
	/**
	 * Gets list of store by invoking API from background
	 * 
	 * */
	@Override
	protected boolean cacheInBackground() throws InterruptedException, ExecutionException {
		
	   	// Without network nothing is queried, but false is still returned and appendCachedData
	   	// still runs.
	   	if (!NetworkUtils.isNetworkAvailable()) {
    		ECLog.logDebug("ec_yql", activity.getString(R.string.alert_internet_connection_not_found));
       	} else {
       		// Both sources are queried in parallel on the thread pool and write into the shared
       		// synchronized set and list.
       		YQLAsyncTask<Void, Void, Void> updateStoreMightLikeTask = new YQLAsyncTask<Void, Void, Void>() {
       			
       			@Override
       			protected Void doInBackground(Void... params) {
       				// Each source is queried once, until refreshData resets its flag.
       				if(!mFetchAllStoreMightLike) {
	    				ECStoreMightLikeCollection collection = client.getStoreMightLike(mForceUpdate);
	    				if(collection != null && collection.result != null) {
	    					for(ECStoreMightLike dataInList : collection.result) {
	    						// do not process store within favorite
	    						if(dataInList.store != null && !dataInList.store.getIsFavorite() && !mUsedStoreIdSet.contains(dataInList.store.storeId)) {
	    							mUsedStoreIdSet.add(dataInList.store.storeId);
		   							mTempRecommendedData.add( new RecommendedStoreData(DATA_TYPE.DATA_TYPE_STORE_MIGHT_LIKE, dataInList));
	    						}
	    					}
	    				}
						// Set even when the response is null, so this source is not queried again
						// until refreshData.
						mFetchAllStoreMightLike = true;
       				}
       				return null;
       			}
    		};
    		updateStoreMightLikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		
    		YQLAsyncTask<Void, Void, Void> fetchTopStoreTask = new YQLAsyncTask<Void, Void, Void>() {
    			@Override
    			protected Void doInBackground(Void... params) {
    				if(!mFetchAllRecommendedStore) {
	    				List<String> storedCategoryList = PreferenceUtils.getCategoryPersonalization();
	    		   		// Fallback categories used when none are stored or the stored list is
	    		   		// empty.
	    		   		if(storedCategoryList == null || storedCategoryList.size() ==0) {
	    		   			// if the initial category does not present, hard-coding to a temp list
	    		   			storedCategoryList = new ArrayList<String>();
	    		   			storedCategoryList.add("152981801"); 
	    		   			storedCategoryList.add("152982533"); 
	    		   			storedCategoryList.add("152983413");
	    		   			storedCategoryList.add("152982144");  		   			
	    		   		}
	    		   		
	    				// query top stores of the categories
	   					ECCategoryTopStores topStoresResponse = client.getCategoryTopStores(storedCategoryList, mForceUpdate);
	   					if(topStoresResponse != null) {
	   						for(ECDetailedStore dataInList : topStoresResponse.getAllDetailedStores()) {
	   							if(dataInList.store != null && !dataInList.store.getIsFavorite() && !mUsedStoreIdSet.contains(dataInList.store.storeId)) {
	   								mUsedStoreIdSet.add(dataInList.store.storeId);
		   							mTempRecommendedData.add( new RecommendedStoreData(DATA_TYPE.DATA_TYPE_STORE_TOP_FIVE_CATEGORY, dataInList));
	   							}
	   						}
	   					}

						mFetchAllRecommendedStore = true;
    				}
					return  null;
    			}
    		};
    		fetchTopStoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		
    		// Blocks this background thread until both tasks end, so appendCachedData sees rows
    		// from both sources; a failure in a task is rethrown as ExecutionException.
    		updateStoreMightLikeTask.get();
    		fetchTopStoreTask.get();
       	}

	   	// no further pages
		return false;
	}
	
	@Override
	protected synchronized void appendCachedData() {


		// On refresh the old rows and their view also view marks are dropped before the new rows
		// are added.
		if(isRefreshing) {
			mInnerAdapter.clear();
			mHasViewAlsoViewStoreSet.clear();
		}

		if(mTempRecommendedData != null && !mTempRecommendedData.isEmpty()) {
			// Shuffling mixes the two sources; the temporary list is cleared afterwards so the
			// rows are not added twice.
			Collections.shuffle(mTempRecommendedData);
			mInnerAdapter.addAll(mTempRecommendedData);
			mTempRecommendedData.clear();
		}
		
		mForceUpdate = false;
		
		int totalItems = mInnerAdapter.getCount();
		if(mInnerAdapter.listenerRef != null) {
			RecommendedStoreListAdapterListener  listener = mInnerAdapter.listenerRef.get();
			if(listener != null ) {
				listener.onStoreListItemsTotalCountReady(totalItems);
			}
		}
		// Called even when nothing was added, so the listener is told the list is ready on empty
		// results too.
		mInnerAdapter.notifyStoreListReady();

		if(isRefreshing) {
			isRefreshing = false;
		}
	}
	
	/**
	 * Refresh all the data 
	 * */
	@Override
	public void refreshData() {

		// Ignored while a refresh is pending; otherwise the used ids and fetch flags are reset so
		// both sources are queried again with a forced update.
		if(!isRefreshing) {
			mForceUpdate = true;
			mUsedStoreIdSet.clear();
			mFetchAllStoreMightLike = false;
			mFetchAllRecommendedStore = false;
			super.refreshData();
		}
	}
}
