/*
 * Builds the ordered list of apps offered in a share dialog. The constructor reads package names
 * from resources, seeds a priority for each, and queues a not-installed YMail entry in
 * pendingItems unless a partner name other than "yahoo" is set. setResolveInfos turns the
 * OS-resolved activities into ShareEntry items, drops any pending entry whose package was
 * resolved, appends pending entries that already have icons and sorts by priority; buildItems then
 * wraps items as AppIntentProviders. loadMissingIcons fetches icons for the remaining pending
 * packages, and as each icon arrives while the dialog shows, it adds the entry and pushes a
 * rebuilt list to the dialog.
 */
package com.yahoo.android.sharing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yahoo.android.sharing.eyc.AppQueryListener;
import com.yahoo.android.sharing.eyc.IconLoadListener;
import com.yahoo.android.sharing.layout.ServiceProviderClickListener;
import com.yahoo.android.sharing.layout.ShareLayout;
import com.yahoo.android.sharing.provider.AppIntentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * TargetManager sorts the share targets resolved by the OS by priority
 * and keeps the most recently loaded set
 */
public final class ShareTargetManager {

    Context context;
    ShareTarget fallbackTarget;

    /*
     * App can optionally populate the map for apps which they support
     */
    Map<String, ShareTarget> shareTargets = new HashMap<String, ShareTarget>();

    /*
     * items contain a list of ShareEntries, sorted by priority and populated by icons
     */
    List<ShareEntry> items = new ArrayList<ShareEntry>();

    /*
     * priorities contain the priority of apps returned by OS
     */
    private Map<String, Integer> priorities = new HashMap<String, Integer>();

    /*
     * icons of pending items are loaded asynchronously
     */
    AppQueryListener iconLoader;

    /*
     * partnerName is read from the SB_PARTNER_NAME resource
     */
    private String partnerName = "";

    public ShareTargetManager(Context context, ShareTarget fallback,
            Map<String, ShareTarget> targets) {
        this.context = context;
        fallbackTarget = fallback;

        // The package fields must be filled before setPriority and addYMail below, which read
        // them. Priorities 1 to 5 rank ahead of the default 7 given to unlisted packages.
        facebookPackage = this.context.getResources().getString(
                ResourceIds.sharing_facebook_package);
        tumblrPackage = this.context.getResources().getString(
                ResourceIds.sharing_tumblr_package);
        yahooMailAppName = this.context.getResources().getString(
                ResourceIds.sharing_yahoo_mail_app_name);
        yahooMailPackage = this.context.getResources().getString(
                ResourceIds.sharing_yahoo_mail_package);
        twitterPackage = this.context.getResources().getString(
                ResourceIds.sharing_twitter_package);
        flickrPackage = this.context.getResources().getString(
                ResourceIds.sharing_flickr_package);
        setPriority(facebookPackage, 3);
        setPriority(tumblrPackage, 4);
        setPriority(yahooMailPackage, 1);
        setPriority(tumblrPackage, 4);
        setPriority(twitterPackage, 2);
        setPriority(flickrPackage, 5);

        partnerName = this.context.getString(
                ResourceIds.SB_PARTNER_NAME);
        // A blank or whitespace-only name, or exactly "yahoo", counts as no partner, so "" or
        // "yahoo" queues YMail and any other name skips it. addYMail can already write to
        // pendingItems because field initializers run before the constructor body, even though
        // that field is declared further down.
        boolean isLaunchedByPartner = !partnerName.trim().equals("")
                && !partnerName.equals("yahoo");
        if (!isLaunchedByPartner)
            addYMail();

        // A null map keeps the empty HashMap; otherwise the given map itself is stored.
        if (targets != null) {
            shareTargets = targets;
        }
    }

    /**
     * Shared by every instance, which is possible because the comparator holds no state.
     */
    static final PriorityComparator priorityComparator = new PriorityComparator();

    /*
     * pendingItems are entries not returned by the OS, keyed by package name
     */
    Map<String, ShareEntry> pendingItems = new HashMap<String, ShareEntry>();

