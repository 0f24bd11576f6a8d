/*
 * Switches the filter dialog's tab when one of the four tab buttons is clicked. It writes the
 * chosen tab into the fragment's data model, logs a tap event named after that tab, and then asks
 * the fragment to show the tab. The tab type is stored in the model at click time, not when the
 * dialog is confirmed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

// Handle the change of tab layout.
class ProductListFilterDialogFragment$TabChangeListener implements View.OnClickListener {
    final ProductListFilterDialogFragment fragment;

    ProductListFilterDialogFragment$TabChangeListener(ProductListFilterDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_tab_sort:
            // onCreateDialog opens on the model's tabType, so the tab clicked last is the one the
            // dialog opens on the next time it is built from this model.
            fragment.mFilterDataModel.tabType = FilterDataModel$TabType.FILTERDLG_TAB_SORT;
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("segments", fragment.getString(R.string.yi13n_link_name_sort),
                            null, null, null, 0, 0, null, null));
            break;
        case R.id.btn_tab_browse_mode:
            fragment.mFilterDataModel.tabType = FilterDataModel$TabType.FILTERDLG_TAB_BROWSE;
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("segments", fragment.getString(R.string.yi13n_link_name_browse),
                            null, null, null, 0, 0, null, null));
            break;
        case R.id.btn_tab_filter:
            fragment.mFilterDataModel.tabType = FilterDataModel$TabType.FILTERDLG_TAB_FILTER;
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("segments", fragment.getString(R.string.yi13n_link_name_price_filter),
                            null, null, null, 0, 0, null, null));
            break;
        case R.id.btn_tab_location:
            fragment.mFilterDataModel.tabType = FilterDataModel$TabType.FILTERDLG_TAB_LOCATION;
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("segments", fragment.getString(R.string.yi13n_link_name_location_filter),
                            null, null, null, 0, 0, null, null));
            break;
        }

        // An id outside the four tabs leaves tabType unchanged, so the current tab is simply shown
        // again.
        fragment.switchTab(fragment.mFilterDataModel.tabType);
    }
}
