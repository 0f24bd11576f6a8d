/*
 * Lets the stream fragment drive each voucher list page without knowing its type. Through it the
 * fragment reads the page's search model, category, preloaded sub-categories and filter text;
 * pushes the shared filter and the header's scroll offset into the page; triggers a refresh; and
 * attaches or detaches the listener that only the selected page holds.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.IVoucherListListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;

import java.util.List;

public interface ECVoucherStreamFragment$IVoucherSubStream {
    ECSearchDataModel getSearchDataModel();

    String getCategoryId();

    List<ECCategory> getPreloadSubCategories();

    void doRefresh();

    void applyFilterIfRequired(FilterDataModel dataModel);

    void adjustScroll(int y);

    String getFilterStateText();

    void setListener(IVoucherListListener listener);

    void onFilterChanged();
}
