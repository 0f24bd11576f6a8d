package com.yahoo.mobile.client.share.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * <p>
 * Monitor the screen being turned on or off.<br>
 * <br>
 * screenOn (boolean) holds the current state.<br>
 * <br>
 * </p>
 */
public class SleepMonitor {
    
    boolean screenOn = true;
    
    /**
     * Internal broadcast receiver class.
     */
    static class Receiver extends BroadcastReceiver {
        
        SleepMonitor monitor;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                if(Log.level<=android.util.Log.VERBOSE) {
                    Log.verbose("SleepMonitor", "SleepMonitor onReceive: "+intent.getAction());
                }
                
                if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    monitor.screenOn = true;
                }
                else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    monitor.screenOn = false;
                }
            }
            
            
        }
        
    }
    
    
    /**
     * 
     * Constructor.
     * @param context Context.
     */
    public SleepMonitor(Context context){
        this.context = context;
    }
    
    private Context context;
    
}
