/*
 * Plain holder for a list of ECPriceRange entries, with no logic of its own.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECPriceRanges {
	public List<ECPriceRange> priceRange;
}
