package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.PendingNotificationPresenter$ActionListener;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.util.Util;

/**
 * A tap on the pending notification opens the authorization screen for its account.
 */
class PendingNotificationHandler$1 implements PendingNotificationPresenter$ActionListener {
    final PendingNotificationHandler handler;
    final Activity activity;
    final String yid;
    final AuthNotificationInfo info;

    PendingNotificationHandler$1(PendingNotificationHandler handler, Activity activity, String yid,
            AuthNotificationInfo info) {
        this.handler = handler;
        this.activity = activity;
        this.yid = yid;
        this.info = info;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(activity, AuthorizationActivity.class);
        intent.putExtra("yid", yid);
        if (!Util.isEmpty(info.path)) {
            intent.putExtra("path", info.path);
        }
        activity.startActivity(intent);
        handler.accountManager.getPendingNotificationPresenter().dismiss();
        handler.displayed = false;
    }
}
