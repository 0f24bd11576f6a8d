package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.a.a_2;
import com.nispok.snackbar.j;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter;

/**
 * Default presenter for pending device notification prompts using {@link
 * com.nispok.snackbar.Snackbar}.
 */
public class DefaultPendingNotificationPresenter implements PendingNotificationPresenter {

    @Override
    public final void show(Activity activity, String message, final ActionListener actionListener)
    {
        Snackbar snackbar = Snackbar.a(activity);
        snackbar.b = message;
        snackbar.k = 60000L;
        int backgroundRes = R.drawable.yahoo_account_sso_gradient_bg;
        snackbar.d = snackbar.getResources().getDrawable(backgroundRes);
        snackbar.q = R.style.AccountSnackbarText;
        snackbar.a = a_2.MULTI_LINE;
        // A click anywhere on the snackbar fires the action. actionListener is dereferenced on
        // each click, so it must not be null.
        snackbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAction();
            }
        });
        j.a(snackbar);
    }

    @Override
    public final void dismiss() {
        // Nothing happens when j.a() returns null.
        if (j.a() != null) {
            Snackbar snackbar = j.a();
            snackbar.j = false;
            snackbar.c();
        }
    }
}
