/*
 * Fills the service list of AccountServiceSelectActivity from the answers to its ordered
 * "askforservices" broadcast. It is created in the activity's onCreate and handed to
 * sendOrderedBroadcast as the final receiver, so it runs once, after every app has added its
 * entries to the shared result Bundle. For each reported service id it inflates a row with the
 * service's name, description and a checked box. It records the row in the activity's serviceViews
 * map and adds it to servicesList.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;

import java.util.ArrayList;
import java.util.Iterator;

class AccountServiceSelectActivity$AccountServicesResultReceiver extends BroadcastReceiver {
    final AccountServiceSelectActivity activity;

    AccountServiceSelectActivity$AccountServicesResultReceiver(AccountServiceSelectActivity serviceSelectActivity)
    {
        super();
        activity = serviceSelectActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle resultExtras;
        String packageName;
        // Passing true returns an empty Bundle rather than null when no app answered, so the loop
        // simply does nothing.
        resultExtras = getResultExtras(true);
        Iterator found_services = resultExtras.keySet().iterator();

        while(found_services.hasNext()) 
        {   
            String key = (String)found_services.next();
            // Relies on every key holding an underscore. For example, "com.foo_ids",
            // "com.foo_ser_mail" and "com.foo_dec_mail" all give the prefix "com.foo", so that
            // package's id list is read once per key.
            packageName = key.substring(0, key.indexOf('_'));
            ArrayList service_array = resultExtras.getStringArrayList((new StringBuilder()).append(packageName).append("_ids").toString());
            
            Iterator service_iter = service_array.iterator();
            
            while(service_iter.hasNext()) 
            {
                String sid = (String)service_iter.next();
                // Checking the id skips the repeat reads above, and it also drops a second package
                // reporting an already-seen id.
                if(!activity.serviceViews.containsKey(sid))
                {
                    View serviceView = activity.getLayoutInflater().inflate(R$layout.account_service_item, null);
                    
                    TextView serviceNameTV = (TextView)serviceView.findViewById(R$id.account_service_item_name);
                    TextView serviceDescriptionTV = (TextView)serviceView.findViewById(R$id.account_service_item_description);
                    CheckBox checkBox = (CheckBox)serviceView.findViewById(R$id.account_service_item_checkbox);
                    // The tag "com.foo_mail" becomes the result key that onClick broadcasts for a
                    // checked row.
                    serviceView.setTag((new StringBuilder()).append(packageName).append("_").append(sid).toString());
                    serviceNameTV.setText(resultExtras.getString((new StringBuilder()).append(packageName).append("_ser_").append(sid).toString()));
                    serviceDescriptionTV.setText(resultExtras.getString((new StringBuilder()).append(packageName).append("_dec_").append(sid).toString()));
                    checkBox.setChecked(true);
                    
                    activity.serviceViews.put(sid, serviceView);
                    activity.servicesList.addView(serviceView);
                }
            }
        }
    }
}
