/*
 * Builds a store's share screen: the store's logo and name, its smart link as text and as a QR
 * code, and a share button. newInstance stores both models as strings in the arguments, and
 * onCreate parses them back before any view exists. onCreateView fills the layout from those two
 * models and wires the button, which sends the store name and link as plain text through a
 * chooser.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreSmartUrl;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

/**
 * Share page of a store, opened from the store info popup: the store's smart link as text and as
 * a QR code, and a button that hands the link to another app.
 */
public class ECStoreShareFragment extends ECFragment {
    private static final String ARG_STORE = "store";
    private static final String ARG_SMART_URL = "smart_url";

    private ECStore mStore;
    private ECStoreSmartUrl mSmartUrl;

    public static ECStoreShareFragment newInstance(ECStore store, ECStoreSmartUrl smartUrl) {
        ECStoreShareFragment fragment = new ECStoreShareFragment();
        Bundle args = new Bundle();
        // onCreate reads both keys back with parseArgument, so each model must be stored here
        // under its key.
        args.putString(ARG_STORE, store.toString());
        args.putString(ARG_SMART_URL, smartUrl.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        // Both models are parsed here, so onCreateView and the click handler can read them without
        // null checks.
        mStore = ECStore.parseArgument(getArguments().getString(ARG_STORE), ECStore.class);
        mSmartUrl = ECStoreSmartUrl.parseArgument(getArguments().getString(ARG_SMART_URL), ECStoreSmartUrl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_fragment_store_share, container, false);
        // getTitle gives the store name, so the screen is titled after the store being shared.
        getActivity().setTitle(getTitle());

        ((URIImageView) view.findViewById(R.id.store_logo)).setURL(mStore.largeImageUrl);
        ((TextView) view.findViewById(R.id.storeinfo_name)).setText(mStore.getStoreName());
        ((TextView) view.findViewById(R.id.share_smart_url)).setText(mSmartUrl.link_url);

        // The size is in pixels and is passed to createQRCodeBitmap along with the link text and
        // black as the colour.
        int qrCodeSize = getResources().getDimensionPixelSize(R.dimen.ec_store_qrcode_size);
        ((ImageView) view.findViewById(R.id.store_qrcode)).setImageBitmap(
                BitmapUtils.createQRCodeBitmap(mSmartUrl.link_url, qrCodeSize, Color.BLACK));

        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick reports are dropped before any intent is built.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                // The shared text is the store name, a space, then the link; for a store named
                // "ABC" it reads "ABC " followed by the link.
                share.putExtra(Intent.EXTRA_TEXT, mStore.getStoreName() + " " + mSmartUrl.link_url);
                share.setType("text/plain");
                // createChooser shows a picker titled with the share string instead of going
                // straight to a default app.
                startActivity(Intent.createChooser(share, getString(R.string.ec_store_share)));
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        // Falls back to the generic share string while mStore is still null.
        return mStore != null ? mStore.getStoreName() : getString(R.string.ec_store_share);
    }
}
