package com.yahoo.mobile.client.share.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Broadcast receiver for receiving cookie responses from each sdk.
 */
public class AccountDataReceiver extends BroadcastReceiver {
	
    /**
     * Runs as one step of an ordered broadcast. It reads the extras left by earlier receivers, may
     * add to them, and hands them on through setResultExtras. getResultExtras(true) creates an
     * empty bundle when none was set, so the reads below always get a bundle.
     */
    @Override
	public void onReceive(Context context, Intent intent) {
    	
    	//Retrieve extra data included in the intent
    	Bundle bundle = this.getResultExtras(true);
    	
    	if(intent.getAction().equals("com.yahoo.android.account.cookie")) {
    		
    		final String cookie_name = bundle.getString("cn");
    		if (Util.isEmpty(cookie_name)) { // if cookie_name is null or empty, do nothing.
    			return;
    		}
    		final String cookie_value = bundle.getString("cv");
                	
    		// An empty incoming value means the sender has none, so the local value is put in the
    		// results under the cookie's own name for the sender to pick up. A non-empty value
    		// replaces the local one unless it starts with it: local "abc" is kept for "abcd" but
    		// replaced for "xyz".
    		if (cookie_name.equals("fc")) {
    			
    			final String localFc = AccountManager.getInstance(context).getFcCookie(); // get local fc, if exists.
    			
    			if (Util.isEmpty(cookie_value)) {
    				if (!Util.isEmpty(localFc)) {
    					// don't remove local fc, just overwrite the cookie
    					bundle.putString("fc", localFc);
    				}
    			} else {
    				// cookie_value isn't empty/null 
    				if (Util.isEmpty(localFc) || !cookie_value.startsWith(localFc)) { // if local fc is empty or doesn't exist in remote fc							
                            AccountManager.getInstance(context).setPreference("fc", cookie_value);					
    				}
    			}
    		}
    		
    		// Same rules as for fc, applied to the fsc cookie and preference.
    		if (cookie_name.equals("fsc")) {
    			
    			final String localFsc = AccountManager.getInstance(context).getFscCookie(); // get local fsc cookie
    			
    			if (Util.isEmpty(cookie_value)) {
    				if (!Util.isEmpty(localFsc)) {
    					// don't remove local fsc, just overwrite the cookie
    					bundle.putString("fsc", localFsc);
    				}
    			} else {
    				// cookie_value isn't empty/null
    				if (Util.isEmpty(localFsc) || !cookie_value.startsWith(localFsc)) { // if local fsc cookie is empty or doesn't exist in remote fsc cookie							
                             AccountManager.getInstance(context).setPreference("fsc", cookie_value);
    				}
    			}
    		}    		 
        	
    	}
        else if(intent.getAction().equals("com.yahoo.android.account.globalsalt")) {
    		
    		// An empty incoming salt is answered with the cached v2_salt. A non-empty one is
    		// cached only when it differs from the stored value.
    		final String global_salt = bundle.getString("global_salt");		
    		if (Util.isEmpty(global_salt)) {
    			// remote doesn't know the salt yet
                final SharedPreferences prefs = context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE);
                final String localSalt = prefs.getString("v2_salt", "");
    			if (!Util.isEmpty(localSalt)) {
    				// don't remove local global salt,  add it to the bundle
    				bundle.putString("global_salt", localSalt);
    			}
    		} else {
                final SharedPreferences prefs = context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE);
                final String localSalt = prefs.getString("v2_salt", "");
    			// Check recieved salt against locally cached salt.
    			if (!localSalt.equals(global_salt)) {

                    final SharedPreferences.Editor editor = context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE).edit();
                    editor.putString("v2_salt", global_salt);
                    editor.commit();
                }
    		}  
    	}
    	// Passes any additions on to later receivers. An empty cookie name returns before reaching
    	// this.
    	this.setResultExtras(bundle);
    }
}
