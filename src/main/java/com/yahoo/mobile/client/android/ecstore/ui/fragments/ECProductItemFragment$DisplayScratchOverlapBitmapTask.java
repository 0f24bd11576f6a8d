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

        /**
         * Copy of the view cache, taken on the UI thread in onPreExecute. It is null if no copy
         * could be taken.
         */
        private Bitmap viewCacheCopy;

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
                // The cache is built, copied and freed here, and doInBackground only blurs the
                // copy. If this block is skipped, there is no copy and the background step
                // returns null.
                view.buildDrawingCache();
                Bitmap cache = view.getDrawingCache();
                if (null != cache && !cache.isRecycled()) {
                    try {
                        viewCacheCopy = Bitmap.createBitmap(cache);
                    } catch (Exception e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                }
                // The copy must be taken before this call, because destroying the
                // cache releases it.
                view.destroyDrawingCache();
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
         * Blurs the copy of the view cache taken in onPreExecute with argument 20.
         * Returns null if the view or copy is missing, the copy was recycled, or the blur
         * throws. Exceptions are reported silently instead of crashing.
         */
        private Bitmap createBlurredCache() {
            Bitmap viewCache = null;
            Bitmap blurredBitmap = null;
            if (null != view) {
                viewCache = viewCacheCopy;
                if (null != viewCache && !viewCache.isRecycled()) {
                    try {
                        // If copy failed, blurredBitmap will be null.
                        final Bitmap copy = viewCache;
                        try {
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
