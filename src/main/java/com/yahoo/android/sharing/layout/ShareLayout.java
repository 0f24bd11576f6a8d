package com.yahoo.android.sharing.layout;

import com.yahoo.android.sharing.provider.AppIntentProvider;
import com.yahoo.android.sharing.provider.ShareProvider;

import java.util.List;

/**
 * Contract for share layout
 * 
 */
public interface ShareLayout {

    /**
     * Set the share items in the dialog
     * 
     * @param appInfo
     *            List of application info
     * @param listener
     */
    void setShareItems(List<AppIntentProvider> appInfo, ServiceProviderClickListener listener);

    /**
     * Set the title for the sharing dialog
     * 
     * @param title
     *            string
     */
    void setTitle(String title);

    /**
     * Check if ShareLayout is being shown
     * 
     * @return status of the layout
     */
    boolean isShowing();

    /*
     * Add the service providers for the share action
     * 
     * @param shareProviders
     *            list of service providers.
     */
    void setServiceProviders(List<ShareProvider> shareProviders, ServiceProviderClickListener listener);
}
