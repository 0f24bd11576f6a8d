/*
 * Callbacks ECAppUpgradeDialogFragment sends when an upgrade prompt is accepted or dismissed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener
{
    public void onUpgradeConfirmed();
    public void onUpgradeDismissed(boolean forceUpgrade);
}
