/*
 * Drawable resource IDs for navigation buttons in plain, focus, pressed and selector forms, plus a
 * back arrow and an icon. These are static final ints, so the compiler copies them into calling
 * code and callers must be rebuilt if one changes.
 */
package com.yahoo.mobile.client.android.libs.camera;

public final class R$drawable {
    public static final int icon = 2130837796;
    public static final int nav_btn = 2130838026;
    public static final int nav_btn_focus = 2130838031;
    public static final int nav_btn_pressed = 2130838032;
    public static final int nav_btn_selector = 2130838033;
    public static final int nav_btn_cancel = 2130838027;
    public static final int nav_btn_cancel_focus = 2130838028;
    public static final int nav_btn_cancel_pressed = 2130838029;
    public static final int nav_btn_cancel_selector = 2130838030;
    public static final int nav_back_resource = 2130838025;
    public static final int back_arrow = 2130837623;
    public static final int nav_back = 2130838024;
}
