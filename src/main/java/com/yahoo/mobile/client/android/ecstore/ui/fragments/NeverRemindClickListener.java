/*
 * Neutral button of the add-to-favorites dialog. It stores a preference that marks the
 * favorite-store and shortcut reminder as acknowledged for good, and it ignores rapid repeat taps.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils.ReminderType;

class NeverRemindClickListener implements DialogInterface.OnClickListener
{
    NeverRemindClickListener(ECAddFavoriteStoreDialogFragment fragment){
        this.fragment = fragment;
    }
    
    final ECAddFavoriteStoreDialogFragment fragment;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog still closes after a click that is ignored here.
        if(FastClickUtils.isFastClick()){
            return;
        }
        
        //never remind
        PreferenceUtils.setReminderAcknowledged(ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT, true);
    }
}
