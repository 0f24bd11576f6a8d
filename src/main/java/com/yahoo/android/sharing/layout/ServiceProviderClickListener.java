package com.yahoo.android.sharing.layout;

import com.yahoo.android.sharing.provider.ShareProvider;

/**
 * Interface for Service Provider click
 * 
 */
public interface ServiceProviderClickListener {
    
    /**
     * Called when service provider is clicked
     * @param serviceProvider
     */
    void onServiceProviderClicked(ShareProvider serviceProvider);
}
