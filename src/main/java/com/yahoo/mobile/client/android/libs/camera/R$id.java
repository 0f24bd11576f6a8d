/*
 * Int IDs of views in a header bar, such as buttons, titles, images and a spinner, used to find
 * those views.
 */
package com.yahoo.mobile.client.android.libs.camera;

public final class R$id {
    /**
     * itemList has no counterpart in the yapps package's R$id; the other eleven IDs match it value
     * for value.
     */
    public static final int itemList = 2131755922;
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
