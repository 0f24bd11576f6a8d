package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;

/**
 * The header's right button ends the screen with its result.
 */
class BaseSharedActivity$3 implements View.OnClickListener {
    final BaseSharedActivity activity;

    BaseSharedActivity$3(BaseSharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
