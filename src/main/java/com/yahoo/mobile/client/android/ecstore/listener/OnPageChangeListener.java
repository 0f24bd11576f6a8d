package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

/**
 * Told which page a pager showing a model's pages has moved to, so the page can be shown again
 * when the pager is rebuilt.
 */
public interface OnPageChangeListener {
    void onPageSelected(ECDataModel model, int position);
}
