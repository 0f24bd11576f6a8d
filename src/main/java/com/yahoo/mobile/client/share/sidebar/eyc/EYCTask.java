/*
 * Runs one EYC fetch and merges the results into the sidebar. fetch creates a new result builder
 * and starts the asynchronous application request. When sites are enabled, it also serves sites
 * from the client's in-memory cache and may start a download. Each listener calls onComplete, so
 * one fetch can complete several times. Each successful, uncancelled completion merges whatever
 * lists are filled so far into the apps or partner section and notifies the display. fetchIcons
 * downloads logos and swaps them in for placeholders. fetch must run before any completion,
 * because onComplete reads the builders that fetch stores.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.yahoo.mobile.client.share.eyc.DownloadSitesTask;
import com.yahoo.mobile.client.share.eyc.EYCClient;
import com.yahoo.mobile.client.share.eyc.EYCException;
import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.EYCLogoListener;
import com.yahoo.mobile.client.share.eyc.YMCClient;
import com.yahoo.mobile.client.share.eyc.model.Sites;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 
 * EYC Task. This class can be used to call-back into onComplete of the caller
 * after responses have been received from the server. To use this simply create
 * a new EYCTask by passing in the SidebarMenuDisplay and the EYCClient to use,
 * then simply call fetch with all of the appropriate arguments as needed.
 * 
 */
public class EYCTask implements EYCCallback, IconFetcher {

	/**
	 * The display's themed context. It is used for the result builder and for the bitmaps of
	 * downloaded logos.
	 */
	final Context context;

	final SidebarMenuDisplay menuDisplay;

	/**
	 * Replaced on every fetch. onComplete always reads the current one.
	 */
	private EYCResultBuilder resultBuilder;

	private AppsSectionBuilder sectionBuilder;

	private final EYCClient client;

	/**
	 * Set by any unsuccessful completion, including a sites connectivity error.
	 */
	private boolean failed;

	private boolean cancelled;

	/**
	 * Set by cancel, or after a successful merge reaches the menu.
	 */
	private boolean finished;

	public EYCTask(SidebarMenuDisplay menuDisplay, EYCClient client) {
		if (menuDisplay == null || client == null) {
			throw new NullPointerException("sidebar menu display and EYC client must not be null");
		}
		this.menuDisplay = menuDisplay;
		context = menuDisplay.getThemedContext();
		
		this.client = client;
	}
	
	public final void fetch(final boolean linksEnabled, final boolean sitesEnabled, final String partner, final AppsSectionBuilder sectionBuilder, final Map<String, String> parameters) {
		// A null partner defaults to "yahoo", as in AppsSectionBuilder.
		String targetPartner = (partner != null) ? partner : "yahoo";
		
		this.sectionBuilder = sectionBuilder;
		
		// Apps are always enabled. Links and sites follow the caller's flags.
		this.resultBuilder = new EYCResultBuilder(context, true, linksEnabled, sitesEnabled);
		
		// Fetch the applications async
		EYCListener listener = new EYCApplicationsListener(resultBuilder, this, targetPartner);
		// Asynchronous. The listener fills the builder's app and link lists, then calls
		// onComplete.
		client.fetchApplications(listener, parameters, targetPartner);
		
		// Fetch the sites async
		if (sitesEnabled) {
			EYCListener<Sites> sitesListener = new EYCSitesListener(resultBuilder, this);
			YMCClient ymcClient = client.ymcClient;

			// Serve the cached sites first, if any
			Sites cachedSites = ymcClient.cache.sites.get(targetPartner);
			boolean notified;
			// Cached sites are delivered synchronously, so onComplete can run before fetch
			// returns. At that point the app lists may still be empty.
			if (cachedSites != null) {
				Log.d("YMC - YMCClient",
						"Sites for the partner " + targetPartner + " found in the in-memory cache. Return immediately the Sites.");
				sitesListener.onResponse(cachedSites);
				notified = true;
			} else {
				notified = false;
			}

			// The client's record of when sites for this partner were last fetched. It sets the
			// freshness window below and is passed to the download.
			Long lastFetch = ymcClient.cache.sitesTimestamps.get(targetPartner);
			// Within ttl milliseconds of the last fetch, the backend is skipped. If no
			// sites are cached in that case, the sites listener is never called.
			if (lastFetch != null && System.currentTimeMillis() - lastFetch < ymcClient.ttl) {
				Log.d("YMC - YMCClient", "The Sites in the in-memory cache is fresh enough, skip the backend call");
			} else {
				NetworkInfo activeNetworkInfo = ((ConnectivityManager) ymcClient.context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				// The backend is called only with a connected active network.
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					String sitesUrl = ymcClient.uriBuilder.build("eycsites", targetPartner, null).toString();
					Log.d("YMC - YMCClient", "Call the backend with the url : " + sitesUrl);
					// The listener was already notified from the cache, so the download only refreshes it
					new DownloadSitesTask(ymcClient.context, notified ? null : sitesListener, targetPartner, ymcClient.cache)
							.execute(new String[]{sitesUrl, lastFetch != null ? lastFetch.toString() : null});
				} else {
					Log.d("YMC - YMCClient", "No connectivity to query the backend for the sites");
					if (!notified) {
						Log.d("YMC - YMCClient",
								"Notify the listener that a connectivity error prevents it to get the Sites");
						// This error reaches onComplete(false) only when nothing was served from
						// the cache.
						sitesListener.onError(new EYCException("There is no connectivity"));
					}
				}
			}
		}
	}

