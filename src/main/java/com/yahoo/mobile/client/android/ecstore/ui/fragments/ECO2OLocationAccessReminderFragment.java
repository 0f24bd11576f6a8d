/*
 * Shows a reminder to turn on location, with a button that opens the system location settings.
 * Each onResume, including the return from those settings, asks LocationGetter whether a valid
 * location now exists and, if so, notifies the listener so the host can move on. The listener is
 * held only weakly, so the host must keep its own reference or the notification is silently
 * skipped.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

import java.lang.ref.WeakReference;

public class ECO2OLocationAccessReminderFragment extends ECFragment implements View.OnClickListener
{
    private Button mOpenLbsSettingButton;
    /**
     * Weak reference; null if no listener was ever set.
     */
    private WeakReference<ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener> mOnEnableLocationAccessListenerRef;

    public static ECO2OLocationAccessReminderFragment newInstance(ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener listener)
    {
        ECO2OLocationAccessReminderFragment f = new ECO2OLocationAccessReminderFragment();
        f.setOnEnableLocationAccessListener( listener );
        return f;
    }

    public void setOnEnableLocationAccessListener( ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener listener )
    {
        mOnEnableLocationAccessListenerRef = new WeakReference<ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener>(
            listener );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( 2130903169, container, false );
        mOpenLbsSettingButton = (Button) view.findViewById( R.id.open_lbs_setting );
        mOpenLbsSettingButton.setOnClickListener( this );
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume, so the listener may be called more than once if the screen is
        // resumed again with a valid location.
        if (LocationGetter.getInstance().hasValidLocation() && mOnEnableLocationAccessListenerRef != null)
        {
            ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener listener = mOnEnableLocationAccessListenerRef.get();
            if (listener != null)
            {
                listener.onEnableLocationAccess();
            }
        }
    }

    @Override
    protected void logScreen()
    {
        YI13NTracker.trackScreen( YI13NTracker.lbsInstruction, new ECScreenParams( null, null, null, null ) );
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public void onClick( View v )
    {
        if (v.getId() == R.id.open_lbs_setting)
        {
            // If no activity handles the settings intent, the error is only printed and the
            // reminder stays on screen.
            try
            {
                Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                startActivity( intent );
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }
}
