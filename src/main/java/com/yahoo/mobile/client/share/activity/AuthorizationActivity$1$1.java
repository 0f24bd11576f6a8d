package com.yahoo.mobile.client.share.activity;

/**
 * Closes the authorization screen once the load-failure alert is dismissed.
 */
class AuthorizationActivity$1$1 implements BaseWebViewActivity$AlertListener {

    final AuthorizationActivity$1 task;

    AuthorizationActivity$1$1(AuthorizationActivity$1 task) {
        this.task = task;
    }

    @Override
    public final void onAlertDismissed() {
        task.activity.finish();
    }
}
