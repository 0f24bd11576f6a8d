/*
 * Provides an evaluator that drives a view's layout height from an integer animation.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

public class MenuItemAnimations {

    public static class ViewHeightEvaluator extends IntEvaluator {
        private final View view;

        public ViewHeightEvaluator(View view) {
            this.view = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // IntEvaluator returns start plus fraction times the difference, truncated, so 300 to
            // 0 at fraction 0.25 gives 225.
            Integer result = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // At the final fraction the height is released to WRAP_CONTENT, so the view sizes to
            // its contents instead of staying fixed.
            if (fraction == 1) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else{
                layoutParams.height = result;
            }

            // Needed so the changed height takes effect on the next layout pass.
            view.requestLayout();

            return result;
        }
    }
}
