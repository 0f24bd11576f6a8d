package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Callbacks from a voucher list: refresh done, its item count with its page index, and the
 * chosen filter title.
 */
public interface IVoucherListListener {

    public void onPullRefreshComplete();

    public void onVoucherListTotalCountChanged(int count, int pagerIndex);

    public void onFilterStateChanged(String selectedFilterTitle);
}
