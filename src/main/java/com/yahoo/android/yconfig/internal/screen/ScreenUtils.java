package com.yahoo.android.yconfig.internal.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    public static boolean isTablet(Context context) {
        // Compute screen size
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing by density gives dp, e.g. 1200px at density 2.0 is 600dp, which counts as a
        // tablet.
        float screenWidth  = dm.widthPixels / dm.density;
        float screenHeight = dm.heightPixels / dm.density;
        float size = Math.min(screenWidth, screenHeight);

        // smallest side of at least 600dp counts as a tablet
        return Double.compare(size, 600d) >= 0;
    }
}
