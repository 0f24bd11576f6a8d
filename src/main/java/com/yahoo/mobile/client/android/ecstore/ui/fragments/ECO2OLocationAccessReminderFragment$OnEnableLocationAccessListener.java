/*
 * Callback that a location reminder screen fires once a valid location becomes available.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener
{
    public void onEnableLocationAccess();
}
