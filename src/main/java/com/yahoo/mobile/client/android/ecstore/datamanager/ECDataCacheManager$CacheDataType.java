/*
 * Keys naming each cache slot; ECDataCacheManager creates one sub manager per value.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

public enum ECDataCacheManager$CacheDataType {
	SHOPPINGCART_LIST,
	COLLECTION_STORE,
	RECENT_BROWSED_STORE,
	RECENT_BROWSED_PRODUCT,
	COLLECTION_STORE_IDS,
	PRODUCT_COLLECTION_ID_LIST
}
