/*
 * Hosts a navigation sidebar inside a support-library Fragment, building a themed inflater,
 * loading the menu model from an XML asset or a setter, and inflating a SidebarMenuView that does
 * the drawing and input handling. Creation arguments come from newInstance through createBundle,
 * are read back in onCreate, and are applied when onCreateView inflates the view. Listeners,
 * gravity, identity and adapter settings are kept in fields so they can be set before the view
 * exists, then pushed to it in onCreateView. onResume refreshes the view and starts EYCTask
 * fetches that fill the apps sections. Section, item, badge and identity state is written to the
 * saved-state Bundle and read back in onCreateView.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.android.sharing.ShareDialogFragment;
import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.android.sharing.provider.CopyProvider;
import com.yahoo.mobile.client.share.eyc.EYCClient;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeDialogFragment;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeHandlerWrapper;
import com.yahoo.mobile.client.share.sidebar.eyc.AppsSectionBuilder;
import com.yahoo.mobile.client.share.sidebar.eyc.EYCTask;
import com.yahoo.mobile.client.share.sidebar.eyc.SidebarMenuDisplay;
import com.yahoo.mobile.client.share.sidebar.gui.IdentityPopup;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarComponent;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarMenuView;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarMenuViewHost;
import com.yahoo.mobile.client.share.sidebar.subnav.MoreSitesDialogFragment;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.sidebar.util.XmlMenuParser;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A Fragment that presents a {@link SidebarMenu}.
 * Create using one of the newInstance functions.
 */
