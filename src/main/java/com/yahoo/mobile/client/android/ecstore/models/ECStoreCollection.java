package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECStoreCollection extends ECDataModel {
	/**
	 * Kept as Object because the server sends either a plain string or a Tags object.
	 */
	public Object tags; // string or Tags
	public String storeId;
	public String description;
	public String itemCounts;
	public int itemCount;
	public int productTotalItemCount;
	public int ecouponCount;
	public ECProducts products;
	public ECStore store;
	public boolean isFavorite;
		
	public ECStoreCollection() {
		
	}

	/**
	 * store must be non-null. storeId and the store's item count are copied once and not kept in
	 * sync with later changes to store.
	 */
	public ECStoreCollection(ECStore store, boolean isFavorite) {
		this.store = store;
		this.storeId = store.storeId;
		this.itemCount = store.itemCount;
		this.isFavorite = isFavorite;
	}

	public static class Tags {
		List<String> tag;
	}
}
