/*
 * Shows a product's details inside a web view with its own back button, reusing the
 * product-details fragment's web loading. The factory stores the product id and, when given, the
 * product details and HTML content in the arguments. onCreateView passes those arguments to
 * showWebPage unless preferences say to skip loading. It then sets up the web view for zoomable,
 * page-fitting display, and the back button forwards to the activity's back handling.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class ECPromotionProductDetailFragment extends ECProductDetailsFragment {
    
    public static ECPromotionProductDetailFragment newInstance(String productId, String prodcutDetails, String html) {
        ECPromotionProductDetailFragment fragment = new ECPromotionProductDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        // Optional values are left out of the bundle when null, rather than stored as null
        // entries.
        if (prodcutDetails != null)
            bundle.putString("prodcutDetails", prodcutDetails);
        if (html != null) {
            bundle.putString("product_html_content", html);
        }
        fragment.setArguments(bundle);
        fragment.mPageType = ECWebView.PageType.PRODUCT_DETAILS;

        return fragment;
    }

    public static ECPromotionProductDetailFragment newInstance(String productId, String html) {
        return newInstance(productId, null, html);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_fragment_promotion_product_detail, container, false);

        // get the web view and attach the event listener
        mWebView = (ECWebView) ViewUtils.findView(view, R.id.ec_product_details_web_view);
        mWebView.setOnECWebViewEventListener(this);

        // let the progress bar be displayed
        mProgressBar = ViewUtils.inflateVisibleStub((ViewStub) view.findViewById(R.id.view_stub_persistent_progress));

        // When loading is skipped, the title is not set here either.
        if (!PreferenceUtils.shouldSkipWebPageLoad()) {
            showWebPage(getArguments(), mPageType);
            setTitle(getTitle());
        }

        WebSettings settings = mWebView.getSettings();
        // An initial scale of 100 shows the page at full size, and overview mode with a wide
        // viewport lets wide content fit the screen width.
        mWebView.setInitialScale(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        view.findViewById(R.id.promotion_product_back).setOnClickListener(new BackClickListener(this));
        return view;
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(YI13NTracker.storePromotionsDetails).withLoginStatus().withBcookie());
    }

    /**
     * A static nested class that holds the fragment explicitly, so the listener does not capture
     * an implicit outer reference.
     */
    static class BackClickListener implements View.OnClickListener {
                final ECPromotionProductDetailFragment fragment;



    BackClickListener(ECPromotionProductDetailFragment f)
     {
       super();
                fragment = f;

    }


                public void onClick(View view)
     {
      // Routes to the activity so that the same back handling runs as for the hardware key.
      fragment.getActivity().onBackPressed();
            }
            }
}
