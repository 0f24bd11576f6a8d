/*
 * Shows a store's evaluation page in the inherited web view. The store id comes from the fragment
 * arguments, and onCreateView sets the web view up for a zoomable, page-width layout. showWebPage
 * loads the evaluation page only when the arguments hold a store id, while other page types go
 * straight to the parent class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

public class ECStoreEvaluationPage extends ECWebPageFragment {

	private String mStoreId;

	public static ECStoreEvaluationPage newInstance(String storeId) {
		ECStoreEvaluationPage fragment = new ECStoreEvaluationPage();

		Bundle args = new Bundle();
		args.putString("store_id", storeId);
		fragment.setArguments(args);

		fragment.mPageType = PageType.STORE_EVALUATION;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableSearchMenu(false);
		mTitle = getString(R.string.ec_evaluation_title);
		// Read from the arguments that newInstance filled, and sent as the screen's tracking
		// parameter.
		mStoreId = getArguments().getString("store_id");
	}

	@Override
	protected void logScreen() {
		// Tracked under the voucherDetailsAlt screen with the store id as the middle screen
		// parameter.
		YI13NTracker.trackScreen(YI13NTracker.voucherDetailsAlt,
				new ECScreenParams(null, mStoreId, null));
		FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
				.withScreen(YI13NTracker.voucherDetailsAlt)
				.withLoginStatus()
				.withBcookie());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);

		// mWebView exists only after super.onCreateView, so these settings must come after that
		// call.
		WebSettings webSettings = mWebView.getSettings();

		// Starts at 100% scale. Overview mode with a wide viewport fits the page width to the
		// screen, and built-in zoom stays on with its on-screen buttons hidden, leaving pinch
		// zoom.
		mWebView.setInitialScale(100);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		return root;
	}

	@Override
	protected void showWebPage(Bundle args, PageType pageType) {
		// Without a store id the evaluation page loads nothing at all.
		if (pageType == PageType.STORE_EVALUATION) {
			// Check for store ID then pass to parent class.
			if (args.getString("store_id", null) != null) {
				super.showWebPage(args, pageType);
			}
		} else {
			super.showWebPage(args, pageType);
		}
	}
}
