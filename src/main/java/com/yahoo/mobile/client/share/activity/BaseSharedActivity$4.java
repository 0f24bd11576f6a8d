package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;

/**
 * The header's right cancel button cancels the screen.
 */
class BaseSharedActivity$4 implements View.OnClickListener {
    final BaseSharedActivity activity;

    BaseSharedActivity$4(BaseSharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
