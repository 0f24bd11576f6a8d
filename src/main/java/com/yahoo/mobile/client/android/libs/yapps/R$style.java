/*
 * Style IDs for the navigation header; same six names and values as camera's R$style, only listed
 * in a different order, which does not affect lookup.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class R$style {
    public static final int HavHeaderTitleBaseStyle = 2131493120;
    public static final int NavHeaderLeftTitleImageStyle = 2131493121;
    public static final int NavHeaderTitleImageStyle = 2131493123;
    public static final int RightNavButtonStyle = 2131493126;
    public static final int NavHeaderTitleHighlightedStyle = 2131493122;
    public static final int NavHeaderTitleStyle = 2131493124;
}
