/*
 * Int resource IDs for colors, so code can name each color by constant instead of by raw number.
 * Each value is only an identifier; the actual color is resolved through a Context or Resources at
 * run time.
 */
package com.yahoo.mobile.client.android.libs.camera;

public final class R$color {
    public static final int label_txt_blue = 2131689643;
    public static final int gray = 2131689629;
    public static final int red = 2131689695;
    public static final int green = 2131689630;
    public static final int yellow = 2131689857;
    public static final int black = 2131689547;
    public static final int blue = 2131689548;
    public static final int solid_white = 2131689808;
    public static final int solid_red = 2131689807;
    public static final int solid_green = 2131689805;
    public static final int solid_yellow = 2131689809;
    public static final int solid_orange = 2131689806;
    public static final int solid_blue = 2131689804;
    public static final int transparent_background = 2131689824;
    public static final int translucent_background = 2131689821;
    public static final int screen_background_black = 2131689707;
    public static final int popup_background_gray = 2131689674;
    public static final int yapps_purple_accent = 2131689856;
    public static final int yahoo_purple = 2131689855;
    public static final int login_footer_dark = 2131689652;
    public static final int login_background_dark = 2131689651;
    public static final int almost_fully_transparent_background = 2131689537;
    public static final int nav_text_purple = 2131689668;
    /**
     * Every constant in this class has the same value as the same name in the yapps package's
     * R$color, so either class reaches the same resource.
     */
    public static final int nav_btn_color_selector = 2131689874;
}