    final void setResolveInfos(List<ResolveInfo> result) {
        // Only items is cleared. pendingItems keeps its entries across calls and loses one only
        // when its package is resolved here.
        items.clear();

        PackageManager pm = context.getPackageManager();

        // Create item entries from the activities
        for (ResolveInfo activity : result) {

            String packageName = activity.activityInfo.applicationInfo.packageName;
            // Removing the pending entry keeps a package from appearing twice, once resolved and
            // once pending.
            pendingItems.remove(packageName);

            // Unlisted packages get 7. Example: resolved twitterPackage (2), facebookPackage (3)
            // and one unlisted app (7), plus a pending YMail entry with an icon (1), sort as
            // YMail, twitter, facebook, then the unlisted app.
            int priority = priorities.containsKey(packageName) ? priorities
                    .get(packageName) : 7;

            ShareEntry item = new ShareEntry();
            item.installed = true;
            item.packageName = packageName;
            item.label = activity.loadLabel(pm).toString();
            item.icon = activity.loadIcon(pm);
            item.info = activity;
            item.priority = priority;

            items.add(item);
        }

        // Add the pending entries that already have icons
        for (ShareEntry entry : pendingItems.values()) {
            // Pending entries still without an icon stay out of the list until loadMissingIcons
            // supplies one.
            if (entry.icon != null) {
                items.add(entry);
            }
        }

        // Collections.sort is stable, so entries of equal priority keep their order: resolved
        // activities in OS order first, then pending entries in map iteration order.
        Collections.sort(items, priorityComparator);
    }

    protected final List<AppIntentProvider> buildItems() {
        // Positions follow the sorted order and restart at 0 each time the list is rebuilt.
        int position = 0;
        List<AppIntentProvider> result = new ArrayList<AppIntentProvider>(
                items.size());
        for (ShareEntry entry : items) {
            result.add(new AppIntentProvider(entry, position++));
        }
        return result;
    }

    protected final void loadMissingIcons(final ShareLayout dialog,
            final ServiceProviderClickListener listener) {

        // Only pending packages still lacking an icon are queried; pending entries with icons were
        // already added by setResolveInfos.
        Set<String> packNames = new HashSet<String>();

        for (Map.Entry<String, ShareEntry> entry : pendingItems.entrySet()) {
            if (entry.getValue().icon == null) {
                packNames.add(entry.getKey());
            }
        }

        if (iconLoader != null) {
            iconLoader = null;
        }

        // With nothing to fetch, the method returns and leaves iconLoader null.
        if (packNames.isEmpty()) {
            return;
        }

        iconLoader = new AppQueryListener(context, packNames,
                new IconLoadListener() {

                    @Override
                    public void onIconLoaded(String packagename, String label,
                            Bitmap icon) {
                        // A callback with no icon, or one that arrives after the dialog is gone or
                        // hidden, changes nothing.
                        if ((icon != null) && (dialog != null)
                                && dialog.isShowing()) {
                            ShareEntry entry = pendingItems.get(packagename);
                            // The null-icon check turns a second callback for the same package
                            // into a no-op. A package resolved in the meantime is no longer
                            // pending, so it is skipped.
                            if (entry != null && entry.icon == null) {
                                entry.label = label;
                                entry.icon = new BitmapDrawable(context
                                        .getResources(), icon);
                                if (!items.contains(entry)) {
                                    items.add(entry);
                                    // Re-sorting places the new entry at its priority slot rather
                                    // than at the end.
                                    Collections.sort(items, priorityComparator);
                                }
                                // The whole provider list is rebuilt, so positions after the
                                // inserted entry shift up by one.
                                dialog.setShareItems(buildItems(), listener);
                            }
                        }
                    }
                });

        // The query starts only after iconLoader is assigned, because the loader itself is passed
        // as the first argument.
        iconLoader.client.fetchApplications(iconLoader, null, "yahoo");
    }

    private String facebookPackage;
    private String tumblrPackage;
    private String yahooMailAppName;
    private String yahooMailPackage;
    private String twitterPackage;
    private String flickrPackage;

    // Adds YMail as a pending item, marked as not installed
    private void addYMail() {
        // This entry has no icon and no ResolveInfo. It appears only once loadMissingIcons fetches
        // an icon, and it is removed from pendingItems if the OS resolves the package.
        String packagename = yahooMailPackage;
        ShareEntry item = new ShareEntry();
        item.installed = false;
        item.label = yahooMailAppName;
        item.packageName = packagename;
        item.priority = 1;

        pendingItems.put(packagename, item);
    }

    private void setPriority(String packageName, Integer priority) {
        // Setting a package again overwrites its earlier priority.
        priorities.put(packageName, priority);
    }
}
