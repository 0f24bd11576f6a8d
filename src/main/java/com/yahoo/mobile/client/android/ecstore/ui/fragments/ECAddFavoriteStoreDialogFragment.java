/*
 * Shows a confirmation dialog offering to add a store to favorites and, when the link asks, to the
 * home screen as a shortcut. The caller passes the store as a serialized string plus the link URL
 * and a tracking source. onCreateDialog parses them back, and createDialog picks the message,
 * wires the buttons and logs that the dialog was shown. The positive button hands the same
 * storage, store, URL and network flag to AddToFavoritesClickListener, and the neutral button
 * turns the reminder off through NeverRemindClickListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class ECAddFavoriteStoreDialogFragment extends ECDialogFragment
{

    static final String ARGUMENT_STORE = "argument_ecstore";

    static final String ARGUMENT_URL = "argument_url";

    static final String ARGUMENT_SOURCE = "argument_source";

    /**
     * Values go into the arguments Bundle rather than fields so they survive the system recreating
     * the fragment.
     */
    public static ECAddFavoriteStoreDialogFragment newInstance(String ecstoreStr, String url,
            String source)
    {
        ECAddFavoriteStoreDialogFragment dialog = new ECAddFavoriteStoreDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_STORE, ecstoreStr);
        args.putString(ARGUMENT_URL, url);
        args.putString(ARGUMENT_SOURCE, source);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.rd_dialog_add_into_booth, null);
        // If any argument is missing, or the store string does not parse, no dialog is built and
        // null is returned.
        if(getArguments() != null
                && getArguments().getString(ARGUMENT_STORE) != null
                && getArguments().getString(ARGUMENT_URL) != null
                && getArguments().getString(ARGUMENT_SOURCE) != null)
        {
            ECStore ecstore = ECStore.parseArgument(getArguments().getString(ARGUMENT_STORE),
                    ECStore.class);
            String url = getArguments().getString(ARGUMENT_URL);
            String source = getArguments().getString(ARGUMENT_SOURCE);
            if(ecstore != null)
            {
                return createDialog(dialogView, ecstore, url, source);
            }
        }
        return null;
    }

    private Dialog createDialog(final View dialogView, final ECStore ecstore, String url,
            String source)
    {
        // Read once: with no network the favorite wording is not chosen, and the listener gets
        // this same value so the click does not favorite either.
        final boolean allowFavorite = NetworkUtils.isNetworkAvailable();
        final ECStoreBoothStorage boothStorage = ECStoreBoothStorage.getInstance();
        String text;
        // Example: with a network, a store that is neither a favorite nor a shortcut, and a URL
        // holding both addfav=1 and addshortcut=1, the combined text is used. With only addfav=1
        // the favorite text is used. If the store is already a favorite or there is no network,
        // the collection text is used.
        if(allowFavorite && !ecstore.getIsFavorite() && url.contains("addfav=1") && !boothStorage.isShortcut(ecstore.storeId) && url.contains("addshortcut=1"))
        {
            text = getString(R.string.rd_pop_add_into_booth_shortcut_text,
                    ecstore.getStoreName());
        }else if(allowFavorite && !ecstore.getIsFavorite() && url.contains("addfav=1")){
            text = getString(R.string.rd_pop_add_into_booth_text, ecstore.getStoreName());
        }else{
            text = getString(R.string.rd_pop_add_into_collection_text, ecstore.getStoreName());
        }
        // The inflated layout root is itself the TextView, so this cast holds only while that
        // layout stays a single TextView.
        final TextView textView = (TextView) dialogView;
        textView.setText(text);

        // build dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(), R.string.rd_pop_add_into_booth_title)).setView(dialogView)
        .setPositiveButton(R.string.rd_i_got_it, new AddToFavoritesClickListener(this, boothStorage, ecstore, url, allowFavorite, source))
        .setNeutralButton(R.string.rd_pop_never_remind, new NeverRemindClickListener(this))
        .setNegativeButton(R.string.cancel, null);

        SplunkTracker.trackFavoriteStoreShortcut(ecstore, "show_dialog", source);
        return alertDialogBuilder.create();
    }
}
