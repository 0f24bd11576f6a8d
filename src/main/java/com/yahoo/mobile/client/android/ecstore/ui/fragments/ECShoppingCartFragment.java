/*
 * Opens the shopping cart or the "buy next" cart as a web page. newInstance chooses the page type
 * from isBuyNext and stores the store id and item count as strings in the arguments. onCreate
 * picks the title from that type. logScreen tracks the screen with the stored values and starts a
 * Flurry view event, which toggleLoadingUI ends once loading stops.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

public class ECShoppingCartFragment extends ECWebPageFragment {
	public static ECShoppingCartFragment newInstance(String storeId,
			boolean isBuyNext, int itemCount) {

		ECShoppingCartFragment fragment = new ECShoppingCartFragment();

		Bundle args = new Bundle();
		args.putString("store_id", storeId);
		// Stored as a string because logScreen reads it back with getString for withItemCount.
		args.putString("item_count", String.valueOf(itemCount));

		fragment.setArguments(args);

		// The page type is set on the new object itself rather than in the arguments bundle.
		if (!isBuyNext) {
			fragment.mPageType = PageType.SHOPPINGCART;
		} else {
			fragment.mPageType = PageType.BUYNEXT;
		}

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No search menu on cart pages.
		enableSearchMenu(false);

		if (mPageType == PageType.SHOPPINGCART) {
			mTitle = getResources().getString(R.string.ec_shoppingcart_title);
		} else if (mPageType == PageType.BUYNEXT) {
			mTitle = getResources().getString(
					R.string.ec_shoppingcart_title_buynext);
		}
	}

	@Override
	protected void logScreen() {
		// The cart id reported is "0" for the shopping cart and "1" for buy next.
		YI13NTracker
				.trackScreen(
						YI13NTracker.shoppingCartWeb,
						new ECScreenParams(),
						new ECSellerParams()
								.withPt("shoppingcart")
								.withAPt("shoppingcart")
								.withSeller(getArguments().getString("store_id", null))
								.withCartId(
										mPageType == PageType.SHOPPINGCART ? "0"
												: "1")
												.withItemCount(getArguments().getString("item_count", null)));
		// Opens the Flurry view event that toggleLoadingUI ends.
		FlurryTracker.logEventOnce("shoppingcart_view_classic", new ECFlurryParams()
		.withScreen(YI13NTracker.shoppingCartWeb)
		.withLoginStatus()
		.withBcookie());
	}

	@Override
	protected void toggleLoadingUI(boolean isLoading) {
		super.toggleLoadingUI(isLoading);
		// Runs on every switch to not-loading, so each finished load ends the view event again.
		if (!isLoading) {
			FlurryTracker.endEvent("shoppingcart_view_classic", new ECFlurryParams()
			.withScreen(YI13NTracker.shoppingCartWeb)
			.withLoginStatus()
			.withBcookie());
		}
	}
}
