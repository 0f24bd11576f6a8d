package com.yahoo.mobile.client.share.sidebar.util;

/**
 * Told of taps on the identity popup's rows; item is the row's identity holder.
 */
public interface AccountItemListener {

    void onAccountItemClick(Object item);
}
