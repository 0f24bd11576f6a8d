/*
 * Builds a plain Intent that opens ManageAccountsActivity, with no extras.
 */
package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.ManageAccountsActivity;

/**
 * <p>Helper class to construct intents which launch {@code ManageAccountsActivity}. </p>
 * 
 */
public class ManageAccountsIntentBuilder {
    
    private Context context;
    
    public ManageAccountsIntentBuilder(Context context){
        // Only the application context is kept, so the builder does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
    }
    
    public final Intent createIntent(){
        Intent intent = new Intent(context, ManageAccountsActivity.class);
        
        return intent;
    }

}
