/*
 * Hosts the sidebar menu: a list of menu rows, a footer, a dimmer overlay and an optional identity
 * popup, all built from a SidebarMenu model. Inflation runs onFinishInflate, which finds the list
 * and dimmer and then calls setUpMenu, but setUpMenu does nothing until setSidebarMenu supplies a
 * menu. After that, setUpMenu wires the list listeners, rebuilds the footer and creates the
 * SidebarMenuAdapter. Row clicks go through onItemClick, which picks one action per item kind
 * (share, store launch, mini browser, identity or plain item) and hands results to the host, the
 * sidebar layout and the listeners. Identity and badge setters change the menu model in place and
 * then refresh the adapter.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.android.appstore.AppStore;
import com.yahoo.android.appstore.AppStoreResolver;
import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.android.sharing.BasicShareTarget;
import com.yahoo.mobile.client.share.sidebar.AppInfo;
import com.yahoo.mobile.client.share.sidebar.AppManager;
import com.yahoo.mobile.client.share.sidebar.MenuItemAdapter;
import com.yahoo.mobile.client.share.sidebar.OnAppClickListener;
import com.yahoo.mobile.client.share.sidebar.OnFooterClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemLongClickListener;
import com.yahoo.mobile.client.share.sidebar.OnSectionEditListener;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.SidebarFooter;
import com.yahoo.mobile.client.share.sidebar.SidebarIdentity;
import com.yahoo.mobile.client.share.sidebar.SidebarInterface;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeHandlerWrapper;
import com.yahoo.mobile.client.share.sidebar.eyc.SidebarMenuDisplay;
import com.yahoo.mobile.client.share.sidebar.footer.FooterButtonClickListener;
import com.yahoo.mobile.client.share.sidebar.footer.FooterManager;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Action;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$ItemTrackingInfo;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.ymobileminibrowser.YMobileMiniBrowserActivity;

import java.util.Collections;

public class SidebarMenuView extends FrameLayout implements
    OnItemClickListener,
    OnItemLongClickListener,
    SidebarMenuDisplay,
    SidebarComponent {

    private static final String TAG = "SidebarMenuView";
    /**
     * Event name sent by trackItemClick for taps on the system status row.
     */
    private static final String sFlurryTagStatusClicks = "sbsdk_system_status";

    /**
     * List view containing all of the menu items.
     */
    public SidebarMenuListView listView;

    /**
     * Dimmer view which is shown when the identity popup is displayed.
     */
    private View dimmerView;

    /**
     * Custom row adapters keyed by menu item id, filled by registerMenuAdapter; key 0 holds an
     * adapter registered without ids. The same array is handed to each SidebarMenuAdapter that
     * setUpMenu creates.
     */
    private final SparseArray<MenuItemAdapter> menuAdapters = new SparseArray<MenuItemAdapter>();
    /**
     * Null until setSidebarMenu is called; most methods below return early or do nothing while it
     * is null.
     */
    public SidebarMenu menu;
    public SidebarMenuAdapter adapter;
    /**
     * Replaced by a new instance on every setUpMenu call, so the listeners set on this view are
     * copied onto each new instance.
     */
    private FooterManager footerManager;
    /**
     * Created in onFinishInflate with whatever appClickListener was set at that moment;
     * setOnAppClickListener updates it afterwards.
     */
    private AppManager appManager;

    private EditModeHandler editModeHandler;

    /**
     * Keeps the reference to the view host.
     */
    SidebarMenuViewHost viewHost;

    /**
     * Only ever set to a non-null value (see setSidebarLayout); when it is null, click handlers
     * skip closing the sidebar.
     */
    private SidebarInterface sidebarLayout;

    private OnAppClickListener appClickListener;
    /**
     * Side passed to closeSidebar when a click closes the sidebar; defaults to the start edge.
     */
    private int gravity = Gravity.START;

    /**
     * Stores the item id from set selected item
     * so that we can set it on submenuItemsLoaded.
     */
    int selectedItemId = -1;

    /**
     * Created with the view so the same instance can be installed on the list in every setUpMenu
     * call while the caller's listener is swapped into its next field.
     */
    private final ChainedSubMenuItemsLoadedListener subMenuItemsLoadedListener = new ChainedSubMenuItemsLoadedListener();

    OnMenuItemClickListener menuItemClickListener;
    private OnMenuItemLongClickListener menuItemLongClickListener;
    private OnFooterClickListener footerClickListener;
    /**
     * Chooses between signed-in and signed-out identity rendering in updateIdentity, and is kept
     * in step by the setIdentity and clearIdentity methods.
     */
    public boolean signedIn;
    /**
     * When false, getIdentityDropDown returns null and dismissIdentityPopup does nothing.
     */
    public boolean identityMenuEnabled = false;

    /**
     * Overwritten from the theme in onFinishInflate; when false, setDimmerVisible never touches
     * the dimmer view.
     */
    private boolean dimmerEnabled = true;

    /**
     * The identity popup
     */
    public IdentityPopup identityPopup;

    /**
     * Implementation of the {@link OnMenuItemAccessoryClickListener} interested
     * in expanding/collapsing a section when the client hasn't overridden behavior
     */
    private class SideBarMenuViewAccessoryClickListener implements
        OnMenuItemAccessoryClickListener {

        /**
         * Receives accessory clicks only for rows that this listener does not expand or collapse
         * itself; set through setOnMenuItemAccessoryClickListener.
         */
        private OnMenuItemAccessoryClickListener delegate = null;

        private SideBarMenuViewAccessoryClickListener() {
            super();
        }

        @Override
        public final void onAccessoryClick(final SidebarMenuItem item, final View anchor) {
            // Expandable items with children are expanded or collapsed here, and the delegate is
            // not called. The anchor's row and the checked row are passed for resolveMove to work
            // out where the check goes.
            if (item.expandable && !Util.isEmptyList(Collections.unmodifiableList(item.children))) {
                Analytics.getInstance();
                if (item.state == SidebarMenuItem.UIState.COLLAPSED) {
                    Analytics.getInstance().trackInProductNavigation(item, true);
                    listView.expandItem(item, item.resolveMove(
                        listView.getPositionForView(anchor),
                        listView.getCheckedItemPosition()
                    ));
                } else {
                    Analytics.getInstance().trackInProductNavigation(item, false);
                    listView.collapseItem(item, item.resolveMove(
                        listView.getPositionForView(anchor),
                        listView.getCheckedItemPosition()
                    ));
                }
            } else if (delegate != null) {
                delegate.onAccessoryClick(item, anchor);
            }
        }

    }

    /**
     * Restores the selected item once sub menu items are loaded, then
     * forwards the event to the next listener.
     */
    private class ChainedSubMenuItemsLoadedListener implements
        SubMenuItemsLoadedListener {

        /**
         * Caller-supplied listener, set through setSubMenuItemsLoadedListener, and called after
         * the stored selection is reapplied.
         */
        SubMenuItemsLoadedListener next;

        @Override
        public final void onSubMenuItemsLoaded() {
            // Newly loaded submenu rows shift list positions, so the stored id is mapped to a
            // position again to keep the check mark on the right row.
            if (selectedItemId != -1) {
                setSelectedItem(selectedItemId);
            }

            if (next != null) {
                next.onSubMenuItemsLoaded();
            }
        }

    }

    /**
     * Built at the end of onFinishInflate; setOnMenuItemAccessoryClickListener writes to it
     * directly, so it must not be called before inflation has finished.
     */
    private SideBarMenuViewAccessoryClickListener accessoryClickListener;

    /**
     * Constructs the sidebar menu view.
     * @param context application context
     */
    public SidebarMenuView(final Context context) {
        super(context);
        // When built from code there is no XML inflation, so the layout is inflated into this view
        // and onFinishInflate is called by hand to run the same setup as the XML path.
        getLayoutInflater().inflate(R$layout.sidebar_menu_include, this, true);
        onFinishInflate();
    }

    /**
     * Constructs the sidebar menu view from XML
     * @param context application context
     * @param attrs XML attributes
     */
    public SidebarMenuView(final Context context, final AttributeSet attrs) {
        // The framework calls onFinishInflate after inflating the XML children, which completes
        // setup for this constructor.
        super(context, attrs);
    }

    /**
     * Constructs the sidebar menu view from XML
     * @param context application context
     * @param attrs XML attributes
     * @param defStyle the XML default style override
     */
    public SidebarMenuView(final Context context, final AttributeSet attrs, final int defStyle) {
        // Setup is completed the same way as in the two-argument constructor.
        super(context, attrs, defStyle);
    }

    /**
     * @return a layout inflater that uses the themed context
     */
    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain a SidebarMenuListView with this id and a dimmer view;
        // the casts and later calls depend on both.
        listView = (SidebarMenuListView) findViewById(R$id.main_menu);

        dimmerView = findViewById(R$id.sidebar_dimmer);

        // Start the menu setup
        setUpMenu();

        // Built after setUpMenu because package clicks in onItemClick read this manager.
        appManager = new AppManager(getContext(), appClickListener);

        // Make the dimmer invisible and set its alpha to 0
        final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(0);
        fadeOut.setFillAfter(true);

        // The theme decides whether the dimmer is used at all; when disabled, the transparent
        // start state is not applied and the view just stays gone.
        dimmerEnabled = SidebarStyleable.getThemeBoolean(getThemedContext(), R$styleable.SidebarTheme_sidebarIdentityPopupDimmer);

        if (dimmerEnabled) {
            dimmerView.startAnimation(fadeOut);
        }

        dimmerView.setVisibility(View.GONE);

        accessoryClickListener = new SideBarMenuViewAccessoryClickListener();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses any footer dialog and the identity popup so that no window stays open against
        // a detached view.
        if (footerManager != null) {
            if (footerManager.dialog != null) {
                footerManager.dialog.dismiss();
            }
        }
        if (identityPopup != null) {
            identityPopup.dismiss();
        }
        // Dropping the popup makes getIdentityDropDown build a fresh one with a new dismiss
        // listener if the view is attached again.
        identityPopup = null;
        super.onDetachedFromWindow();
    }

    /**
     * @param sidebarMenuViewHost The sidebar view host
     */
    public void setViewHost(final SidebarMenuViewHost sidebarMenuViewHost) {
        viewHost = sidebarMenuViewHost;
    }

    /**
     * @return the current view host for this view
     */
    public SidebarMenuViewHost getViewHost() {
        return viewHost;
    }

    @Override
    public Context getThemedContext() {
        return getContext();
    }

    public LayoutInflater getThemedLayoutInflater() {
        return getLayoutInflater();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Ignores clicks from other adapter views and from positions at or past the menu's item
        // count, such as the footer view added after the adapter rows in setUpMenu.
        if (!(adapterView instanceof SidebarMenuListView) || position >= menu.getItemCount()) {
            return;
        }

        final SidebarMenuItem item = (SidebarMenuItem) adapter.getNode(position);

        // The branches are tried in order and only one runs. Items whose branch condition fails,
        // such as a system status row with no url or the identity row with no click listener, fall
        // through to the later branches and may end in the generic branch.
        if (item.itemId == R$id.sidebar_item_more_sites) {
            final Analytics analytics = Analytics.getInstance();
            if (analytics.enabled) {
                final Analytics$ItemTrackingInfo itemTrackingInfo = item.getTrackingInfo();
                analytics.sendEvent("sbsdk_navigation", itemTrackingInfo, Analytics$Action.TAP,
                    null, itemTrackingInfo.appName);
            }

            // The dialog needs a host; without one the tap is tracked but nothing is shown.
            if (viewHost != null) {
                viewHost.showMoreSitesDialog(item);
            } else {
                Log.e(TAG, "No view host set, unable to display the More Sites dialog");
            }
        } else if (item.itemId == R$id.sidebar_item_share_this_app) {
            // Track the share this app event
            trackItemClick(item);

            // Stays empty if the app label lookup fails, so the share still goes out with subject
            // and link but no body text.
            String shareThisAppText = "";
            try {
                final PackageManager pm = getContext().getPackageManager();
                final CharSequence appName = pm.getApplicationLabel(pm.getApplicationInfo(getContext().getPackageName(), 0));
                shareThisAppText = String.format(getContext().getString(R$string.sidebar_share_this_app_body), appName);
            } catch (PackageManager.NameNotFoundException nnfe) {
                // Don't set the body text.
                Log.e(TAG, "Package not found, share app name won't be included in share message", nnfe);
            }

            final ShareTarget shareTarget = new BasicShareTarget();
            shareTarget.dialogTitle = getContext().getString(R$string.sidebar_share_this_app_via);
            shareTarget.subject = getContext().getString(R$string.sidebar_share_this_app_subject);
            shareTarget.title = shareThisAppText;

            // Uses the store resolved for this install, or Google's store when none is resolved;
            // its web URL for this package becomes the shared link.
            AppStore partner = AppStore.fromId(AppStoreResolver.getStoreId(getContext()));
            if (partner == null) {
                // here make Google as default
                partner = AppStore.GOOGLE;
            }
            shareTarget.link = getContext().getString(R$string.sidebar_share_this_app_content, partner.getWebUrl(getContext().getPackageName()));

            if (viewHost != null) {
                viewHost.showShareThisAppDialog(shareTarget);
            } else {
                Log.e(TAG, "No sidebar view host is set, could not display the Share This App dialog");
            }

            // The sidebar is closed only for items with animate set, and only when a sidebar
            // layout has been given.
            if (sidebarLayout != null && item.animate) {
                sidebarLayout.closeSidebar(gravity);
            }

        } else if (item.itemId == R$id.sidebar_item_system_status && item.url != null) {
            trackItemClick(item);
            // Opens the item's url in the in-app mini browser.
            final Intent intent = YMobileMiniBrowserActivity.createIntent(getContext(), item.url);
            getContext().startActivity(intent);
            if (sidebarLayout != null && item.animate) {
                sidebarLayout.closeSidebar(gravity);
            }
        } else if ((item == menu.identity || item.itemId == R$id.sidebar_identity) && menuItemClickListener != null) {
            // Identity taps go only to the click listener; tracking, selection changes and closing
            // the sidebar are skipped.
            menuItemClickListener.onIdentityClick();
        } else if (!Util.isEmpty(item.packageName)) {
            // The item names an app package: launch the app if it is
            // installed, otherwise open it in an app store
            final AppManager manager = appManager;
            final String packageName = item.packageName;
            final String title = item.title;
            // The installed flag and tracking info are captured in the AppInfo so a custom app
            // click listener gets the same data used for the built-in launch.
            final boolean installed = AppManager.isAppInstalled(manager.context, item.packageName);
            final Analytics$ItemTrackingInfo trackingInfo = item.getTrackingInfo();
            final AppInfo appInfo = new AppInfo(packageName, title, installed, trackingInfo);
            // The app is launched here only when the manager has no app click listener; otherwise
            // the listener is told.
            if (manager.appClickListener != null) {
                manager.appClickListener.onAppClick(appInfo);
            } else {
                final Intent launchIntent = manager.context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                // Result passed to trackAppLaunch, set by the steps below: 1 when the installed
                // app was started, 2 when the store app link was opened, 3 when the store web page
                // was opened, and 0 when nothing could handle the intent.
                int launchResult;
                if (launchIntent != null) {
                    manager.context.startActivity(launchIntent);
                    launchResult = 1;
                } else {
                    launchResult = 2;
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store is resolved once and cached on the manager, falling back to
                    // Google's store, so later launches reuse it.
                    if (manager.appStore == null) {
                        manager.appStore = AppStore.fromId(AppStoreResolver.getStoreId(manager.context));
                        if (manager.appStore == null) {
                            manager.appStore = AppStore.GOOGLE;
                        }
                    }
                    intent.setData(manager.appStore.getMarketUri(appInfo.packageName));
                    // Checks whether any activity handles the store's market URI before the intent
                    // is sent.
                    if (manager.context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                        // No store app can handle it, fall back to the web page
                        intent.setData(Uri.parse(manager.appStore.getWebUrl(appInfo.packageName)));
                        launchResult = 3;
                    }
                    // Checked again after the data may have been swapped for the web URL; if even
                    // that has no handler, a toast is shown instead of starting an activity.
                    if (manager.context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                        Toast.makeText(manager.context, manager.context.getText(R$string.no_handling_application_toast), Toast.LENGTH_SHORT).show();
                        launchResult = 0;
                    } else {
                        manager.context.startActivity(intent);
                    }
                }
                Analytics.getInstance().trackAppLaunch(appInfo.trackingInfo, launchResult);
            }
        } else if (item.itemId == R$id.sidebar_item_app_with_link && !Util.isEmpty(item.url)) {
            // Link-only app items open in the mini browser and are tracked as app launches with
            // result 3, the same value as the store web fallback; the sidebar is not closed here.
            final Intent intent = YMobileMiniBrowserActivity.createIntent(getContext(), item.url);
            getContext().startActivity(intent);

            // Something like trackItemClick for this case (URL Apps).
            Analytics.getInstance().trackAppLaunch(item.getTrackingInfo(), 3);
        } else {
            trackItemClick(item);

            if (item.clickable) {
                // A clickable item drops the stored selection id so a later submenu load or
                // notifyMenuChanged does not restore the old check mark.
                selectedItemId = -1;
            }

            menu.clearSelection();

            if (sidebarLayout != null && item.animate) {
                sidebarLayout.closeSidebar(gravity);
            }

            if (menuItemClickListener != null) {
                // Notify the listener once the current click has been handled
                post(new Runnable() {
                    @Override
                    public void run() {
                        menuItemClickListener.onMenuItemClick(item);
                    }
                });
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Unlike onItemClick the position is not range-checked here, and the node can be any
        // SidebarNode rather than only a menu item.
        final SidebarNode node = adapter.getNode(position);
        if (menuItemLongClickListener != null) {
            menuItemLongClickListener.onMenuItemLongClick(node);
        }

        // Returning true consumes the long press even with no listener set, so the list does not
        // also report a normal click for it.
        return true;
    }

    /**
     * Chooses the event name from the item id; settings, help, feedback and rate send no action or
     * app name, share sends a tap action, and the last two branches send a tap with a resolved app
     * name only while analytics is enabled.
     */
    private static void trackItemClick(final SidebarMenuItem item) {
        final Analytics analytics = Analytics.getInstance();
        final Analytics$ItemTrackingInfo itemTrackingInfo = item.getTrackingInfo();

        if (item.itemId == R$id.sidebar_item_settings) {
            analytics.sendEvent("sbsdk_show_settings", itemTrackingInfo, null, null, null);
        } else if (item.itemId == R$id.sidebar_item_help) {
            analytics.sendEvent("sbsdk_help", itemTrackingInfo, null, null, null);
        } else if (item.itemId == R$id.sidebar_item_send_feedback) {
            analytics.sendEvent("sbsdk_feedback", itemTrackingInfo, null, null, null);
        } else if (item.itemId == R$id.sidebar_item_share_this_app) {
            analytics.sendEvent("sbsdk_share", itemTrackingInfo, Analytics$Action.TAP, null, null);
        } else if (item.itemId == R$id.sidebar_item_rate_this_app) {
            analytics.sendEvent("sbsdk_rate", itemTrackingInfo, null, null, null);
        } else if (item.itemId == R$id.sidebar_item_system_status) {
            if (analytics.enabled) {
                final Analytics$ItemTrackingInfo tti = item.getTrackingInfo();
                analytics.sendEvent(sFlurryTagStatusClicks, tti, Analytics$Action.TAP, null,
                    Analytics.resolveAppName(tti, item));
            }
        } else {
            if (analytics.enabled) {
                final Analytics$ItemTrackingInfo tti = item.getTrackingInfo();
                analytics.sendEvent("sbsdk_in_product_navigation", tti, Analytics$Action.TAP, null,
                    Analytics.resolveAppName(tti, item));
            }
        }
    }

    private void setUpMenu() {
        // Nothing can be built before a menu is set; setSidebarMenu calls this again once one is
        // supplied.
        if (menu == null) {
            return;
        }

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setSubMenuItemsLoadedListener(subMenuItemsLoadedListener);

        // Fills the identity's title and icon from the signed-in state before the adapter renders
        // it.
        updateIdentity();

        // Removes the footer from a previous setup so repeated setSidebarMenu calls do not add a
        // second footer to the list.
        if (footerManager != null && footerManager.footerView != null) {
            listView.removeFooterView(footerManager.footerView);
        }
        footerManager = new FooterManager(getContext(), getLayoutInflater(), menu);

        footerManager.setMenuItemClickListener(menuItemClickListener);
        footerManager.footerClickListener = footerClickListener;

        // Build the footer view and add it to the list
        final FooterManager footer = footerManager;
        final String termsText = footer.context.getString(R$string.sidebar_terms_and_privacy);
        footer.footerView = footer.inflater.inflate(R$layout.sidebar_footer, null);
        // The logo is set only when the menu's footer gives a resource id other than -1; otherwise
        // the layout's own image stays.
        if (footer.sidebarMenu != null && footer.footerView != null) {
            final SidebarFooter sidebarFooter = footer.sidebarMenu.footer;
            final ImageView logoView = (ImageView) footer.footerView.findViewById(R$id.sidebar_logo);
            if (logoView != null && sidebarFooter != null && sidebarFooter.logoResId != -1) {
                logoView.setImageResource(sidebarFooter.logoResId);
            }
        }
        // One handler serves both the privacy text and the whole footer view.
        final FooterButtonClickListener footerClickHandler = new FooterButtonClickListener(footer);
        final TextView privacyView = (TextView) footer.footerView.findViewById(R$id.sidebar_privacy);
        if (privacyView != null) {
            privacyView.setText(termsText);
            privacyView.setClickable(true);
            privacyView.setOnClickListener(footerClickHandler);
        }
        footer.footerView.setClickable(true);
        footer.footerView.setOnClickListener(footerClickHandler);
        listView.addFooterView(footer.footerView);

        // A new adapter is built on each setup, so the accessory and section edit listeners are
        // attached again below.
        adapter = new SidebarMenuAdapter(getContext(), getLayoutInflater(), menu, menuAdapters);
        adapter.accessoryClickListener = accessoryClickListener;
        // Section edit requests become an edit mode dialog on the view host, and nothing is shown
        // when no host is set.
        adapter.sectionEditListener = (new OnSectionEditListener() {
            @Override
            public final void onSectionEdit(final SidebarMenuSection section) {
                if (viewHost != null) {
                    viewHost.showEditModeDialog(section);
                } else {
                    Log.e(TAG, "No view host set, unable to show the edit mode dialog");
                }
            }
        });

        listView.setAdapter(adapter);

        // When the menu has an identity row, the dimmer's top margin is set so it begins below
        // that row. Example: a 72 px identity row with a 10 px list overlay top gives a top margin
        // of 82 px.
        if (menu.identity != null) {
            // Position 0 is the identity row; the adapter builds it here just to measure it.
            View identityView = adapter.getView(0, null, null);
            if (identityView != null) {
                // We need to compute this ourselves since the view may not
                // have
                // been laid out yet.
                identityView.measure (
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                );
                final FrameLayout.LayoutParams dimmerLayoutParams = (FrameLayout.LayoutParams) dimmerView.getLayoutParams();
                dimmerLayoutParams.topMargin = identityView.getMeasuredHeight() + SidebarStyleable.getListOverlayTop(getThemedContext());
            }
        }
    }

    /**
     * @return the footer manager for this view
     */
    public FooterManager getFooterManager() {
        return footerManager;
    }

    private void updateIdentity() {
        // The identity title and icon are changed in the model only; callers must refresh the
        // adapter themselves for the change to show.
        if (menu == null) return;
        final SidebarIdentity sidebarIdentity = menu.identity;
        if (sidebarIdentity != null) {
            // Signed out always resets the title and icon; signed in keeps any icon already given
            // and only falls back to the themed signed-in icon when both the resource id is -1 and
            // no drawable is set.
            if (!signedIn) {
                sidebarIdentity.title = getContext().getString(R$string.sidebar_sign_in);
                sidebarIdentity.setIconDrawable(SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarIdentitySignedOut));
            } else {
                // If they're signed in, then first check if we've already been assigned
                // a drawable
                if (sidebarIdentity.getIconResId() == -1 && sidebarIdentity.getIcon() == null) {
                    // We haven't been assigned one, so grab one from the
                    // theme's attributes
                    sidebarIdentity.setIconDrawable(SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarIdentitySignedIn));
                }
            }
        }
    }

    public SidebarInterface getSidebarLayout() {
        return sidebarLayout;
    }

    /**
     * Null is ignored, so once set the layout cannot be cleared through this method.
     */
    public void setSidebarLayout(final SidebarInterface layout) {
        if (layout != null) {
            sidebarLayout = layout;
        }
    }

    /**
     * Marks the identity signed in with the given name and email. A resource id of -1 selects the
     * themed signed-in drawable; any other id replaces the icon and clears a drawable set earlier,
     * so only the resource is used. Does nothing at all while no menu is set, including leaving
     * signedIn unchanged.
     */
    public final void setIdentity(final String name, final String email, final int drawableResourceId) {
        if (menu != null) {
            final SidebarIdentity sidebarIdentity = menu.identity;
            if (sidebarIdentity != null) {
                sidebarIdentity.signedIn = true;
                sidebarIdentity.title = name;
                sidebarIdentity.subtitle = email;

                if (drawableResourceId != -1) {
                    sidebarIdentity.setIconResId(drawableResourceId);
                    // Also clear any drawables which may be set
                    sidebarIdentity.setIconDrawable((Drawable) null);
                } else {
                    // If we get a drawable resource ID of -1, use the
                    // themed signed in drawable
                    sidebarIdentity.setIconDrawable(SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarIdentitySignedIn));
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // The view's flag and the identity model are both updated, and any open identity popup
            // is closed since its content is now stale.
            signedIn = true;
            dismissIdentityPopup();
        }
    }

    /**
     * Same as the resource-id variant, but a null drawable selects the themed signed-in icon and
     * the stored resource id is left as it was.
     */
    public final void setIdentity(final String name, final String email, final Drawable drawable) {
        if (menu != null) {
            final SidebarIdentity sidebarIdentity = menu.identity;
            if (sidebarIdentity != null) {
                sidebarIdentity.signedIn = true;
                sidebarIdentity.title = name;
                sidebarIdentity.subtitle = email;
                if (drawable != null) {
                    sidebarIdentity.setIconDrawable(drawable);
                } else {
                    sidebarIdentity.setIconDrawable(SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarIdentitySignedIn));
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            signedIn = true;
            dismissIdentityPopup();
        }
    }

    /**
     * Resets the identity to the sign-in title with no subtitle, no resource icon and the themed
     * signed-out drawable, then refreshes the list and closes the popup.
     */
    public final void clearIdentity() {
        if (menu != null) {
            final SidebarIdentity sidebarIdentity = menu.identity;
            if (sidebarIdentity != null) {
                sidebarIdentity.signedIn = false;
                sidebarIdentity.title = getContext().getString(R$string.sidebar_sign_in);
                // Clear signed in icon drawable IDs
                sidebarIdentity.setIconResId(-1);
                sidebarIdentity.subtitle = null;

                // Set signed out drawable
                sidebarIdentity.setIconDrawable(SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarIdentitySignedOut));
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            signedIn = false;
            dismissIdentityPopup();
        }
    }

    /**
     * Updates the identity model but does not refresh the adapter, so the change shows on the next
     * redraw or notifyMenuChanged.
     */
    public void setSignedIn(boolean in) {
        signedIn = in;

        updateIdentity();
    }

    /**
     * Expects menu and adapter to be set. The search stops at the first item whose setSubtitleById
     * reports a change, and the adapter is refreshed only when one did.
     */
    public final void updateItemLabel(final int itemId, final String label) {
        boolean needUpdate = false;

        // Search for the item, and update the label
        for (SidebarMenuSection section : menu.sections) {
            boolean update = false;
            for (SidebarMenuItem item : section.items) {
                if (item.setSubtitleById(itemId, label)) {
                    update = true;
                    break;
                }
            }

            if (update) {
                needUpdate = true;
                break; // Stop searching
            }
        }

        if (needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same search and refresh rule as updateItemLabel, using setBadgeById.
     */
    public final void updateItemBadge(final int itemId, final Drawable drawable) {
        boolean needUpdate = false;

        // Search for the item, and update the badge
        for (SidebarMenuSection section : menu.sections) {
            boolean update = false;
            for (SidebarMenuItem item : section.items) {
                if (item.setBadgeById(itemId, drawable)) {
                    update = true;
                    break;
                }
            }

            if (update) {
                needUpdate = true;
                break; // Stop searching
            }
        }

        if (needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same search and refresh rule as updateItemLabel, using setBadgeResById.
     */
    public final void updateItemBadgeResource(final int itemId, final int resourceId) {
        boolean needUpdate = false;

        // Search for the item, and update the badge resource
        for (SidebarMenuSection section : menu.sections) {
            boolean update = false;
            for (SidebarMenuItem item : section.items) {
                if (item.setBadgeResById(itemId, resourceId)) {
                    update = true;
                    break;
                }
            }

            if (update) {
                needUpdate = true;
                break; // Stop searching
            }
        }

        if (needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param listener sets the listener for menu item clicks when the user
     *            clicks on the menu
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        // Also handed to the current footer manager; setUpMenu copies it onto any footer manager
        // built later.
        menuItemClickListener = listener;
        if (footerManager != null) {
            footerManager.setMenuItemClickListener(listener);
        }
    }

    /**
     * @param listener sets the listener for item clicks in the footer
     */
    public void setOnFooterClickListener(final OnFooterClickListener listener) {
        // Stored for later footer managers and applied to the current one if it exists.
        footerClickListener = listener;
        if (footerManager != null) {
            footerManager.footerClickListener = listener;
        }
    }

    /**
     * @return the menuItemClickListener for this view
     */
    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return menuItemClickListener;
    }

    /**
     * @param listener sets the listener for long clicks on the menu
     */
    public void setOnMenuItemLongClickListener(final OnMenuItemLongClickListener listener) {
        menuItemLongClickListener = listener;
    }

    /**
     * @param listener sets the app click listener for clicks on a sidebar item
     *            that launches an internal or external app
     */
    public void setOnAppClickListener(final OnAppClickListener listener) {
        // Stored for later and pushed into the existing app manager, since onItemClick reads the
        // listener from the manager, not from this field.
        appClickListener = listener;
        if (appManager != null) {
            appManager.appClickListener = listener;
        }
    }

    /**
     * @param listener sets the accessory click listener for clicks on a sidebar item's accessory
     *            view
     */
    public void setOnMenuItemAccessoryClickListener(final OnMenuItemAccessoryClickListener listener) {
        // The delegate is called only for rows that are not expandable with children; those rows
        // are still expanded or collapsed here.
        accessoryClickListener.delegate = listener;
        if (adapter != null) {
            adapter.accessoryClickListener = accessoryClickListener;
        }
    }

    public void setSubMenuItemsLoadedListener(final SubMenuItemsLoadedListener listener) {
        // Chained behind the view's own listener, so the stored selection is reapplied before this
        // listener runs.
        subMenuItemsLoadedListener.next = listener;
    }

    public void setEditModeHandler(final EditModeHandler customEditModeHandler) {
        // Null removes any handler; otherwise the handler is wrapped so the menu is refreshed
        // before the edit fragment is reported as shown.
        if (customEditModeHandler == null) {
            editModeHandler = null;
        } else {
            // Create a delegating edit mode handler to wrap the custom handler
            editModeHandler = new EditModeHandlerWrapper(customEditModeHandler) {
                @Override
                public void onEditFragmentShown(final EditModeFragment fragment) {
                    notifyMenuChanged();
                    super.onEditFragmentShown(fragment);
                }
            };
        }
    }

    public void setSidebarMenu(final SidebarMenu menu) {
        // Adds the system status row to the given menu on every call, then builds the list, footer
        // and adapter when the list view already exists.
        this.menu = menu;
        if (menu != null) {
            menu.addSystemStatusRow(getThemedContext());
            if (listView != null) {
                setUpMenu();
            }
        }
    }

    @Override
    public void notifyMenuChanged() {
        if (adapter != null) {
            // Reapplies the stored selection first so the check mark matches the item's current
            // position after the data changes.
            if (selectedItemId != -1) {
                setSelectedItem(selectedItemId);
            }

            // We have an adapter
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedItem(final int itemId) {
        // Throws if called before setSidebarMenu.
        if (menu == null) {
            throw new IllegalStateException("menu is null");
        }

        // Save the item ID that was selected
        selectedItemId = itemId;

        final int position = menu.getPositionForId(itemId);
        // A negative position means the id is not currently in the menu, so any check mark is
        // cleared.
        if (position >= 0) {
            ListViewSelectionHelper.setItemChecked(listView, position);
        } else {
            // Clear selections
            ListViewSelectionHelper.clearItemChecked(listView);
        }
    }

    public final void registerMenuAdapter(final MenuItemAdapter adapter, final int... itemIds) {
        if (adapter == null) {
            return;
        }

        // No ids registers the adapter under key 0. Each id must be 0 or greater; a negative id
        // throws after the ids before it have been registered, and id 0 shares the key used for
        // the no-id case.
        if (itemIds == null || itemIds.length == 0) {
            menuAdapters.put(0, adapter);
        } else {
            for (final int id : itemIds) {
                if (id < 0) {
                    throw new IllegalArgumentException(
                        "Custom menu IDs must be positive integers");
                }

                menuAdapters.put(id, adapter);
            }
        }
    }

    public void setGravity(final int gravity) {
        this.gravity = gravity;
    }

    @SuppressLint("NewApi")
    public int getSelectedPosition() {
        return listView.getCheckedItemPosition();
    }

    /**
     * Does nothing when the theme disables the dimmer. Showing makes the view visible and fades it
     * in over 200 ms; hiding starts a 200 ms fade-out and sets the view to gone right away.
     */
    public final void setDimmerVisible(final boolean visible) {

        if (dimmerEnabled) {
            if (visible) {
                // Ensure the dimmer view is visible
                dimmerView.setVisibility(View.VISIBLE);

                // Make the dimmer appear
                final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(200);
                fadeIn.setFillAfter(true);
                dimmerView.startAnimation(fadeIn);
            } else {
                // Make the dimmer disappear
                final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(200);
                fadeOut.setFillAfter(true);
                dimmerView.startAnimation(fadeOut);

                // Then hide the dimmer view
                dimmerView.setVisibility(View.GONE);
            }
        }
    }

    public final void dismissIdentityPopup() {
        // Acts only when the identity menu is enabled and the popup exists and is showing; the
        // popup's dismiss listener also hides the dimmer and records the hide event.
        if (identityMenuEnabled) {
            if (identityPopup != null) {
                if (identityPopup.isShowing()) {
                    setDimmerVisible(false);
                    identityPopup.dismiss();
                }
            }
        }
    }

    public IdentityPopup getIdentityDropDown() {
        if (!identityMenuEnabled) {
            return null;
        }

        // Built lazily on first use and reused afterwards until onDetachedFromWindow drops it.
        if (identityPopup == null) {
            identityPopup = new IdentityPopup(this);

            identityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Analytics.getInstance().trackNavigationTap(Analytics$Dest.IDENTITY_BAR_HIDE);
                    setDimmerVisible(false);
                }
            });
        }

        return identityPopup;
    }

    /**
     * @return if the identity view is visible, its view; otherwise, {@code
     * null}
     */
    public View getIdentityView() {
        // Returns the list's first attached child only when the menu has an identity row and the
        // list has children.
        if (menu != null && menu.identity != null && listView != null && listView.getChildCount() > 0) {
            return listView.getChildAt(0);
        }

        return null;
    }

    /**
     * @param enabled the setIdentityMenuEnabled
     */
    public void setIdentityMenuEnabled(final boolean enabled) {
        // Disabling does not close a popup that is already showing, because dismissIdentityPopup
        // skips all work while this flag is false.
        identityMenuEnabled = enabled;
    }

    /**
     * @see SidebarComponent#getMenu()
     */
    @Override
    public SidebarMenu getMenu() {
        return menu;
    }

}
