/*
 * Fills a given dialog with the two-button layout, and sets its message, the labels of both
 * buttons and their click listeners. The dialog is not shown here.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;

/**
 * Fills the account SDK's dialogs.
 */
public class CustomDialogHelper {
    private CustomDialogHelper() {
    }

    public static void setupTwoButtonDialog(Dialog dialog, String message, String buttonOneText,
            View.OnClickListener buttonOneListener, String buttonTwoText, View.OnClickListener buttonTwoListener) {
        // The title bar is turned off first because requestWindowFeature must come before
        // setContentView; afterwards Android throws an AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R$layout.account_custom_dialog_two_button);
        ((TextView) dialog.findViewById(R$id.account_custom_dialog_message)).setText(message);
        // Each listener is set as given, so a null listener leaves its button doing nothing on
        // click.
        Button one = (Button) dialog.findViewById(R$id.account_custom_dialog_button_one);
        one.setText(buttonOneText);
        one.setOnClickListener(buttonOneListener);
        Button two = (Button) dialog.findViewById(R$id.account_custom_dialog_button_two);
        two.setText(buttonTwoText);
        two.setOnClickListener(buttonTwoListener);
    }
}
