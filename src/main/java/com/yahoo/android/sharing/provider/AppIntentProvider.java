/*
 * Shares content into one resolved app by building an explicit ACTION_SEND intent for its
 * activity, or opens the app's store page when the entry is not installed. The send path chooses
 * an image or a plain-text payload depending on whether the target is a LabeledShareTarget, and
 * buildText joins link and title into the text extra. track logs the 1-based list position and an
 * APP or APPSTORE destination, chosen by the same installed flag. The context used throughout is
 * inherited from ShareProvider and must be set with setContext before share or track runs.
 */
package com.yahoo.android.sharing.provider;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.yahoo.android.sharing.Analytics;
import com.yahoo.android.sharing.ResourceIds;
import com.yahoo.android.sharing.LabeledShareTarget;
import com.yahoo.android.sharing.ShareDestination;
import com.yahoo.android.sharing.ShareEntry;
import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * Provider for the share entry of a known application
 */
public final class AppIntentProvider extends ShareProvider {
    /**
     * The same entry is read directly by the list adapters for its icon and label.
     */
    public final ShareEntry item;
    /**
     * Zero-based index of this provider in the list, used only by track.
     */
    private final int position;

    /**
     * Icon and label are passed up as ready values, so ShareProvider's resource ids stay -1 and
     * are never loaded from resources for this provider.
     */
    public AppIntentProvider(ShareEntry item, int position) {
        super(item.icon, item.label);
        this.item = item;
        this.position = position;
    }

    @Override
    public final void share(ShareTarget shareTarget) {
        // If app not installed, link to open in store
        if (!item.installed) {
            String appId = item.packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
            // Activity.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean isResolvable = false;
            // The store type comes from the id that AppStoreResolver reports for this context; an
            // unknown id gives null, which falls back to GOOGLE.
            com.yahoo.android.appstore.AppStore appStoreType = com.yahoo.android.appstore.AppStore.fromId(com.yahoo.android.appstore.AppStoreResolver.getStoreId(context));
            if (appStoreType == null) {
                appStoreType = com.yahoo.android.appstore.AppStore.GOOGLE;
            }
            final Uri appStoreClientLaunchUri = appStoreType.getMarketUri(appId);
            // The store client's own URI is tried first. If no activity handles it, the same
            // intent is retargeted to the store's web URL, which a browser can open.
            if (!Util.isEmpty(appStoreClientLaunchUri)) {
                intent.setData(appStoreClientLaunchUri);
                isResolvable = isResolvable(intent);
            }
            if (!isResolvable) {
                String appStoreHttpUrl = appStoreType.getWebUrl(appId);
                if (!Util.isEmpty(appStoreHttpUrl)) {
                    intent.setData(Uri.parse(appStoreHttpUrl));
                    isResolvable = isResolvable(intent);
                }
            }

            // If neither URI resolves, nothing is launched and the error is only logged. execute
            // still calls track afterwards, which logs APPSTORE.
            if (isResolvable) {
                context.startActivity(intent);
            } else {
                Log.e("AppIntentServiceProvider", "Unable to launch app store client");
            }
            return;
        }

        // The store path above never reads shareTarget, so a null target stops only the send path
        // here.
        if (shareTarget == null)
            // Nothing to do if there is no shareable content
            return;

        ActivityInfo info = item.info.activityInfo;
        // Naming the exact activity from the ResolveInfo makes the send intent explicit, so the
        // system shows no chooser.
        ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
        if (shareTarget instanceof LabeledShareTarget) {
            // If it supports a photo url, share that
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The type is always image/jpeg, whatever the URI actually points at.
            sendIntent.setType("image/jpeg");
            sendIntent.setComponent(name);

            // For a LabeledShareTarget, its imageUri is parsed as a URI and sent as the image
            // stream.
            sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.parse(((LabeledShareTarget) shareTarget).imageUri));
            // A non-blank link and title are sent as EXTRA_TEXT alongside the image stream.
            String text = buildText(shareTarget, name);
            if (!(text == null || text.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
            }
            if (!(shareTarget.subject == null || shareTarget.subject.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTarget.subject);
            }
            if (!(shareTarget.dialogTitle == null || shareTarget.dialogTitle.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, shareTarget.dialogTitle);
            }

            // Catching ActivityNotFoundException here means an app that rejects this data type
            // only produces a log line instead of an exception for the caller.
            try {
                context.startActivity(sendIntent);
            } catch (ActivityNotFoundException anfe) {
                Log.e("AppIntentServiceProvider", "Activity Not found - Shared app does not support this type of data");
            }
        }
        else {
            // If it supports a text link, share that
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setComponent(name);

            String text = buildText(shareTarget, name);
            if (!(text == null || text.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
            }
            if (!(shareTarget.subject == null || shareTarget.subject.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTarget.subject);
            }
            if (!(shareTarget.dialogTitle == null || shareTarget.dialogTitle.trim().equals(""))) {
                sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, shareTarget.dialogTitle);
            }
            try {
                context.startActivity(sendIntent);
            } catch (ActivityNotFoundException anfe) {
                Log.e("AppIntentServiceProvider", "Activity Not found - Shared app does not support this type of data");
            }
        }
    }

    @Override
    protected void track(ShareTarget shareTarget) {
        Analytics.AppInfo appInfo = new Analytics.AppInfo();
        // Only the package named by sharing_yahoo_mail_package gets its tracking name from
        // resources. Every other app is keyed by its lowercased label.
        if (item.packageName.equals(context.getString(ResourceIds.sharing_yahoo_mail_package))) {
            appInfo.appKey = context.getString(ResourceIds.sharing_yahoo_mail_tracking_name);
        } else {
            appInfo.appKey = this.getKey();
        }
        // position is 0 based, so +1 for logging
        appInfo.position = position + 1;
        // installed chooses the destination exactly as in share: APP after a send, APPSTORE after
        // the store redirect.
        if (item.installed) {
            Analytics.logShareEvent(appInfo, ShareDestination.APP, shareTarget.link);
        }
        else {
            Analytics.logShareEvent(appInfo, ShareDestination.APPSTORE, shareTarget.link);
        }
    }

    @Override
    public String getKey() {
        // Lowercased with the default locale; a label of "Mail" gives "mail".
        return item.label.toLowerCase();
    }

    /**
     * build the description text for share object
     * 
     * @param shareTarget
     *            ShareTarget
     * @param name
     *            component name
     * @return text
     */
    private String buildText(ShareTarget shareTarget, ComponentName name) {
        // Link first, then title on a new line: link "A", title "B" gives "A\nB". With a blank
        // link the text starts with the separator.
        StringBuilder text = new StringBuilder();
        if (!(shareTarget.link == null || shareTarget.link.trim().equals(""))) {
            text.append(shareTarget.link);
        }
        if (!(shareTarget.title == null || shareTarget.title.trim().equals(""))) {
            // For the package named by sharing_tumblr_package, the title is preceded by " \n "
            // with spaces around the newline, and every other app gets a bare "\n". Example: link
            // "A" and title "B" give "A \n B" for that package.
            if (name.getPackageName().equals(context.getString(ResourceIds.sharing_tumblr_package))) {
                text.append(" \n " + shareTarget.title);
            } else {
                text.append("\n" + shareTarget.title);
            }

        }
        // When both link and title are blank this returns "", and the callers then leave
        // EXTRA_TEXT out.
        return text.toString();
    }

    private boolean isResolvable(Intent intent) {
        // Any activity returned by this query, run with no flags, counts as able to open the
        // intent.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }
}