public class SidebarMenuFragment extends Fragment
		implements SidebarMenuDisplay, SidebarComponent, SidebarMenuViewHost {

    /**
     * Sentinel written under the "selected" key when no view exists to report a selected position.
     */
    public static final int NO_ITEM_ID_SELECTED = -1;

	/**
	 * Log tag for this fragment's warnings.
	 */
	static final String TAG = "Sidebar";

	/**
	 * Fragment-manager tag for the edit-mode dialog, so setSidebarMenu, notifyMenuChanged and
	 * onActivityCreated can find it again after the activity is recreated.
	 */
	private static final String EDIT_MODE_FRAGMENT_TAG = "editModeFragment";

	/**
	 * Theme style resources accepted as the themeId argument; each is wrapped around the
	 * inflater's context by initThemedContextAndInflater.
	 */
	public static final int THEME_LIGHT = R$style.Theme_Sidebar_Light;
	public static final int THEME_DARK = R$style.Theme_Sidebar_Dark;
	public static final int THEME_LIGHT_ACTION_BAR_OVERLAY = R$style.Theme_Sidebar_Light_ActionBarOverlay;
	public static final int THEME_DARK_ACTION_BAR_OVERLAY = R$style.Theme_Sidebar_Dark_ActionBarOverlay;
	/**
	 * Used whenever no theme argument is present.
	 */
	public static final int THEME_DEFAULT = THEME_LIGHT;

	// Arguments to this fragment
	/** Bundle argument key for a {@link #THEME_LIGHT} or {@link #THEME_DARK}. Integer. */
	public static final String ARG_THEME_ID = "themeId";
	/** Bundle argument key for a {@link AppsSectionCustomization}. Parcelable. */
	public static final String ARG_APPS_CUSTOM = "appsCustom";
	/** Bundle argument key for a {@link PartnerAppsCustomization}. Parcelable. */
	public static final String ARG_PARTNER_APPS_CUSTOM = "partnerAppsCustom";
	/** Bundle argument key for the EYC environment. */
	private static final String ARG_EYC_ENV = "eycEnv";

	/**
	 * Tag shared by showMoreSitesDialog and onActivityCreated to find the more-sites dialog.
	 */
	private static final String MORE_SITES_DIALOG_FRAGMENT_TAG = "moreSitesDialog";

	/** Sidebar menu sections and items */
	private SidebarMenu menu;

	/** View holding the menu contents and controlling interaction */
	private SidebarMenuView sidebarMenuFrame;

	/** The app listener */
	private OnAppClickListener appListener;

	/** The footer listener */
	private OnFooterClickListener footerListener;

	/** The menu item listener */
	private OnMenuItemClickListener menuItemListener;

	/** The menu item long click listener */
	private OnMenuItemLongClickListener menuItemLongClickListener;

	/** The menu item accessory click listener */
	private OnMenuItemAccessoryClickListener menuItemAccessoryListener;

	/** Listener for the menu when it has finished loading sub menu items */
	private SubMenuItemsLoadedListener subMenuItemsLoadedListener;
	/** Handles transitions from view mode to edit mode */
	private EditModeHandler editModeHandler;

	/**
	 * Adapter registration held until the view exists; onCreateView applies it only when the
	 * adapter is non-null and at least one ID is given.
	 */
	private int[] customMenuItemIds;
	private MenuItemAdapter customMenuItemAdapter;

	/**
	 * Read only in onCreateView, so a setGravity call takes effect the next time the view is
	 * inflated.
	 */
	private int gravity = Gravity.START;

	/** Context wrapped with the sidebar theme */
	Context themedContext;
	/** Inflates using themedContext */
	LayoutInflater inflater;

	/** App context */
    private Context appContext;

	/** Customization of apps section */
	private AppsSectionCustomization appsSectionCustom = new AppsSectionCustomization();
	/** Customization of partner apps section */
	private AppsSectionCustomization partnerAppsSectionCustom = new AppsSectionCustomization();

	/** EYC client instance */
	private EYCClient eycClient;

	/** Whether identity view is enabled */
    private boolean identityMenuEnabled;

	/** Retrieves data from EYC service */
	private EYCTask eycTask;
	/** Retrieves partner data from EYC service */
	private EYCTask eycPartnerTask;

	/**
	 * Held so onCreateView can pass it to a freshly inflated view.
	 */
	private SidebarInterface sidebarLayout;

	/**
	 * Convenience method. Uses the default theme.
	 * @param context
	 */
	public static SidebarMenuFragment newInstance(Context context) {
		// Delegates to the theme overload, which adds a default apps customization and no XML
		// file.
		return newInstance(context, THEME_DEFAULT);
	}

	/**
	 * Create a fragment using the provided theme.
	 * @param themeId Identifier for a theme xml resource. Use one of the constants, or
	 *  write your own.
	 * @return A new fragment instance using the provided parameters
	 */
	public static SidebarMenuFragment newInstance(Context context, int themeId) {
		// A fresh default customization is passed so the apps-section argument is always present
		// in the bundle.
		return newInstance(context, themeId, new AppsSectionCustomization());
	}

	public static SidebarMenuFragment newInstance(Context context, int themeId, AppsSectionCustomization appsSectionCustom) {
		// With no XML file, onCreate leaves the menu unset and the caller must supply it through
		// setSidebarMenu before the view is created.
		return newInstance(context, themeId, appsSectionCustom, null); // No XML -- depend on .setSidebarMenu(menu)
	}

	/**
	 * Create a fragment using according to the provided xml resource.
	 * @param themeId Identifier for a theme xml resource. Use one of the constants, or
	 *  write your own.
	 * @param appsSectionCustom Customization of the apps section. May be null.
	 * @param xmlMenuFileName File to read menu from. If null, must set menu object manually.
	 * @return A new fragment instance using the provided parameters
	 */
	public static SidebarMenuFragment newInstance(Context context, int themeId,
			AppsSectionCustomization appsSectionCustom, String xmlMenuFileName) {
		// Arguments are set on the new instance so the framework can rebuild it after process
		// death with the same bundle.
		SidebarMenuFragment fragment = new SidebarMenuFragment();
		// Supply creation arguments
		Bundle args = createBundle(context, themeId, appsSectionCustom, xmlMenuFileName);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Convenience method. Uses the default theme.
	 * @param context
	 * @param xmlMenuFileName
	 */
	public static SidebarMenuFragment newInstance(Context context, String xmlMenuFileName) {
		return newInstance(context, THEME_DEFAULT, xmlMenuFileName);
	}

	/**
	 * Create a fragment using according to the provided xml resource,
	 * without an apps section customization.
	 *
	 * @param context
	 * @param xmlMenuFileName
	 * @param themeId Identifier for a theme xml resource. Use one of the constants, or
	 *  write your own.
	 * @return A new fragment instance using the provided parameters
	 */
	public static SidebarMenuFragment newInstance(Context context, int themeId,
			String xmlMenuFileName) {
		// Unlike the four-argument overload, no apps customization is stored, so onCreate keeps
		// the default one built in the field initializer.
		SidebarMenuFragment fragment = new SidebarMenuFragment();
		// Supply creation arguments
        Bundle args = createBundle(context, themeId, null, xmlMenuFileName);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Packs the creation arguments read back by onCreate. The theme ID is always stored; the apps
	 * customization and the XML file name are stored only when non-null, so onCreate falls back to
	 * the field defaults for missing keys. The partner customization is always computed from the
	 * given context at creation time, not at onCreate.
	 */
	protected static Bundle createBundle(Context context, int themeId,
			AppsSectionCustomization appsSectionCustom, String xmlMenuFileName) {
		Bundle args = new Bundle();
        args.putInt(ARG_THEME_ID, themeId);

		if (appsSectionCustom != null) {
			args.putParcelable(ARG_APPS_CUSTOM, appsSectionCustom);
		}

		PartnerAppsCustomization partnerAppsSectionCustom = PartnerAppsCustomization.create(context);
		args.putParcelable(ARG_PARTNER_APPS_CUSTOM, partnerAppsSectionCustom);

		if (xmlMenuFileName != null) {
			// This key literal must match the one read in onCreate.
			args.putString("xmlMenuFileName", xmlMenuFileName);
		}

        return args;
	}

	@Override
	public Context getThemedContext() {
		return themedContext;
	}

	public LayoutInflater getThemedLayoutInflater() {
		return inflater;
	}

	/**
	 * Stores the menu for the next onCreateView and pushes it to a live view, then hands it to any
	 * edit-mode dialog that survived a configuration change.
	 */
	public void setSidebarMenu(SidebarMenu menu) {
		this.menu = menu;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setSidebarMenu(menu);
		}
		initializeEditModeFragmentAfterConfigurationChange();
	}

	@Override
	public void notifyMenuChanged() {
        // Without a view there is nothing to redraw; the edit-mode dialog still gets the current
        // menu.
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.notifyMenuChanged();
        }
        initializeEditModeFragmentAfterConfigurationChange();
	}

	/**
	 * Stored so onCreateView can pass it to a newly inflated view.
	 */
	public void setSidebarLayout(SidebarInterface sidebarLayout) {
		this.sidebarLayout = sidebarLayout;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setSidebarLayout(sidebarLayout);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built through a newInstance overload; a fragment with no
		// arguments would fail on the next line.
		Bundle bundle = getArguments();

		if (bundle.containsKey(ARG_APPS_CUSTOM)) {
			appsSectionCustom = (AppsSectionCustomization) bundle.getParcelable(ARG_APPS_CUSTOM);
		}
		if (bundle.containsKey(ARG_PARTNER_APPS_CUSTOM)) {
			partnerAppsSectionCustom = (AppsSectionCustomization) bundle.getParcelable(ARG_PARTNER_APPS_CUSTOM);
		}
		// Key literal written by createBundle.
		String xmlMenuFileName = bundle.getString("xmlMenuFileName");

		// Load XML using assets
		if (!Util.isEmpty(xmlMenuFileName)) {
			try {
				// appContext was cached in onAttach, which the framework runs before onCreate. A
				// menu parsed here replaces any menu set earlier through setSidebarMenu.
				InputStream xml = appContext.getAssets().open(xmlMenuFileName);
				XmlMenuParser parser = new XmlMenuParser();
				menu = parser.parse(
						Xml.newPullParser(), xml,
						appContext,
						appsSectionCustom);
			} catch (IOException e) {
				// A missing asset or malformed XML aborts fragment creation with an unchecked
				// exception.
				throw new RuntimeException(e);
			} catch (XmlPullParserException e) {
				throw new RuntimeException(e);
			}
		}

		// If EYC provided (enabled/disabled), configure it
		if (menu == null || menu.enabled) {
			// The client is created when no menu exists yet or the menu is enabled; onResume later
			// drops it if the menu turns out to be disabled.
			eycClient = EYCClient.create(appContext);
		}
	}

	/* Cache app context */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The application context outlives the activity, so it stays usable for asset loading and
		// the EYC client across recreation.
		appContext = activity.getApplicationContext();
	}

	/**
	 * Builds the themed context and its inflater once; they are rebuilt only after onDestroy
	 * clears them. When no inflater is passed, the activity's inflater is used, and the method
	 * returns false if the fragment is detached and no inflater can be found. The clone inflates
	 * views with the sidebar theme instead of the host's theme.
	 */
	private boolean initThemedContextAndInflater(LayoutInflater inflater) {
		if (themedContext == null || this.inflater == null ) {
            int themeId = getThemeIdFromArguments();
            if (inflater == null) {
                if (getActivity() == null) return false;
                inflater = LayoutInflater.from(getActivity());
            }

			themedContext =
					new ContextThemeWrapper(inflater.getContext(), themeId);

			this.inflater = inflater.cloneInContext(themedContext);
		}
		return true;
	}

	@Override
	@SuppressLint("NewAPI")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Must run first: the tools section and the inflation below both use themedContext and
		// this.inflater.
		initThemedContextAndInflater(inflater);

		// Check for retained menu
		if (menu == null) {
			Log.w(TAG, "Menu object should be set at this point!");
		}

		// Defaults to signed out when there is no saved state.
		boolean signedInLast = false;
		if (savedInstanceState != null) {
			if (menu != null) {
				// Restore identity, collapsed sections, badges and expanded items
				if (savedInstanceState.getBoolean("hasIdentity")) {
					// The identity flag is always written by onSaveInstanceState, so its absence
					// means the state did not come from this fragment.
					menu.identity.restoreState(savedInstanceState);
				} else {
					menu.identity = null;
				}
				if (!Util.isEmpty(menu.sections)) {
					// Keys are built from a 1-based section index, so sections must be in the same
					// order as when saved. For example, the third item of the second section with
					// state key K was stored as "sec_K_item_3".
					int sectionIndex = 1;
					for (SidebarMenuSection section : menu.sections) {
						String sectionKey = section.getStateKey(sectionIndex);
						sectionIndex++;
						if (savedInstanceState.containsKey("sec_" + sectionKey + "_collapsed")) {
							section.expanded = false;
							section.collapsible = true;
						}
						if (!Util.isEmpty(section.items)) {
							int itemIndex = 1;
							for (SidebarMenuItem item : section.items) {
								// Item ID 0 has no badge key, matching the save side, which skips
								// ID 0 too.
								if (item.itemId != 0 && savedInstanceState.containsKey("badge_" + item.itemId)) {
									item.subtitle = savedInstanceState.getString("badge_" + item.itemId);
								}
								if (savedInstanceState.containsKey("sec_" + sectionKey + "_item_" + itemIndex)) {
									item.expandable = true;
									item.state = SidebarMenuItem.UIState.EXPANDED;
								}
								itemIndex++;
							}
						}
						// The saved minimum-showing index restores how far the section is
						// truncated; showingFull is only written when the section was fully
						// expanded, so expanded is left as set above when that key is absent.
						if (savedInstanceState.containsKey("sec_" + sectionKey + "_minShowing")) {
							section.collapseIndex = savedInstanceState.getInt("sec_" + sectionKey + "_minShowing");
							if (savedInstanceState.containsKey("sec_" + sectionKey + "_showingFull")) {
								section.expanded = savedInstanceState.getBoolean("sec_" + sectionKey + "_showingFull");
							}
						}
					}
				}
			}
			signedInLast = savedInstanceState.getBoolean("signedIn");
		}

		// EYC item "tools" require menu
		if (menu != null && menu.getToolsSection() == null) {
			// Every flag in the five-element array is set to true when the menu has no tools
			// section.
			menu.ensureToolsSection(themedContext, new boolean[]{true,true,true,true,true});
		}

		// Inflated with a null parent so the caller's container decides layout; all stored
		// settings are pushed to the new view below because none of them reached an earlier or
		// absent view.
		sidebarMenuFrame = (SidebarMenuView) this.inflater.inflate(R$layout.sidebar_menu, null);
		sidebarMenuFrame.setViewHost(this);
		sidebarMenuFrame.setSidebarMenu(menu);
		sidebarMenuFrame.setSignedIn(signedInLast);
		sidebarMenuFrame.setOnMenuItemAccessoryClickListener(menuItemAccessoryListener);
		sidebarMenuFrame.setIdentityMenuEnabled(identityMenuEnabled);
		sidebarMenuFrame.setSidebarLayout(sidebarLayout);
		sidebarMenuFrame.setEditModeHandler(editModeHandler);
		sidebarMenuFrame.setGravity(gravity);
		sidebarMenuFrame.setOnAppClickListener(appListener);
		sidebarMenuFrame.setOnFooterClickListener(footerListener);
		sidebarMenuFrame.setOnMenuItemClickListener(menuItemListener);
		sidebarMenuFrame.setOnMenuItemLongClickListener(menuItemLongClickListener);
		sidebarMenuFrame.setSubMenuItemsLoadedListener(subMenuItemsLoadedListener);

		// Applies an adapter registration that arrived before the view existed.
		if (customMenuItemAdapter != null && customMenuItemIds != null && customMenuItemIds.length > 0) {
			sidebarMenuFrame.registerMenuAdapter(customMenuItemAdapter, customMenuItemIds);
		}

		return sidebarMenuFrame;
	}

	@Override
	public void onDestroy() {
		// Cleared so a later onCreateView rebuilds them for the new activity's context.
		themedContext = null;
		inflater = null;

		// Cancelled so a finishing fetch does not update a destroyed fragment's menu.
		if (eycTask != null) {
			eycTask.cancel();
		}
		if (eycPartnerTask != null) {
			eycPartnerTask.cancel();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Dialogs restored by the fragment manager get their click listener again, then any
		// restored edit-mode dialog is rebound to the current menu.
		super.onActivityCreated(savedInstanceState);
		// After activity creation, if there were fragments showing (we only have dialog fragments)
		// then we want to reinitialize them (but only if we're showing them)
		MoreSitesDialogFragment moreSitesFragment = (MoreSitesDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MORE_SITES_DIALOG_FRAGMENT_TAG);
		if (moreSitesFragment != null) {
			initializeMoreSitesDialogFragment(moreSitesFragment);
		}
		initializeEditModeFragmentAfterConfigurationChange();
	}

	/**
	 * Shared by setSidebarMenu, notifyMenuChanged and onActivityCreated. It does nothing until
	 * both a menu and an activity exist; otherwise it hands a restored edit-mode dialog the
	 * current menu and the wrapped handler, since the dialog instance was recreated separately
	 * from this fragment.
	 */
	private void initializeEditModeFragmentAfterConfigurationChange() {
		if (menu == null || getActivity() == null) {
			return;
		}
		EditModeDialogFragment editModeFragment = (EditModeDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(EDIT_MODE_FRAGMENT_TAG);
		if (editModeFragment != null) {
			editModeFragment.restoreSectionFromNewMenu(menu);
			editModeFragment.setHandler(editModeHandler);
		}
	}

	/**
	 * Fetches EYC items for each apps section.
	 * @return <code>true</code> if at least one task was kicked off
	 */
	protected boolean executeEYCAsyncTask() {
		// Cancel existing requests if feasible
		if (eycTask != null) {
			// Earlier fetches are cancelled before the added check, so calling this on a detached
			// fragment still stops pending work.
			eycTask.cancel();
		}
		if (eycPartnerTask != null) {
			eycPartnerTask.cancel();
		}

		// Preconditions
		if (!this.isAdded()) {
			// Returns false without starting anything when the fragment is not attached to an
			// activity.
			return false;
		}

		// Get the partner info
		if (partnerAppsSectionCustom.partnerId != null && !partnerAppsSectionCustom.partnerId.trim().equals("")
				&& !partnerAppsSectionCustom.partnerId.equals("yahoo")) {

			// The partner fetch runs only when the partner ID is non-null, non-blank after
			// trimming, and not equal to the literal excluded in the condition.
			eycPartnerTask = new EYCTask(this, eycClient);
			AppsSectionBuilder builder = new AppsSectionBuilder(themedContext, menu, partnerAppsSectionCustom.partnerId);

			// Execute
			eycPartnerTask.fetch(partnerAppsSectionCustom.linksEnabled, // Featured links
					partnerAppsSectionCustom.sitesEnabled, // More sites
					partnerAppsSectionCustom.partnerId, // Partner ID
					builder, // Section builder
					null); // Extra custom parameters
		}

		// Get the regular info
		eycTask = new EYCTask(this, eycClient);
		// The regular fetch always starts once the fragment is added, so the method returns true
		// even if the partner fetch was skipped.
		AppsSectionBuilder builder = new AppsSectionBuilder(themedContext, menu, appsSectionCustom.partnerId);

		Map<String, String> extraParams = null;
		// A visibility parameter is sent only when it is set and differs from "sb"; otherwise no
		// extra parameters are passed.
		if (appsSectionCustom.visibility != null && !"sb".equals(appsSectionCustom.visibility)) {
			extraParams = new HashMap<String, String>();
			extraParams.put("visibility", appsSectionCustom.visibility);
		}

		// Execute
		eycTask.fetch(appsSectionCustom.linksEnabled, // Featured links
				appsSectionCustom.sitesEnabled, // More sites
				appsSectionCustom.partnerId, // Partner ID
				builder, // Section builder
				extraParams); // Extra custom parameters
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refresh the menu views
		if (sidebarMenuFrame != null) {
			// Redraws with any changes made while paused.
			sidebarMenuFrame.notifyMenuChanged();
		}

        // Fetches run on every resume while the menu is enabled and a client exists.
        if (menu != null && menu.enabled && eycClient != null) {
			executeEYCAsyncTask();
		}

		else if (menu != null && eycClient != null) {
			// A disabled menu drops the client, so later resumes skip fetching and clearEYCCache
			// does nothing; with no menu at all the client is kept.
			eycClient = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Keep the dimmer in sync with the identity popup
		if (sidebarMenuFrame != null && sidebarMenuFrame.identityPopup != null) {
			// Keeps the dimmer visibility matching the identity popup after rotation or resize.
			sidebarMenuFrame.setDimmerVisible(sidebarMenuFrame.identityPopup.isShowing());
		}
	}

	@Override
	public void showMoreSitesDialog(SidebarMenuItem moreSitesItem) {
        // Any earlier dialog with the same tag is removed in the same transaction, and the
        // transaction goes on the back stack so Back pops it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(MORE_SITES_DIALOG_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        int themeId = getThemeIdFromArguments();
		// The dialog gets a read-only view of the item's children and the same theme as this
		// fragment.
		MoreSitesDialogFragment fragment = MoreSitesDialogFragment.newInstance(
				Collections.unmodifiableList(moreSitesItem.children), themeId);
		// The listener is attached before showing; onActivityCreated reattaches it after
		// recreation.
		initializeMoreSitesDialogFragment(fragment);
		fragment.show(ft, MORE_SITES_DIALOG_FRAGMENT_TAG);
	}

	@Override
	public void showEditModeDialog(SidebarMenuSection section) {
        // Same replace-and-back-stack pattern as the more-sites dialog, under the edit-mode tag.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(EDIT_MODE_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        int themeId = getThemeIdFromArguments();
		EditModeDialogFragment fragment = EditModeDialogFragment.newInstance(themeId);
		fragment.setSection(section);
		// Passes the wrapped handler, so edit-mode changes also refresh this fragment's menu.
		fragment.setHandler(editModeHandler);
		fragment.show(ft, EDIT_MODE_FRAGMENT_TAG);
	}

	@Override
	public void showShareThisAppDialog(ShareTarget target) {
	    // The share dialog theme is read from the sidebar theme attribute on the themed context,
	    // which must already exist.
	    int themeResId = SidebarStyleable.getThemeResourceId(getThemedContext(), R$styleable.SidebarTheme_sidebarShareTheme);
        ShareDialogFragment fragment = ShareDialogFragment.newInstance(target, themeResId);
	    fragment.registerServiceProvider(new CopyProvider());
	    fragment.show(getFragmentManager(), "share_fragment");
	}

	/**
	 * Falls back to THEME_DEFAULT when there are no arguments or no theme key.
	 */
	private int getThemeIdFromArguments() {
		Bundle args = getArguments();
		int themeId = THEME_DEFAULT;
		if (args != null) {
			themeId = args.getInt(ARG_THEME_ID, THEME_DEFAULT);
		}
		return themeId;
	}

	/**
	 * Applies the same click listener as the main menu items.
	 */
	private void initializeMoreSitesDialogFragment(MoreSitesDialogFragment fragment) {
		fragment.setOnMenuItemClickListener(menuItemListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save identity, collapsed sections, badges and expanded items
		if (menu != null && menu.identity != null) {
			// Always writes the identity flag so onCreateView can tell an absent identity from a
			// saved one.
			outState.putBoolean("hasIdentity", true);
			menu.identity.saveState(outState);
		} else {
			outState.putBoolean("hasIdentity", false);
		}
		if (menu != null && !Util.isEmpty(menu.sections)) {
			// Mirrors the restore loop in onCreateView: same 1-based index, same key patterns.
			int sectionIndex = 1;
			for (SidebarMenuSection section : menu.sections) {
				String sectionKey = section.getStateKey(sectionIndex);
				sectionIndex++;
				// Only collapsed sections that can collapse are marked; expanded ones write
				// nothing.
				if (section.collapsible && !section.expanded) {
					outState.putBoolean("sec_" + sectionKey + "_collapsed", true);
				}
				if (!Util.isEmpty(section.items)) {
					int itemIndex = 1;
					for (SidebarMenuItem item : section.items) {
						// Badges are keyed by item ID, not position, so ID 0 and empty subtitles
						// are skipped.
						if (!Util.isEmpty(item.subtitle) && item.itemId != 0) {
							outState.putCharSequence("badge_" + item.itemId, item.subtitle);
						}
						if (item.expandable && item.state == SidebarMenuItem.UIState.EXPANDED) {
							outState.putBoolean("sec_" + sectionKey + "_item_" + itemIndex, true);
						}
						itemIndex++;
					}
				}
				// A negative collapse index means no truncation and writes nothing.
				if (section.collapseIndex >= 0) {
					outState.putInt("sec_" + sectionKey + "_minShowing", section.collapseIndex);
					if (section.expanded) {
						outState.putBoolean("sec_" + sectionKey + "_showingFull", section.expanded);
					}
				}
			}
		}

		// Without a view both values fall back: signed out and NO_ITEM_ID_SELECTED.
		boolean signedIn = sidebarMenuFrame != null && sidebarMenuFrame.signedIn;
		outState.putBoolean("signedIn", signedIn);
        outState.putInt("selected",
                sidebarMenuFrame != null ? sidebarMenuFrame.getSelectedPosition() : NO_ITEM_ID_SELECTED);
	}

    /**
     * Each login overload forwards to setIdentity with null for any omitted sub-label or icon, and
     * does nothing before the view exists.
     */
    public void login(String identityLabel) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentity(identityLabel, null /* subLabel */, (Drawable) null);
		}
	}

    public void login(String identityLabel, String identitySubLabel) {
    	if (sidebarMenuFrame != null) {
    		sidebarMenuFrame.setIdentity(identityLabel, identitySubLabel, (Drawable) null);
    	}
    }

	public void login(String identityLabel, int identityIconRes) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentity(identityLabel, null /* subLabel */, identityIconRes);
		}
	}

	public void login(String identityLabel, Drawable identityIconDrawable) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentity(identityLabel, null /* subLabel */, identityIconDrawable);
		}
	}

	public void login(String identityLabel, String identitySubLabel, int identityIconRes) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentity(identityLabel, identitySubLabel, identityIconRes);
		}
	}

	public void login(String identityLabel, String identitySubLabel, Drawable identityIconDrawable) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentity(identityLabel, identitySubLabel, identityIconDrawable);
		}
	}

	/**
	 * Does nothing before the view exists; identity is otherwise restored from saved state.
	 */
	public void logout() {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.clearIdentity();
		}
	}

	/**
	 * Badge text is shown by updating the item's label line; clearBadgeTextFor passes null to the
	 * same call.
	 */
	public void setBadgeTextFor(int id, String badgeText) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.updateItemLabel(id, badgeText);
		}
	}

    public void setAccessoryIconFor(int id, Drawable icon) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.updateItemBadge(id, icon);
        }
    }

    public void setAccessoryIconFor(int id, int iconRes) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.updateItemBadgeResource(id, iconRes);
        }
    }

	/**
	 * Clears both the drawable and the resource form, since either setAccessoryIconFor overload
	 * may have set the icon.
	 */
	public void clearAccessoryIconFor(int id) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.updateItemBadge(id, (Drawable) null);
			sidebarMenuFrame.updateItemBadgeResource(id, -1);
		}
	}

	public void clearBadgeTextFor(int id) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.updateItemLabel(id, null);
		}
	}

	/**
	 * Each listener setter stores the value for the next onCreateView and forwards it to a live
	 * view.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemListener = listener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setOnMenuItemClickListener(listener);
		}
	}

	public void setOnFooterClickListener(OnFooterClickListener listener) {
		this.footerListener = listener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setOnFooterClickListener(listener);
		}
	}

	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return this.menuItemListener;
	}

	public void setOnMenuItemLongClickListener(OnMenuItemLongClickListener menuItemLongClickListener) {
		this.menuItemLongClickListener = menuItemLongClickListener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setOnMenuItemLongClickListener(menuItemLongClickListener);
		}
	}

	public void setOnAppClickListener(OnAppClickListener listener) {
		this.appListener = listener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setOnAppClickListener(listener);
		}
	}

	public void setOnMenuItemAccessoryClickListener(OnMenuItemAccessoryClickListener listener) {
		this.menuItemAccessoryListener = listener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setOnMenuItemAccessoryClickListener(listener);
		}
	}

	public void setSubMenuItemsLoadedListener(SubMenuItemsLoadedListener listener) {
		this.subMenuItemsLoadedListener = listener;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setSubMenuItemsLoadedListener(listener);
		}
	}

	/**
	 * Wraps the caller's handler so every edit-mode change first refreshes this fragment's menu,
	 * then reaches the caller. The wrapper is consumed by onCreateView, showEditModeDialog and the
	 * edit-mode restoration; null removes it.
	 */
	public void setEditModeHandler(EditModeHandler handler) {
		if (handler == null) {
			this.editModeHandler = null;
		}
		else {
			this.editModeHandler = new EditModeHandlerWrapper(handler) {
				@Override
				public final void onEditModeChanged(EditModeFragment mode) {
	                SidebarMenuFragment.this.notifyMenuChanged();
	                super.onEditModeChanged(mode);
				}
			};
		}
	}

	public void scrollToTop() {
		if (sidebarMenuFrame != null) {
			// Animates to the first row rather than jumping.
			sidebarMenuFrame.listView.smoothScrollToPosition(0);
		}
	}

	/**
	 * Removes a section and keeps the checked row on the same item. Rows after the section's
	 * position up to position plus row count belong to the section. For example, with position 3
	 * and 4 rows, a checked row 9 moves to 5, a checked row 5 is cleared, and row 3 is left alone.
	 * Throws when the view has no menu or the ID is unknown; does nothing before the view exists.
	 */
	public void removeSection(int sectionId) {
		if (sidebarMenuFrame != null) {
			if (sidebarMenuFrame.menu == null) {
				throw new IllegalStateException("menu is null");
			}
			SidebarMenuSection section = sidebarMenuFrame.menu.getSectionById(sectionId);
			if (section == null) {
				throw new IllegalArgumentException("Can't find section with id " + sectionId);
			}
			int sectionPosition = sidebarMenuFrame.menu.getSectionPosition(section);
			int rowCount = section.getRowCount();
			// Move or clear the checked row so it stays on the same item
			int checkedItemPosition = sidebarMenuFrame.listView.getCheckedItemPosition();
			if (checkedItemPosition > sectionPosition + rowCount) {
				ListViewSelectionHelper.setItemChecked(sidebarMenuFrame.listView, checkedItemPosition - rowCount);
			} else if (checkedItemPosition > sectionPosition) {
				ListViewSelectionHelper.clearItemChecked(sidebarMenuFrame.listView);
			}
			sidebarMenuFrame.menu.removeSectionById(sectionId);
			sidebarMenuFrame.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds a section unless its non-zero ID is already present; ID 0 is always added. After
	 * insertion, a checked row beyond the section's position moves down by its row count. For
	 * example, position 2 with 3 rows moves a checked row 6 to 9.
	 */
	public void addSection(SidebarMenuSection section) {
		if (sidebarMenuFrame != null) {
			if (sidebarMenuFrame.menu == null) {
				throw new IllegalStateException("menu is null");
			}
			if (section == null) {
				throw new IllegalArgumentException("section must not be null");
			}
			if (section.id == 0 || sidebarMenuFrame.menu.getSectionById(section.id) == null) {
				sidebarMenuFrame.menu.addSection(section);
				int sectionPosition = sidebarMenuFrame.menu.getSectionPosition(section);
				int rowCount = section.getRowCount();
				// Shift the checked row past the inserted section
				int checkedItemPosition = sidebarMenuFrame.listView.getCheckedItemPosition();
				if (checkedItemPosition > sectionPosition) {
					ListViewSelectionHelper.setItemChecked(sidebarMenuFrame.listView, rowCount + checkedItemPosition);
				}
				sidebarMenuFrame.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The item's list row is its menu position plus one. For example, with position 4, a checked
	 * row 5 is cleared and a checked row 8 moves to 7. Throws when the ID is not found.
	 */
	public void removeMenuItem(int menuItemId) {
		if (sidebarMenuFrame != null) {
			if (sidebarMenuFrame.menu == null) {
				throw new IllegalStateException("menu is null");
			}
			int itemPosition = sidebarMenuFrame.menu.getPositionForId(menuItemId);
			if (itemPosition < 0) {
				throw new IllegalArgumentException("Can't find menu item with id " + menuItemId);
			}
			// Move or clear the checked row so it stays on the same item
			int checkedItemPosition = sidebarMenuFrame.listView.getCheckedItemPosition();
			if (checkedItemPosition > itemPosition + 1) {
				ListViewSelectionHelper.setItemChecked(sidebarMenuFrame.listView, checkedItemPosition - 1);
			} else if (checkedItemPosition == itemPosition + 1) {
				ListViewSelectionHelper.clearItemChecked(sidebarMenuFrame.listView);
			}
			sidebarMenuFrame.menu.removeMenuItem(menuItemId);
			sidebarMenuFrame.adapter.notifyDataSetChanged();
		}
	}

	public void addMenuItemToSection(int sectionId, SidebarMenuItem item) {
		if (sidebarMenuFrame != null) {
			if (sidebarMenuFrame.menu == null) {
				throw new IllegalStateException("menu is null");
			}
			SidebarMenuSection section = sidebarMenuFrame.menu.getSectionById(sectionId);
			if (section == null) {
				throw new IllegalArgumentException("Can't find section with id " + sectionId);
			}
			// Items with ID 0 are always added; a non-zero ID already in the section is skipped.
			// The section position is read before insertion and the item's position after, and a
			// checked row beyond their sum moves down one.
			if (item.itemId == 0 || section.indexOfItem(item.itemId) < 0) {
				int sectionPosition = sidebarMenuFrame.menu.getSectionPosition(section);
				section.addItem(item);
				int itemPosition = section.getItemPosition(item, true);
				// Shift the checked row past the inserted item
				int checkedItemPosition = sidebarMenuFrame.listView.getCheckedItemPosition();
				if (checkedItemPosition > itemPosition + sectionPosition) {
					ListViewSelectionHelper.setItemChecked(sidebarMenuFrame.listView, checkedItemPosition + 1);
				}
				sidebarMenuFrame.adapter.notifyDataSetChanged();
			}
		}
	}

	public void setSelectedItem(int id) {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setSelectedItem(id);
		}
	}


	/**
	 * Associates a custom {@link MenuItemAdapter}, which creates the views for a menu item.
	 * @param customMenuItemAdapter The custom menu item adapter.
	 * @param customMenuItemIds The menu IDs to which the adapter applies.
	 */
	public void registerMenuItemAdapter(MenuItemAdapter customMenuItemAdapter, int... customMenuItemIds) {
		// Registers immediately with a live view; otherwise holds the adapter for onCreateView.
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.registerMenuAdapter(customMenuItemAdapter, customMenuItemIds);
		} else {
			this.customMenuItemAdapter = customMenuItemAdapter;
			this.customMenuItemIds = customMenuItemIds;
		}
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void showIdentityMenu() {
		if (sidebarMenuFrame != null) {
			if (sidebarMenuFrame.identityMenuEnabled) {
				// Called before identityPopup is read below.
				sidebarMenuFrame.getIdentityDropDown();
				if (!sidebarMenuFrame.identityPopup.isShowing()) {
					Analytics.getInstance().trackNavigationTap(Analytics$Dest.IDENTITY_BAR_SHOW);
					sidebarMenuFrame.setDimmerVisible(true);
					IdentityPopup popup = sidebarMenuFrame.identityPopup;
					if (!popup.isShowing()) {
						View identityView = popup.menuView.getIdentityView();
						if (identityView != null) {
							// Fill the space below the identity view
							popup.setWidth(popup.menuView.getWidth());
							int topOffset = SidebarStyleable.getListOverlayTop(identityView.getContext());
							popup.setHeight(popup.menuView.getHeight() - identityView.getHeight() - topOffset);
							popup.showAsDropDown(identityView);
						}
					}
				}
			}
		}
	}

	public void hideIdentityMenu() {
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.dismissIdentityPopup();
		}
	}

	/**
	 * Stored for the next onCreateView and forwarded to a live view; showIdentityMenu reads the
	 * view's flag, not this field.
	 */
	public void setIdentityMenuEnabled(boolean identityMenuEnabled) {
		this.identityMenuEnabled = identityMenuEnabled;
		if (sidebarMenuFrame != null) {
			sidebarMenuFrame.setIdentityMenuEnabled(identityMenuEnabled);
		}
	}

	@Override
	public SidebarMenu getMenu() {
	    // Prefers the view's menu, which the menu-editing methods change, and falls back to the
	    // stored one before the view exists.
	    if (sidebarMenuFrame != null) {
	        return sidebarMenuFrame.getMenu();
	    }
	    return menu;
	}

	public void clearEYCCache() {
		// Does nothing when no client was created or onResume dropped it.
		if (eycClient != null) {
			eycClient.ymcClient.cache.clearCache();
		}
	}

	public void resetSelected() {
		if (sidebarMenuFrame != null) {
			// Clears both the list's checked row and the menu model's selection so they stay in
			// agreement.
			ListViewSelectionHelper.clearItemChecked(sidebarMenuFrame.listView);
			if (sidebarMenuFrame.menu != null) {
				sidebarMenuFrame.menu.clearSelection();
			}
		}
	}

    public SidebarInterface getSidebarLayout() {
       // Returns null before the view exists, even if setSidebarLayout stored a layout.
       return sidebarMenuFrame != null ? sidebarMenuFrame.getSidebarLayout() : null;
    }

    public SidebarMenuView getSidebarMenuView() {
        return sidebarMenuFrame;
    }

    public int getGravity() {
        return gravity;
    }
}
