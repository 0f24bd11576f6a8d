/*
 * Keeps the one image view of an inflated photo cell, looked up once, so a reused cell skips the
 * search.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.ImageView;

class InnerAlbumPhotoListAdapter$ViewHolder {
        public final ImageView imageView;

        public InnerAlbumPhotoListAdapter$ViewHolder(View root) {
            imageView = (ImageView)root.findViewById(2131755633);
        }
    }
