/*
 * Web page fragment for a price promotion. The factory puts the promotion id, store id and link
 * URL into the arguments and sets the PRICE_PROMOTION page type. onCreate turns off the search
 * menu and reuses the point activity title string.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

/*
 * Shows the price promotion web page.
 */
@Deprecated
public class ECPricePromotionFragment extends ECWebPageFragment {

    public static ECPricePromotionFragment newInstance(String promotionId, String storeId, String url) {
        ECPricePromotionFragment fragment = new ECPricePromotionFragment();
        Bundle args = new Bundle();

        args.putString("promotion_id", promotionId);
        args.putString("store_id", storeId);
        // The URL is stored under the "link" key, alongside the two ids.
        args.putString("link", url);

        fragment.setArguments(args);
        fragment.mPageType = PageType.PRICE_PROMOTION;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);

        mTitle = getResources().getString(R.string.point_activity_title);
    }
}
