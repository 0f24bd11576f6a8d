/*
 * Shows a promotion as a web page, using the promotion and store ids from its arguments. Two
 * factories build those arguments: one also records the promotion type and name, and the other
 * records whether the page was opened from an external link. That flag, read in onCreate, makes
 * the back button finish the whole activity; otherwise onBackPressed reports the press as
 * unhandled.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

/**
 * Fragment that displays the promotion details in a web page.
 */
@Deprecated
public class ECPromotionDetailsFragment extends ECWebPageFragment {

    private static final String ARG_PROMOTION_TYPE = "promotionType";
    private static final String ARG_PROMOTION_NAME = "promotionName";

    /**
     * True only when the three-argument factory was given true; getBoolean defaults to false for
     * fragments built by the other factory.
     */
    private boolean mIsFromExternalLink; 

    /**
     * The promotion name stored here is later sent with the screen-tracking event.
     */
    public static ECPromotionDetailsFragment newInstance(String promotionId, String promotionType, String promName, String storeId) {
        ECPromotionDetailsFragment fragment = new ECPromotionDetailsFragment();
        Bundle b = new Bundle();
        b.putString("promotion_id", promotionId);
        b.putString(ARG_PROMOTION_TYPE, promotionType);
        b.putString(ARG_PROMOTION_NAME, promName);
        b.putString("store_id", storeId);
        fragment.setArguments(b);
        fragment.mPageType = ECWebView.PageType.PROMOTION;
        return fragment;
    }

    /**
     * Same as passing false for the external-link flag.
     */
    public static ECPromotionDetailsFragment newInstance(String promotionId, String storeId) {
        return newInstance(promotionId, storeId, false);
    }
    
    public static ECPromotionDetailsFragment newInstance(String promotionId, String storeId, boolean isFromExternalLink) {
        ECPromotionDetailsFragment fragment = new ECPromotionDetailsFragment();
        Bundle b = new Bundle();
        b.putString("promotion_id", promotionId);
        b.putString("store_id", storeId);
        b.putBoolean("isFromExternalLink", isFromExternalLink);
        fragment.setArguments(b);
        fragment.mPageType = ECWebView.PageType.PROMOTION;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mTitle = getResources().getString(R.string.ec_title_promotion);
        mIsFromExternalLink = getArguments().getBoolean("isFromExternalLink", false);
    }

    @Override
    protected void logScreen() {
        // The promotion name is null for fragments built without it, which the getString default
        // allows.
        YI13NTracker.trackScreen(YI13NTracker.promotionsWeb, new ECScreenParams(null, null, null),
                new ECSellerParams().withPt("seller").withPst("prom").withAPt("seller").withSeller(getArguments().getString("store_id", null))
                        .withPromotionType("promotion").withPromotionId(getArguments().getString("promotion_id", null))
                        .withPromotionName(getArguments().getString(ARG_PROMOTION_NAME, null)));
    }
    
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Finishing the activity consumes the press; returning false leaves the press for other
        // handling.
        if (mIsFromExternalLink) {
            getActivity().finish();
            handled = true;
        }
        return handled;
    }
}
