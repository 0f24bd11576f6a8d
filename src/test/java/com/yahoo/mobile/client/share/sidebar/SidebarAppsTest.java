/*
 * Drives the real main activity through SidebarHost on a tall screen so that every sidebar row is
 * laid out, with the local EYC server supplying the apps list. Before the sidebar is built, the
 * shadow package manager is given two facts. One app is installed with a launcher activity, and
 * the store app handles a details link for another app. A tap therefore resolves to a launch for
 * the first app and to a store view for the second.
 */
package com.yahoo.mobile.client.share.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SidebarAppsTest {

    /**
     * Builds an activity entry for a package, with the package name plus .Main as its class name.
     * This gives the shadow package manager an activity to return for a registered intent.
     */
    private static ResolveInfo activity(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /**
     * The apps section lists the maker's apps that the EYC service gives for this locale, with
     * their icons; an installed app is launched, another one opened in the store app.
     */
    @Test
    public void listsTheAppsLaunchesInstalledAndOpensTheStoreForOthers() throws Exception {
        EycServer.start();
        final SidebarHost host = new SidebarHost();
        ShadowPackageManager packages = shadowOf(host.activity.getPackageManager());
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.yahoo.mobile.client.android.weather";
        packages.installPackage(weather);
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(weather.packageName), activity(weather.packageName));
        Uri mailInStore = Uri.parse("market://details?id=com.yahoo.mobile.client.android.mail");
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, mailInStore), activity("com.android.vending"));

        // Waits until both the last EYC row and a decoded bitmap on the Finance icon are present.
        // SidebarHost.await fails after ten seconds.
        SidebarHost.await(() -> host.rows().contains("More sites")
                && ((ImageView) host.row("Finance").findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
        String rows = host.rows().toString();
        assertTrue(rows, rows.contains("Apps, Mail, Weather, Finance, More sites, Tools"));
        assertEquals(48, ((BitmapDrawable) ((ImageView) host.row("Mail").findViewById(R.id.icon)).getDrawable())
                .getBitmap().getWidth());
        // The apps must have come from the EYC apps endpoint, requested with the en_US language.
        assertTrue(EycServer.requests().toString(), EycServer.requests().toString().contains("/eycapps/yahoo?")
                && EycServer.requests().toString().contains("lang=en_US"));

        host.tap("Weather");
        Intent launched = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(weather.packageName, launched.getComponent().getPackageName());

        host.tap("Mail");
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(mailInStore, store.getData());
    }
}
