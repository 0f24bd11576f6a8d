/*
 * Shows a pending notification message as a multi-line snackbar with a gradient background that
 * stays up for one minute, and forwards a tap anywhere on it to the listener's onAction. dismiss
 * closes whichever snackbar SnackbarManager currently holds, so it also closes a snackbar shown by
 * other code.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.yahoo.mobile.client.android.libs.account.R$drawable;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter$ActionListener;

/**
 * Default presenter for pending device notification prompts using {@link
 * com.nispok.snackbar.Snackbar}.
 */
public class DefaultPendingNotificationPresenter implements PendingNotificationPresenter {

    @Override
    public final void show(Activity activity, String message, final PendingNotificationPresenter$ActionListener actionListener)
    {
        Snackbar snackbar = Snackbar.with(activity);
        snackbar.text(message);
        // 60000 ms is sixty seconds.
        snackbar.duration(60000L);
        int backgroundRes = R$drawable.yahoo_account_sso_gradient_bg;
        snackbar.backgroundDrawable(backgroundRes);
        snackbar.type(SnackbarType.MULTI_LINE);
        snackbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only notifies the listener; this handler does not dismiss the snackbar.
                actionListener.onAction();
            }
        });
        SnackbarManager.show(snackbar);
    }

    @Override
    public final void dismiss() {
        // Nothing happens when no snackbar is showing.
        if (SnackbarManager.getCurrentSnackbar() != null) {
            Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
            // Turning the animation off first makes the snackbar vanish at once instead of sliding
            // away.
            snackbar.dismissAnimation(false);
            snackbar.dismiss();
        }
    }
}
