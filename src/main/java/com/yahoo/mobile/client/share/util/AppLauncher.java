/*
 * MarketLauncher asks the user, through an alert dialog, whether to download an app. On a partner
 * build the dialog only informs and has a single dismiss button. Otherwise a yes button opens the
 * stored url through an ACTION_VIEW intent and a no button dismisses. If no activity can handle
 * that intent, a second dialog reports that Google Play is missing. The appName, url and context
 * fields are only read when run is called, so they must be set before that.
 */
package com.yahoo.mobile.client.share.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.libs.yapps.R$string;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * <p>Helper class for launching other applications from yours.</p>
 *
 */
public final class AppLauncher {

    /**
     * The runnable class for launching a Market app.
     */
    static final class MarketLauncher implements Runnable {

    	/**
    	 * appName fills the message format arguments, url becomes the view intent target, and
    	 * context builds every dialog and starts the activity.
    	 */
    	String appName;
    	String url;
    	Context context;
        public final void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            
            // The partner branch offers no download link, only a message and an OK button that
            // dismisses.
            if(Util.isPartnerBuild(context)) {
                builder.setMessage(context.getString(R$string.download_app_generic_partner, appName))
                .setPositiveButton(context.getString(R$string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
            else {
                // appName is passed for both format arguments of this message.
                builder.setMessage(context.getString(R$string.download_app, appName, appName))
                .setPositiveButton(context.getString(R$string.yes), new DialogInterface.OnClickListener() {
                    
                    // On click, launch Google Play to download the particular app
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try {
                            // The parsed url is handed to whatever activity handles ACTION_VIEW;
                            // when none matches, ActivityNotFoundException lands in the catch
                            // below.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        catch (ActivityNotFoundException e) {
                            // No Google play in the device. Show a dialog about that.
                            Log.errorWithMessageAndStackTrace(TAG, "Unable to match an acivity to do this intent.", e);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R$string.no_google_play_dialog_title);
                            builder.setMessage(R$string.no_google_play_dialog_message);
                            builder.setPositiveButton(context.getString(R$string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog d = null;
                            // Failures while showing the fallback dialog are logged and swallowed,
                            // so they do not escape the click handler.
                            try {
                            	d = builder.create();
                                d.show();
                            } 
                            catch (Exception ex) {
                                Log.errorWithMessageAndStackTrace(TAG, "Failed to show dialog", ex);
                            }
                        }
                    }
                })
                .setNegativeButton(context.getString(R$string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
            
            // The main dialog is created and shown without a try, so a failure here propagates to
            // the caller of run.
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    
    private static final String TAG = "AppLauncher";

}
