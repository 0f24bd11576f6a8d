package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Extension of the ECStores class that only contains stores that are online.
 * Stores being inserted or removed that are online are tracked. The order of the stores is kept
 * in the order of which it was inserted or deleted from the list. It is NOT by name, price, etc.
 */
public class ECBrowsedStores extends ECStores implements DataCollectionEditor<ECStore> {

	/** Contains store IDs for easy retrieving */
	private HashSet<String> mStoreIds;

	/** Contains offline stores */
	private ArrayList<ECStore> mOfflineStores;

	public ECBrowsedStores() {
		mStoreIds = new HashSet<String>();
		mOfflineStores = new ArrayList<ECStore>();
		total = 0;
		store = new ArrayList<ECStore>();
	}

	/**
	 * Shares the given store list, so closed stores removed here also disappear from the given
	 * ECStores. total starts from the given count and drops once per closed store.
	 */
	public ECBrowsedStores(ECStores stores) {
		mStoreIds = new HashSet<String>();
		mOfflineStores = new ArrayList<ECStore>();
		total = stores.total;
		start = stores.start;
		count = stores.count;
		store = stores.store;
		Iterator<ECStore> iter = store.iterator();
		ECStore tStore;
		while (iter.hasNext()) {
			tStore = iter.next();
			if (!tStore.isOpen) {
				// Store not open for browsing
				iter.remove();
				total--;
				mOfflineStores.add(tStore);
			}
		}
		// Clamped so the decrements never leave a negative count.
		if (total < 0) {
			total = 0;
		}
		// Built after filtering so the id set holds open stores only.
		buildStoreIdMap();
	}

	public List<ECStore> getOfflineStores() {
		return mOfflineStores;
	}

	private void buildStoreIdMap() {
		mStoreIds.clear();
		if (store != null) {
			for (ECStore tStore : store) {
				mStoreIds.add(tStore.storeId);
			}
		}
	}

	/**
	 * Check if an store ID exists in this collection
	 *
	 * @return True if the store exists, false otherwise
	 */
	public boolean hasStore(String storeId) {
		return mStoreIds.contains(storeId);
	}

	/**
	 * Returns the first case-insensitive match, or -1 when the list or id is null or nothing
	 * matches.
	 */
	private int getStoreIndex(String storeId) {
		int index = -1;
		if (store != null && storeId != null) {
			index = 0;
			for (ECStore tStore : store) {
				if (storeId.equalsIgnoreCase(tStore.storeId)) {
					return index;
				}
				index++;
			}
			index = -1;
		}
		return index;
	}

	@Override
	public boolean insertDataItem(ECStore dataItem) {
		// Set.add returns false for an id already present, which selects the move branch instead
		// of adding a second copy.
		if (mStoreIds.add(dataItem.storeId)) {
			// Add the store
			store.add(0, dataItem);
			total++;
			// Check if the size is over 20 stores
			if (store.size() > 20) {
				// The newest entry is at index 0, so the oldest is dropped and its id leaves the
				// set.
				ECStore removedStore = store.remove(store.size() - 1);
				total--;
				mStoreIds.remove(removedStore.storeId);
			}
		} else {
			// Move the store
			int index = getStoreIndex(dataItem.storeId);
			if (index >= 0) {
				store.remove(index);
			}
			// A move changes neither total nor the id set.
			store.add(0, dataItem);
		}
		return true;
	}

	@Override
	public ECStore removeDataItem(ECStore dataItem) {
		ECStore tStore = null;
		// Returns null and changes nothing when the id is not in the list.
		int index = getStoreIndex(dataItem.storeId);
		if (index >= 0) {
			tStore = store.remove(index);
			if (store != null) {
				total--;
				mStoreIds.remove(dataItem.storeId);
			}
		}
		if (total < 0) {
			total = 0;
		}
		return tStore;
	}
}
