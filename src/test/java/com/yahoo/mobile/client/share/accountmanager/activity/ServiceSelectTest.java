/*
 * Robolectric test of the service-selection flow. After jdoe signs in, SSOActivity opened from
 * settings lists the account. Picking it asks the family's apps for their services by broadcast,
 * then starts AccountServiceSelectActivity for result. The test registers a receiver that acts as
 * another app adding a service offer, and checks that the offered service is listed. It then
 * presses done, reads the broadcast naming the chosen account, and returns RESULT_OK to the
 * picker, which then finishes.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.account.SignInTest;
import com.yahoo.mobile.client.share.activity.SSOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** After a sign-in from settings, the user picks which of the family's services to use. */
@RunWith(ECStoreTestRunner.class)
public class ServiceSelectTest {
    @Test
    public void signInFromSettingsOffersTheServicesOfTheOtherApps() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        String name = signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        Application app = RuntimeEnvironment.getApplication();
        // another app of the family offers its service
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The offer's keys follow a pattern: "<package>_ids" lists service ids, while
                // "<package>_ser_<id>" and "<package>_dec_<id>" give each id's name and
                // description. Here the package is "com.example.mail" and the id is "inbox".
                Bundle offer = getResultExtras(true);
                offer.putStringArrayList("com.example.mail_ids", new ArrayList<String>(Collections.singletonList("inbox")));
                offer.putString("com.example.mail_ser_inbox", "Mail");
                offer.putString("com.example.mail_dec_inbox", "Your inbox");
            }
        }, new IntentFilter("com.yahoo.mobile.client.share.account.askforservices"), Context.RECEIVER_EXPORTED);

        // This extra marks a launch from settings, which is the path that leads on to service
        // selection.
        Intent settings = new Intent(app, SSOActivity.class).putExtra("account_launch_from_setting", true);
        final SSOActivity picker = Robolectric.buildActivity(SSOActivity.class, settings).setup().get();
        // Row 0 is the signed-in account.
        shadowOf((ListView) picker.findViewById(R$id.select_ids_listview)).performItemClick(0);
        // The selection screen starts only after the picker's work off the main thread, so wait
        // for it.
        SignInTest.await(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult select = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(905, select.requestCode);

        AccountServiceSelectActivity screen = Robolectric.buildActivity(AccountServiceSelectActivity.class, select.intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // The first row of the services list holds the offered "inbox" service.
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R$id.account_services_list)).getChildAt(0);
        assertEquals("Mail", ((TextView) row.findViewById(R$id.account_service_item_name)).getText().toString());
        screen.findViewById(R$id.account_btn_done).performClick();
        Intent chosen = null;
        // Keeps the last matching broadcast, the one sent by the done click.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.yahoo.mobile.client.share.account.broadcastselected".equals(sent.getAction())) {
                chosen = sent;
            }
        }
        // The selection maps "<package>_<id>", here "com.example.mail" + "_" + "inbox", to the
        // account name.
        assertEquals(name, chosen.getStringExtra("com.example.mail_inbox"));

        // Passing the selection's result back to the picker makes it finish.
        shadowOf(picker).receiveResult(select.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }
}
