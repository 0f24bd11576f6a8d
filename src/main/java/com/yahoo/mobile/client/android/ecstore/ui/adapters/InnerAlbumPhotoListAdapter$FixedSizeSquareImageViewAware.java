package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.widget.ImageView;

import com.a.a.b.e.b_2;

// Reports the same fixed size for both dimensions.
class InnerAlbumPhotoListAdapter$FixedSizeSquareImageViewAware extends b_2 {

        /**
         * Cell width from the adapter, returned by both a() and b() whatever size the view
         * measures.
         */
        private int size;

        public InnerAlbumPhotoListAdapter$FixedSizeSquareImageViewAware(ImageView imageView, int size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public final int a() {
            return size;
        }

        @Override
        public final int b() {
            return size;
        }
    }
