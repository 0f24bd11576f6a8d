/*
 * Asks the user to confirm adult age and returns the answer to the caller as the boolean extra
 * is_over_18 on the launching intent. Accept records consent through PreferenceUtils and reports
 * true. Decline raises the static pending flag and reports false. Both finish with RESULT_OK.
 * Leaving through back or the home arrow sets no result, so the caller sees the activity's default
 * cancelled result.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

public class ECRestrictedAdultSettingActivity extends AppCompatActivity {

    private Button acceptButton;
    private Button declineButton;

    /**
     * Reads the process-wide flag; in this class only the decline button sets it, always to true,
     * and nothing here clears it.
     */
    public static boolean isRestrictedAdultSettingPending() {
        return restrictedAdult;
    }

    public static void setRestrictedAdultSettingPending(boolean restrictedAdult) {
        ECRestrictedAdultSettingActivity.restrictedAdult = restrictedAdult;
    }

    /**
     * Shared by all instances for the life of the process; because it is public, it can also be
     * written directly without the setter.
     */
    public static boolean restrictedAdult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restricted_adult_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.ec_restricted_adult_title);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        declineButton = (Button) findViewById(R.id.ec_restricted_settings_decline_button);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRestrictedAdultSettingPending(true);
                // The launching intent is reused, so the extras the caller passed come back
                // together with the answer.
                Intent currentIntent = getIntent();
                Bundle bundle = currentIntent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("is_over_18", false);
                currentIntent.putExtras(bundle);
                setResult(android.app.Activity.RESULT_OK, currentIntent);
                finish();
            }
        });

        acceptButton = (Button) findViewById(R.id.ec_restricted_settings_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept records consent via PreferenceUtils and, unlike decline, leaves the
                // pending flag as it is.
                PreferenceUtils.setOver18Accepted();
                Intent currentIntent = getIntent();
                Bundle bundle = currentIntent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("is_over_18", true);
                currentIntent.putExtras(bundle);
                setResult(android.app.Activity.RESULT_OK, currentIntent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the session here pairs with ending it in onPause, so each resume-to-pause
        // stretch is one session.
        YSNSnoopy.getInstance().startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSNSnoopy.getInstance().endSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow acts like back and finishes without setting a result; the call still
            // falls through to the superclass, whose value is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
