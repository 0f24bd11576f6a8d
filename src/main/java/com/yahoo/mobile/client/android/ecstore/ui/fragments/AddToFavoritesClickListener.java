/*
 * Handles the positive button of the add-to-favorites dialog. It may pin a home screen shortcut
 * for the store, may save the store as a favorite in the background, and always records the click.
 * Each action runs only when the dialog's URL asks for it and the store does not already have it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage;
import com.yahoo.mobile.client.android.ecstore.tasks.InsertStoreCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

class AddToFavoritesClickListener implements DialogInterface.OnClickListener
{
    final ECAddFavoriteStoreDialogFragment fragment;
    final ECStoreBoothStorage storage;
    final ECStore store;
    final String url;
    /**
     * Network availability read once when the dialog was built, so the click acts on the same
     * state the dialog text was chosen from.
     */
    final boolean allowFavorite;
    final String source;
    
    AddToFavoritesClickListener(ECAddFavoriteStoreDialogFragment fragment,
            ECStoreBoothStorage storage, ECStore store, String url, boolean allowFavorite,
            String source)
    {
        this.fragment = fragment;
        this.storage = storage;
        this.store = store;
        this.url = url;
        this.allowFavorite = allowFavorite;
        this.source = source;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Rapid repeated taps are ignored so a shortcut or favorite is not added twice.
        if(FastClickUtils.isFastClick()){
            return;
        }
        
        if(!storage.isShortcut(store.storeId) && url.contains("addshortcut=1"))
        {
            ViewUtils.addShortcut(store);
            // Recording the shortcut in booth storage makes later dialogs see it as existing and
            // skip it.
            storage.addShortcut(store.storeId);
        }
        if(allowFavorite && !store.getIsFavorite() && url.contains("addfav=1"))
        {
            new InsertStoreCollectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, store);
        }
        SplunkTracker.trackFavoriteStoreShortcut(store, "link_add", source);
    }
}
