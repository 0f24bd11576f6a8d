/*
 * Refreshes the product page either when a page animation ends or when it runs as a delayed task
 * with its fragment, and both entry points share one routine. Scratch-deal pages get the finger
 * animation and a new scratch overlay. Other pages show the image reminder when the fragment
 * allows it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

class ECProductItemFragment$DelayedPageAnimationListener extends ECRunnable implements
            Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // reference is an inherited field, and the fragment it returns may already be gone,
            // which refreshAfterAnimation treats as a no-op through its null check.
            if(reference != null) {
                final ECProductItemFragment fragment = (ECProductItemFragment) reference.get();
                refreshAfterAnimation(fragment);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void runWith(Object obj) {
            refreshAfterAnimation((ECProductItemFragment) obj);
        }

        private static void refreshAfterAnimation(ECProductItemFragment fragment) {
            if (fragment!=null && fragment.isValid()) {
                if (fragment.mPageType == ECProductItemFragment$ProductPageType.SCRACH_DEALS) {
                    fragment.animationTheFinger();
                    fragment.updateScratchOverlayBitmap();
                } else if (fragment.shouldShowImageReminder()) {
                    fragment.showImageReminder();
                }
            }
        }

        public ECProductItemFragment$DelayedPageAnimationListener(ECProductItemFragment fragment) {
            super(fragment);
        }

    }
