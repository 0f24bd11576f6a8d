package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Extension of the ECProducts class that only contains products that are online.
 * Products being inserted or removed that are online are tracked. The order of the products is kept
 * in the order of which it was inserted or deleted from the list. It is NOT by name, price, etc.
 *
 */
public class ECBrowsedProducts extends ECProducts implements DataCollectionEditor<ECProduct> {

	/** Contains product IDs for easy retrieving */
	private HashSet<String> mProductIds;

	/** Contains offline products */
	private ArrayList<ECProduct> mOfflineProducts;

	public ECBrowsedProducts() {
		mProductIds = new HashSet<String>();
		mOfflineProducts = new ArrayList<ECProduct>();
		product = new ArrayList<ECProduct>();
		total = 0;
	}

	/**
	 * Shares the given product list instead of copying it, so products removed here also disappear
	 * from the given ECProducts. Removed products move to the offline list, and total ends as the
	 * number kept.
	 */
	public ECBrowsedProducts(ECProducts products) {
		mProductIds = new HashSet<String>();
		mOfflineProducts = new ArrayList<ECProduct>();
		product = products.product;
		total = product.size();
		Iterator<ECProduct> iter = product.iterator();
		ECProduct tProduct;
		while (iter.hasNext()) {
			tProduct = iter.next();
			int statusType = tProduct.getProductStatusType();
			// Only online products, in stock or not, are kept for browsing
			if (!(statusType == ECProduct.PRODUCT_STATUS_ONLINE || statusType == ECProduct.PRODUCT_STATUS_ONLINE_NOSTOCK)) {
				// Product not valid for browsing
				iter.remove();
				total--;
				mOfflineProducts.add(tProduct);
			}
		}
		// Built after filtering so the id set holds online products only.
		buildProductIdMap();
	}

	public List<ECProduct> getOfflineProducts() {
		return mOfflineProducts;
	}

	private void buildProductIdMap() {
		mProductIds.clear();
		if (product != null) {
			for (ECProduct tProduct : product) {
				mProductIds.add(tProduct.productId);
			}
		}
	}

	/**
	 * Check if an product ID exists in this collection
	 *
	 * @return True if the product exists, false otherwise
	 */
	public boolean hasProduct(String productId) {
		return mProductIds.contains(productId);
	}

	/**
	 * Returns the first case-insensitive match, or -1 when the list or id is null or nothing
	 * matches.
	 */
	private int getProductIndex(String productId) {
		int index = -1;
		if (product != null && productId != null) {
			index = 0;
			for (ECProduct tProduct : product) {
				if (productId.equalsIgnoreCase(tProduct.productId)) {
					return index;
				}
				index++;
			}
			index = -1;
		}
		return index;
	}

	@Override
	public boolean insertDataItem(ECProduct dataItem) {
		// Set.add returns false for an id already present, which selects the move branch instead
		// of adding a second copy.
		if (mProductIds.add(dataItem.productId)) {
			// Add the product
			product.add(0, dataItem);
			total++;
			// Check if the size is over 20 products
			if (product.size() > 20) {
				// The newest entry is at index 0, so the oldest is dropped. Its id leaves the set
				// as well, so it can be added again later.
				ECProduct removedProduct = product.remove(product.size() - 1);
				total--;
				mProductIds.remove(removedProduct.productId);
			}
		} else {
			// Move the product
			int index = getProductIndex(dataItem.productId);
			if (index >= 0) {
				product.remove(index);
			}
			// A move changes neither total nor the id set.
			product.add(0, dataItem);
		}
		return true;
	}

	@Override
	public ECProduct removeDataItem(ECProduct dataItem) {
		ECProduct tProduct = null;
		// Returns null and changes nothing when the id is not in the list.
		int index = getProductIndex(dataItem.productId);
		if (index >= 0) {
			tProduct = product.remove(index);
			if (tProduct != null) {
				total--;
				mProductIds.remove(dataItem.productId);
			}
		}
		return tProduct;
	}
}
