/*
 * Declares Android animation resource IDs as int constants, one per animation name. Every value
 * follows the Android resource-ID layout 0xPPTTEEEE and begins with 0x7f04, so all of them share
 * the package byte 0x7f and the type byte 0x04, and only the low 16-bit entry index tells them
 * apart; zoom_out 0x7f040042, for example, is entry 0x42 = 66. Each field is a static final int
 * literal, so javac copies its value into every class that reads it, and a changed value only
 * reaches callers once they are recompiled.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Fields are declared in name order, and their values rise strictly with that order, so no two
 * names here share an ID.
 */
public final class R$anim {
        public static final int abc_fade_in = 0x7f040000;
        public static final int abc_fade_out = 0x7f040001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f040002;
        public static final int abc_popup_enter = 0x7f040003;
        public static final int abc_popup_exit = 0x7f040004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f040005;
        public static final int abc_slide_in_bottom = 0x7f040006;
        public static final int abc_slide_in_top = 0x7f040007;
        public static final int abc_slide_out_bottom = 0x7f040008;
        public static final int abc_slide_out_top = 0x7f040009;
        public static final int account_antibot_in = 0x7f04000a;
        public static final int account_antibot_out = 0x7f04000b;
        public static final int account_cycle_3 = 0x7f04000c;
        public static final int account_login_in = 0x7f04000d;
        public static final int account_login_out = 0x7f04000e;
        public static final int account_recover_in = 0x7f04000f;
        public static final int account_recover_out = 0x7f040010;
        public static final int account_shake = 0x7f040011;
        public static final int account_signup_in = 0x7f040012;
        public static final int account_signup_out = 0x7f040013;
        public static final int anim_in_point = 0x7f040014;
        public static final int anim_out_point = 0x7f040015;
        /**
         * The entry index jumps from 0x15 on anim_out_point to 0x22 here, so an ID cannot be
         * derived by adding an offset to a neighbouring constant; refer to each animation by its
         * named field.
         */
        public static final int image_fade_anim = 0x7f040022;
        public static final int push_left_in = 0x7f040028;
        public static final int push_left_out = 0x7f040029;
        public static final int push_right_in = 0x7f04002a;
        public static final int push_right_out = 0x7f04002b;
        public static final int sb__in = 0x7f04002e;
        public static final int sb__out = 0x7f04002f;
        public static final int scale_in = 0x7f040030;
        public static final int scale_out = 0x7f040031;
        public static final int slide_in_from_right = 0x7f040032;
        public static final int slide_in_left = 0x7f040033;
        public static final int slide_in_up = 0x7f040034;
        public static final int slide_out_down = 0x7f040035;
        public static final int slide_out_right = 0x7f040036;
        public static final int slide_out_to_right = 0x7f040037;
        public static final int zoom_fade_in_dialog = 0x7f04003f;
        public static final int zoom_fade_out_dialog = 0x7f040040;
        public static final int zoom_in = 0x7f040041;
        public static final int zoom_out = 0x7f040042;
    }
