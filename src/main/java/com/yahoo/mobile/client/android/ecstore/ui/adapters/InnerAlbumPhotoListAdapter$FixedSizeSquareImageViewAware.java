package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

// Reports the same fixed size for both dimensions.
class InnerAlbumPhotoListAdapter$FixedSizeSquareImageViewAware extends ImageViewAware {

        /**
         * Cell width from the adapter, returned by both getWidth() and getHeight() whatever size the view
         * measures.
         */
        private int size;

        public InnerAlbumPhotoListAdapter$FixedSizeSquareImageViewAware(ImageView imageView, int size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public final int getWidth() {
            return size;
        }

        @Override
        public final int getHeight() {
            return size;
        }
    }