	/**
	 * Afterwards, successful completions skip the merge. Failed ones still set failed.
	 */
	public final void cancel() {
		cancelled = true;
		finished = true;
	}

	@Override
	public final void onComplete(boolean success) {
		
		if (!success) {
			failed = true;
		} else {
			// Only process non-cancelled tasks
			if (cancelled) {
				// No-op
				
			} else {
				EYCResultBuilder resultBuilderRef = this.resultBuilder;
				// When all three lists are empty, nothing is merged, the display is not notified
				// and finished is not set.
				boolean empty = resultBuilderRef.appItems.isEmpty() && resultBuilderRef.linkItems.isEmpty()
						&& resultBuilderRef.siteItems.isEmpty();
				
				
				if (!empty) {
					SidebarMenu menuRef = menuDisplay.getMenu();
					if (null != menuRef && null != sectionBuilder) {
						// Get the appropriate section for contents and sort the apps
						SidebarMenuSection appsSection = null;
						// The section is looked up in the section builder's menu, not in the
						// display's menu checked above.
						SidebarMenu sectionMenu = sectionBuilder.menu;
						// The "yahoo" partner uses the apps section at rank 9998. Any other
						// partner uses the partner section at rank 9997.
						if (sectionBuilder.partner.equals("yahoo")) {
							// When showApps is false, appsSection stays null. Nothing is merged,
							// but the display is still notified and finished is set.
							if (sectionMenu.showApps) {
								appsSection = sectionMenu.getSectionById(R$id.sidebar_section_apps);
								if (appsSection == null) {
									appsSection = new SidebarMenuSection(sectionMenu);
									appsSection.title = sectionBuilder.context.getString(R$string.sidebar_apps);
									appsSection.id = R$id.sidebar_section_apps;
									appsSection.sortRank = 9998;
									sectionMenu.addSection(appsSection);
								}
							}
						} else {
							if (sectionMenu.showApps) {
								appsSection = sectionMenu.getSectionById(R$id.sidebar_section_partner_apps);
								if (appsSection == null) {
									appsSection = new SidebarMenuSection(sectionMenu);
									appsSection.title = sectionBuilder.context.getString(R$string.sidebar_partner_apps_default);
									appsSection.id = R$id.sidebar_section_partner_apps;
									appsSection.sortRank = 9997;
									sectionMenu.addSection(appsSection);
								}
							}
							/*
							 * Update the partner section title from the placeholder
							 */
							if (null != appsSection) {
								// The partner title is formatted only when the display-name
								// resource is non-empty. Otherwise the default partner title
								// stays.
								String formatString = sectionBuilder.context.getString(R$string.sidebar_partner_apps);
								String partnerDisplayName = sectionBuilder.context.getString(R$string.SB_PARTNER_DISPLAY_NAME);
								if (null != partnerDisplayName && !Util.isEmpty(partnerDisplayName)) {
									String formattedTitle = String.format(formatString, partnerDisplayName);
									appsSection.title = formattedTitle;
								}
							}
						}
						
						if (null != appsSection) {
							List<SidebarMenuItem> itemList;
	    					int appCount = 0;
							
							// Add apps
	    					itemList = Collections.unmodifiableList(resultBuilderRef.appItems);
							if (itemList != null && !itemList.isEmpty()) {
								// Any app items reset the title to the plain apps title, even in
								// the partner section.
								appsSection.title = sectionBuilder.context.getString(R$string.sidebar_apps);
								
								appCount = itemList.size();
								// getAndSet fetches icons only for the first non-empty app list
								// seen by this section builder.
								if (!sectionBuilder.appsInitialized.getAndSet(true)) {
									fetchIcons(itemList);
								}
								// An app whose package is already in the section replaces that
								// item at its position and keeps its rank. Other apps are
								// appended.
								sectionBuilder.mergeItems(appsSection, itemList);
							}

		                    // Apply the links
							itemList = Collections.unmodifiableList(resultBuilderRef.linkItems);
		                    if (itemList != null && !itemList.isEmpty()) {
								if (!sectionBuilder.linksInitialized.getAndSet(true)) {
									fetchIcons(itemList);
								}
								// Link items carry an empty package name. In mergeItems, each one
								// takes the place of the first section item whose package name is
								// also empty, instead of being appended.
								sectionBuilder.mergeItems(appsSection, itemList);
		                    }
		                    
		                    // Add More Sites
		                    itemList = Collections.unmodifiableList(resultBuilderRef.siteItems);
		                    if(itemList != null && !itemList.isEmpty()) {
		                        int moreMenuItemId = R$id.sidebar_item_more_sites;
		                        boolean moreMenuItemAlreadyExists = false;
		                        for (SidebarMenuItem item : appsSection.items) {
		                        	if (item.itemId == moreMenuItemId) {
		                                moreMenuItemAlreadyExists = true;
		                                break;
		                            }
		                        }
		                        // Any earlier More Sites item is removed first, so the section
		                        // ends up with just one.
		                        if (moreMenuItemAlreadyExists) {
		                            appsSection.removeItemById(R$id.sidebar_item_more_sites);
		                        }
		                        
		                        List<SidebarMenuItem> appSectionItems = Collections.unmodifiableList(appsSection.items);
		                        // A section holding only sites is titled as a sites section.
		                        if (appSectionItems.isEmpty()) {
		                            appsSection.title = sectionBuilder.context.getString(R$string.sidebar_sites);
		                        }

		                        SidebarMenuItem moreSitesItem = new SidebarMenuItem(appsSection);
		                        moreSitesItem.itemId = R$id.sidebar_item_more_sites;
		                        moreSitesItem.setIcon(SidebarStyleable
		                                .getThemedDrawable(sectionBuilder.context, R$styleable.SidebarTheme_sidebarMoreSitesIcon));
		                        moreSitesItem.title = sectionBuilder.context.getString(R$string.sidebar_more_sites);
		                        moreSitesItem.key = Analytics$Dest.MORE_SITES.toString();
		                        // The site items become children of this single item rather than
		                        // entries of the section.
		                        moreSitesItem.children.clear();
		                        if (null != itemList) {
		                            for (SidebarMenuItem item : itemList) {
		                                moreSitesItem.addChild(item);
		                            }
		                        }

		                        // Apps with a lower rank are placed above this item.
		                        moreSitesItem.rank = 999;
		                        moreSitesItem.clickable = false;
		                        appsSection.addItem(moreSitesItem);
		                    }
		                    
		                    // Trim items
		                    if ((appCount > 0)) {
		    					List<SidebarMenuItem> appSectionItems = Collections.unmodifiableList(appsSection.items);
		                        int itemCount = appSectionItems.size();
		                        if (itemCount > appCount + 1) {
		                            appsSection.trimItems(appCount);
		                        }
		    				}
		                    
						}

						// Called whenever a menu and section builder exist, even if no section was
						// available to fill.
						menuDisplay.notifyMenuChanged();
						finished = true;
					}
				}
			}
		}
	}

	@Override
	public final void fetchIcons(List<SidebarMenuItem> items) {
		// Items with a null logo URL keep their current icon.
		if(items != null) {
			for(final SidebarMenuItem item : items) {
				final String logoUrl = item.logoUrl;
				if(logoUrl != null) {
					// The icon request uses the item's package name. Link and site items have an
					// empty package name.
					client.fetchIcon(item.packageName, logoUrl, new EYCLogoListener() {
						
						@Override
						public final void onError(EYCException e) {
							Log.e("Sidebar - EYCTask", "Error getting icon at " + logoUrl);
						}
						
						@Override
						public final void onLogo(Bitmap bitmap) {
							// Replaces the placeholder with the downloaded bitmap and asks the
							// display to redraw.
							item.setIcon(new BitmapDrawable(context.getResources(), bitmap));
							menuDisplay.notifyMenuChanged();
						}
					});
				}
			}
		}
	}
}
