/*
 * The attribute-id array for SingleLineTextView, and minTextSize's index in it.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class R$styleable {
    public static final int[] SingleLineTextView = { 2130772328 };
    public static final int SingleLineTextView_minTextSize = 0;
}
