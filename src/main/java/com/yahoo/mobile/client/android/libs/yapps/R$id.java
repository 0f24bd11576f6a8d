/*
 * View IDs for the parts of a navigation header: left and right buttons, cancel buttons, images,
 * title, subtitle and a spinner. Values match the camera package's R$id, which also has itemList.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class R$id {
    public static final int HeaderRoot = 2131755966;
    public static final int leftNavButton = 2131755967;
    public static final int leftCancelButton = 2131755968;
    public static final int headerImageLeft = 2131755969;
    public static final int titleSubtitle = 2131755970;
    public static final int headerTitle = 2131755971;
    public static final int headerSubTitle = 2131755972;
    public static final int headerImage = 2131755973;
    public static final int spinner = 2131755974;
    public static final int rightNavButton = 2131755975;
    public static final int rightCancelButton = 2131755976;
}
