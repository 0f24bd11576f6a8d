/*
 * Web-page fragment that shows a product's details, either from HTML passed in its arguments or by
 * letting the base web-page fragment load the page by product id. The factories store the product
 * id, optional details JSON and optional HTML in the arguments and set the page type. logScreen
 * parses the details JSON only to fill tracking parameters, onCreateView adjusts zoom settings on
 * the web view the superclass builds, and showWebPage picks the content source.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

public class ECProductDetailsFragment extends ECWebPageFragment {

    /**
     * Same literal as the freebies fragment's details key; the bundle lookup depends on the exact
     * spelling.
     */
    static final String ARG_PRODUCTDETAILS = "prodcutDetails";

    public static ECProductDetailsFragment newInstance(
            String productId, String productDetails, String htmlContent) {
        ECProductDetailsFragment f = new ECProductDetailsFragment();

        Bundle args = new Bundle();
        args.putString("product_id", productId);
        args.putString(ARG_PRODUCTDETAILS, productDetails);
        // The HTML key is left out when null, so showWebPage reads null and falls back to loading
        // by product id.
        if (htmlContent != null)
            args.putString("product_html_content", htmlContent);

        f.setArguments(args);

        // Specify the page type of this fragment
        f.mPageType = ECWebView.PageType.PRODUCT_DETAILS;

        return f;
    }

    /**
     * Omits the details JSON, so logScreen has no seller, category or name to parse from the
     * arguments.
     */
    public static ECProductDetailsFragment newInstance(
            String productId, String htmlContent) {
        ECProductDetailsFragment f = new ECProductDetailsFragment();

        Bundle args = new Bundle();
        args.putString("product_id", productId);
        if (htmlContent != null)
            args.putString("product_html_content", htmlContent);
        f.setArguments(args);

        // Specify the page type of this fragment
        f.mPageType = ECWebView.PageType.PRODUCT_DETAILS;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mTitle = getResources().getString(R.string.ec_product_details);
    }

    @Override
    protected void logScreen() {
        // Relies on the arguments set by newInstance; a fragment built without them would fail
        // here.
        String productDetailJsonStr = getArguments().getString(ARG_PRODUCTDETAILS);
        ECProductDetails productDetails = ECProductDetails.parseArgument(productDetailJsonStr, ECProductDetails.class);
        String sellerId = null;
        String categoryId = null;
        String itemName = null;
        if (productDetails != null) {
            sellerId = productDetails.storeId;
            itemName = productDetails.getProductName();
            categoryId = productDetails.getStoreCategoryIdString();
        }

        String mitmId = getArguments().getString("product_id", null);

        YI13NTracker.trackScreen(YI13NTracker.itemDetails,
        		new ECScreenParams(null, (mitmId != null) ? mitmId : null, null),
        		new ECSellerParams()
        		.withPt("itempage")
        		.withPst("details")
        		.withAPt("itempage")
        		.withCategoryId(categoryId)
        		.withSeller(sellerId)
        		.withMitmId(mitmId)
        		.withItemName(itemName));
    	
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
        		.withScreen(YI13NTracker.itemDetails)
        		.withLoginStatus()
        		.withBcookie());      
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Setup ProductDetail-related WebView settings
        View ProductDetailsLayout = super.onCreateView(inflater, container,
                savedInstanceState);

        // mWebView is created by super.onCreateView, so these settings must come after that call.
        WebSettings webSettings = mWebView.getSettings();

        // Starts at 100 percent, fits wide content to the screen through the overview mode and
        // wide viewport, and allows pinch zoom without on-screen zoom buttons.
        mWebView.setInitialScale(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        return ProductDetailsLayout;
    }

    @Override
    protected void showWebPage(Bundle extras, ECWebView.PageType pageType) {
        if (pageType == ECWebView.PageType.PRODUCT_DETAILS) {
            String productId = extras.getString("product_id", null);
            String htmlContent = extras.getString("product_html_content", null);
            
            // Passed-in HTML takes priority over the product id; if both are null nothing is
            // loaded.
            if (htmlContent != null) { // use html content from arguments
                ECWebView webView = mWebView;
                webView.pageType = pageType;
                ECLog.d("ec_web", "loadHtmlData()");
                if (htmlContent != null) {
                    webView.pageLoaded = true;
                    // Relative links in the HTML resolve against the base URL plus
                    // "productdetail/".
                    webView.loadDataWithBaseURL(ECWebView.baseUrl + "productdetail/", htmlContent,
                            "text/html", "UTF-8", null);
                }
                // hide the loading UI after 2.5 sec
                mWebView.postDelayed(new ECRunnable(this) {
                    @Override
                    public void runWith(Object obj) {
                        ECProductDetailsFragment fragment = (ECProductDetailsFragment)obj;
                        // The delayed callback may run after the fragment is gone, so it only
                        // touches the loading UI while the fragment is still valid.
                        if (fragment == null || !fragment.isValid())
                            return;
                        fragment.toggleLoadingUI(false);
                    }
                }, 2500L);
            } else if (productId != null) { // use productId from arguments
                super.showWebPage(extras, pageType);
            }
        } else {
            super.showWebPage(extras, pageType);
        }
    }
}
