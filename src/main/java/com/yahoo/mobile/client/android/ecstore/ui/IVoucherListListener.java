package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Callbacks from a voucher list: refresh done, redeemed and available counts, and the chosen
 * filter title.
 */
public interface IVoucherListListener {

    public void onPullRefreshComplete();

    public void onVoucherListTotalCountChanged(int redemeedVoucherCount, int availableVoucherCount);

    public void onFilterStateChanged(String selectedFilterTitle);
}
