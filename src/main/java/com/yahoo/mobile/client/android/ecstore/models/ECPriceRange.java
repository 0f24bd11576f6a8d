/*
 * Plain holder for one price range, storing its item count and its max and min prices as ints,
 * with no logic.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECPriceRange {
	public int itemCount;
	public int maxPrice;
	public int minPrice;
}
