package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** The app's alert dialogs, in its AppCompat look. */
public class ECDialogBuilder extends AlertDialog.Builder {

    public ECDialogBuilder(Context context) {
        super(context);
    }
}
