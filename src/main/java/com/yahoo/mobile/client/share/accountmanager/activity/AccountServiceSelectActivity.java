/*
 * Lets the user pick which apps' services should use the account named by the "account_yid" extra.
 * onCreate sends an ordered broadcast to apps holding the inter-app permission, and the nested
 * receiver adds one checked row per answered service to servicesList and serviceViews. When Done
 * is clicked, each checked row's tag is mapped to the account's yid and sent in one
 * "broadcastselected" broadcast, after which the activity finishes with RESULT_OK. The receiver
 * and onClick read serviceViews and servicesList directly, so both must exist before answers
 * arrive.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.libs.account.R$bool;
import com.yahoo.mobile.client.android.libs.account.R$color;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AccountServiceSelectActivity extends Activity implements View.OnClickListener {
    private IAccountManager accountManager;
    private Button doneButton;
    private IAccount account;
    Map<String, View> serviceViews;
    LinearLayout servicesList;


    public AccountServiceSelectActivity() {
        // Created in the constructor so the map exists before any broadcast answer; keys are
        // service ids.
        serviceViews = new HashMap<String, View>(5);
    }

    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R$bool.ACCOUNT_HIDE_ON_PAUSE)){
            ColorDrawable color = new ColorDrawable(getResources().getColor(R$color.account_background_dark)); 
            getWindow().setBackgroundDrawable(color);
        }
        
        // Ask other apps for their services; the receiver fills the list with the answers
        sendOrderedBroadcast(new Intent("com.yahoo.mobile.client.share.account.askforservices"), 
                "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", 
                new AccountServiceSelectActivity$AccountServicesResultReceiver(this), 
                null, Activity.RESULT_OK, null, new Bundle());
        // No scheduler is passed to the broadcast, so the receiver runs later on the main thread,
        // after servicesList below has been set.
        setContentView(R$layout.account_service);
        doneButton = (Button)findViewById(R$id.account_btn_done);
        doneButton.setOnClickListener(this);
        
        servicesList = (LinearLayout) findViewById(R$id.account_services_list);

        // With an empty name the account stays null, so Done only logs and the activity stays
        // open.
        String accountName = this.getIntent().getStringExtra("account_yid");
        if (!Util.isEmpty(accountName)) {
            accountManager = AccountManager.getInstance(this.getApplicationContext());
            this.account = accountManager.getAccount(accountName);
            // The action bar is hidden only when the config flag is false, and only on API 11 or
            // later, where getActionBar exists.
            if(!getResources().getBoolean(R$bool.account_config_showAccountServiceSelectActivityActionBar)
                    && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                ActionBar actionBar = this.getActionBar();
                if(actionBar != null)
                {
                    actionBar.hide();
                }
            }
        }
        
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == doneButton.getId()) {
            if(account == null)
            {
                //totally unexpected, log it anyway
                if(Log.level <= android.util.Log.ERROR){
                    Log.e(AccountServiceSelectActivity.class.getSimpleName(), "Really strange, the account name is null");
                }
            }else{
                Bundle result = new Bundle();
                // Rows are read through their checkboxes; unchecked services are left out of the
                // result.
                for(View serviceInfo : serviceViews.values())
                {
                    
                    CheckBox checkbox = (CheckBox)serviceInfo.findViewById(R$id.account_service_item_checkbox);
                    if(checkbox.isChecked())
                    {
                        // For example, a checked row tagged "com.foo_mail" adds "com.foo_mail"
                        // mapped to the account's yid.
                        result.putString((String)serviceInfo.getTag(), account.getYid());
                    }
                }
                // Nothing is broadcast when no box is checked, yet the activity still finishes
                // with RESULT_OK.
                if(!result.isEmpty()){
                    Intent intent = new Intent("com.yahoo.mobile.client.share.account.broadcastselected");
                    intent.putExtras(result);
                    this.sendBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
                }
                setResult(RESULT_OK);
                finish(); 
            }
        }
    }

}
