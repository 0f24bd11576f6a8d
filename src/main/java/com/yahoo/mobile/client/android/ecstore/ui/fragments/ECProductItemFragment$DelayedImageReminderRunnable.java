/*
 * Delayed task that, once run with its fragment, bounces the overscroll pager back as an image
 * reminder and records that the reminder was shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

class ECProductItemFragment$DelayedImageReminderRunnable extends ECRunnable {

        public ECProductItemFragment$DelayedImageReminderRunnable(ECProductItemFragment fragment) {
            super(fragment);
        }

        @Override
        public final void runWith(Object obj) {
            final ECProductItemFragment fragment = (ECProductItemFragment) obj;
            if (fragment.isValid() && fragment.mOverscrollViewPager != null && fragment.shouldShowImageReminder()) {
                // Trigger the image reminder animation
                fragment.mOverscrollViewPager.bounceBack();
                // Set only after the bounce actually ran, and skipped when the fragment is invalid
                // or has no pager.
                fragment.mIsImageReminderShown = true;
            }
        }
    }
