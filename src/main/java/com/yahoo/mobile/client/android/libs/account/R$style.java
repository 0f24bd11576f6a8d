/*
 * Integer ids of two style resources, matching the app's resource table.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class R$style {
    public static final int AccountSnackbarText = 2131492875;
    public static final int Theme_Account_Dialog = 2131492921;
}
