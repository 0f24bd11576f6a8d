package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;

/**
 * The header's left (back) button goes back.
 */
class BaseSharedActivity$1 implements View.OnClickListener {
    final BaseSharedActivity activity;

    BaseSharedActivity$1(BaseSharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
