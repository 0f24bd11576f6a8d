/*
 * Obtains a GCM registration id for the configured sender, saves it in the token store under "gcm"
 * and announces each result to in-process receivers by local broadcast. The constructor restores a
 * stored id and broadcasts it at once. markTokenPending registers with GoogleCloudMessaging, packs
 * the id or the error message into a Bundle and feeds it to onAppTokenAvailable. That method
 * stores a non-null id, calls the base class, then broadcasts the same Bundle.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yahoo.platform.mobile.push.Log;

import java.io.IOException;

final class GcmSubscriptionImpl extends RealTimeSubscriptionBase
{
    private final String senderId;

    GcmSubscriptionImpl(Context context, PushConfig config)
    {
        super(context, config.subscriptionEndpoint, "gcm");
        this.senderId = config.senderId;

        // load gcm regID
        this.appToken = store.getToken("gcm");
        // With no stored id, nothing is broadcast here; the first broadcast then comes from
        // markTokenPending through onAppTokenAvailable.
        if (this.appToken != null)
        {
            Bundle b = new Bundle();
            b.putString("registrationID", this.appToken);
            broadcastRegistrationResult(b);
        }
    }

    @Override
    protected final void markTokenPending()
    {
        super.markTokenPending();

        String registrationId = null;
        String errorMessage = null;

        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        try
        {
            // gcm.register blocks on a network call. On IOException or SecurityException,
            // registrationId stays null and the exception message is kept instead.
            registrationId = gcm.register(senderId);
        }
        catch (IOException ex)
        {
            if (Log.sLevel <= Log.WARN)
            {
                Log.w("GCMSubImpl", "failed to get GCM regID:" + ex);
            }
            errorMessage = ex.getMessage();
        }
        catch (SecurityException ex)
        {
            if (Log.sLevel <= Log.WARN)
            {
                Log.w("GCMSubImpl", "SecurityException, failed to get GCM regID:" + ex);
            }
            errorMessage = ex.getMessage();
        }

        if (Log.sLevel <= Log.INFO)
        {
            Log.i("GCMSubImpl", "GCM registration ID: " + registrationId);
        }

        // Both keys are always put: on success the error message is null, and on failure the id is
        // null.
        Bundle result = new Bundle();
        result.putString("registrationID", registrationId);
        result.putString("registrationErrorMessage", errorMessage);

        onAppTokenAvailable(result);
    }

    @Override
    protected final void onAppTokenAvailable(Bundle result)
    {
        // A failed registration sets appToken to null but leaves the previously saved token in the
        // store, since only a non-null id is saved.
        this.appToken = result.getString("registrationID");
        // store the registration ID
        if (this.appToken != null)
        {
            store.saveToken(this.appToken, "gcm");
        }

        super.onAppTokenAvailable(result);
        broadcastRegistrationResult(result);
    }

    private void broadcastRegistrationResult(Bundle data)
    {
        // The intent carries the id if there is one, otherwise the error message, otherwise no
        // extra at all. LocalBroadcastManager delivers it only inside this process.
        Intent i = new Intent("com.yahoo.platform.mobile.messaging.GCM_REGISTRATION_RESULT");

        if (data.getString("registrationID") != null)
        {
            i.putExtra("gcm_registration_id", data.getString("registrationID"));
        }
        else if (data.getString("registrationErrorMessage") != null)
        {
            i.putExtra("gcm_registration_error_message", data.getString("registrationErrorMessage"));
        }
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
    }
}
