/*
 * Receives the total voucher count once the first page has loaded.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface MyVoucherListAdapter$OnDataReadyListener {
        public void onDataReady(int totalCount);
}
