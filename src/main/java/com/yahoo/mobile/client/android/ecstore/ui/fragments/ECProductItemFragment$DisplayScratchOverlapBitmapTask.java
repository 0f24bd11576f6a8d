package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ui.ScratchView;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;

// Renders the fragment's view to a bitmap and then blurs the bitmap
    class ECProductItemFragment$DisplayScratchOverlapBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<ECProductItemFragment> fragmentRef;

        /**
         * The view is captured on the calling thread at construction. It is null if the fragment
         * has no view yet, and then the task yields no bitmap.
         */
        private final View view;

        public ECProductItemFragment$DisplayScratchOverlapBitmapTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
            view = fragment.getView();
        }

        @Override
        protected void onPreExecute() {
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid() && view != null && fragment.mScratchView != null) {
                // The scratch view and icon are hidden while the cache is built. The captured
                // image is the page beneath them, without the overlay.
                fragment.mScratchView.setVisibility(View.INVISIBLE);
                if (fragment.mScratchIcon != null && fragment.mScratchIcon.getVisibility() == View.VISIBLE){
                    fragment.mScratchIcon.setVisibility (View.INVISIBLE);
                }
                // The cache is built here, and doInBackground only reads it. If this block is
                // skipped, the background step may find no cache and return null.
                view.buildDrawingCache();
                fragment.mScratchView.setVisibility(View.VISIBLE);

                // The icon is made visible again only if this product is still unscratched
                // (SCRATCH_NONE).
                if (fragment.mScratchIcon != null && PreferenceUtils.getSurpriseDealScratchStatus(fragment.mCurrentProduct.productId) == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_NONE) {
                    fragment.mScratchIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return createBlurredCache();
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid() && bitmap != null && fragment.mScratchView != null) {
                fragment.mScratchView.setOverlayBitmap(bitmap, ScratchView.SetOverlayBitmapType.Overlay_Bitmap_Merge);
                // The bitmap is recycled right after it is handed over. setOverlayBitmap must
                // therefore not keep using it afterwards.
                bitmap.recycle();
            }
        }

        /**
         * Steps are: copy the view cache, free the cache, then blur the copy with argument 20.
         * Returns null if the view or cache is missing, the cache was recycled, or either step
         * throws. Exceptions are reported silently instead of crashing.
         */
        private Bitmap createBlurredCache() {
            Bitmap viewCache = null;
            Bitmap blurredBitmap = null;
            if (null != view) {
                viewCache = view.getDrawingCache();
                if (null != viewCache && !viewCache.isRecycled()) {
                    try {
                        // If copy failed, blurredBitmap will be null.
                        final Bitmap copy = Bitmap.createBitmap(viewCache);
                        try {
                            // The copy must be taken before this call, because destroying the
                            // cache releases viewCache.
                            view.destroyDrawingCache();
                            blurredBitmap = BitmapFactory.blur(copy, 20);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            YCrashManager.handleSilentException(ex2);
                        } finally {
                            if (null != copy) {
                                copy.recycle();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                }
            }
            return blurredBitmap;
        }
    }
