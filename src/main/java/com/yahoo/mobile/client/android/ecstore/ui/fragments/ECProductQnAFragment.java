/*
 * Shows a product's Q&A web page through the base web page fragment, zoomable and fitted to the
 * screen width. newInstance stores the product id and sets the page type. For this page type,
 * showWebPage loads the page only when a product id is present. logScreen reports the page view
 * with the product id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

/**
 * Web page of the product QnA.
 */
public class ECProductQnAFragment extends ECWebPageFragment {


    /**
     * The product id may be null; showWebPage then skips loading.
     */
    public static ECProductQnAFragment newInstance(String productId) {

        ECProductQnAFragment fragment = new ECProductQnAFragment();
        Bundle args = new Bundle();
        args.putString("product_id", productId);
        fragment.setArguments(args);
        // The page type is set on the instance rather than stored in the Bundle.
        fragment.mPageType = ECWebView.PageType.PRODUCT_QNA;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mTitle = getResources().getString(2131231441);
    }

    @Override
    protected void logScreen() {
        // The product id is read with a null default if it is absent.
        Bundle args = getArguments();
        YI13NTracker.trackScreen(YI13NTracker.itemQna, 
                    new ECScreenParams(null,
                            args.getString("product_id", null), null));
        
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.itemQna).withLoginStatus().withBcookie());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Initial scale 100 with overview mode and a wide viewport fits the page to the screen
        // width; pinch zoom stays on while the on-screen zoom buttons are hidden.
        WebSettings seting = mWebView.getSettings();
        mWebView.setInitialScale(100);
        seting.setLoadWithOverviewMode(true);
        seting.setUseWideViewPort(true);
        seting.setBuiltInZoomControls(true);
        seting.setDisplayZoomControls(false);

        return rootView;
    }
    
    @Override
    protected void showWebPage(Bundle args, ECWebView.PageType pageType) {
        // For Q&A pages a missing product id means nothing loads; other page types go to the base
        // class as they are.
        if (pageType == ECWebView.PageType.PRODUCT_QNA) {
            if (args.getString("product_id", null) != null) {
                super.showWebPage(args, pageType);
            }
        } else {
            super.showWebPage(args, pageType);
        }
    }

}
