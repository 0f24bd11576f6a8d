package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;

import java.util.Locale;

/**
 * Logs the tap, opens the web login page in a browser with the current locale's tag, then
 * dismisses the dialog. Both fields must be set before a click.
 */
class BaseLoginActivity$1 implements android.view.View.OnClickListener {

    BaseLoginActivity activity;
    Dialog dialog;

    @Override
    public void onClick(View view) {
        AccountUtils.logEvent("asdk_shf_continue", true, null);
        AccountUtils$IntlLang currentLang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());
        android.net.Uri.Builder builder = Uri
                .parse("https://login.example/w/login").buildUpon();
        // The .lang parameter carries the device locale's tag.
        builder.appendQueryParameter(".lang", currentLang.localeTag);
        Intent intent = new Intent("android.intent.action.VIEW", builder.build());
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
