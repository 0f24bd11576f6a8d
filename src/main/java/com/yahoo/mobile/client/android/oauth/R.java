package com.yahoo.mobile.client.android.oauth;

public final class R {
    public static final class bool {
        public static final int ENABLE_CIPHER=0x7f0a000f;
        public static final int FILE_LOGGING_ENABLED=0x7f0a001a;
    }
    public static final class color {
        public static final int almost_fully_transparent_background=0x7f0f0041;
        public static final int black=0x7f0f004b;
        public static final int blue=0x7f0f004c;
        public static final int gray=0x7f0f009d;
        public static final int green=0x7f0f009e;
        public static final int label_txt_blue=0x7f0f00ab;
        public static final int login_background_dark=0x7f0f00b3;
        public static final int login_footer_dark=0x7f0f00b4;
        public static final int nav_btn_color_selector=0x7f0f0192;
        public static final int nav_text_purple=0x7f0f00c4;
        public static final int popup_background_gray=0x7f0f00ca;
        public static final int red=0x7f0f00df;
        public static final int screen_background_black=0x7f0f00eb;
        public static final int solid_blue=0x7f0f014c;
        public static final int solid_green=0x7f0f014d;
        public static final int solid_orange=0x7f0f014e;
        public static final int solid_red=0x7f0f014f;
        public static final int solid_white=0x7f0f0150;
        public static final int solid_yellow=0x7f0f0151;
        public static final int translucent_background=0x7f0f015d;
        public static final int transparent_background=0x7f0f0160;
        public static final int yahoo_purple=0x7f0f017f;
        public static final int yapps_purple_accent=0x7f0f0180;
        public static final int yellow=0x7f0f0181;
    }
    public static final class drawable {
        public static final int back_arrow=0x7f020077;
        public static final int icon=0x7f020124;
        public static final int nav_back=0x7f020208;
        public static final int nav_back_resource=0x7f020209;
        public static final int nav_btn=0x7f02020a;
        public static final int nav_btn_cancel=0x7f02020b;
        public static final int nav_btn_cancel_focus=0x7f02020c;
        public static final int nav_btn_cancel_pressed=0x7f02020d;
        public static final int nav_btn_cancel_selector=0x7f02020e;
        public static final int nav_btn_focus=0x7f02020f;
        public static final int nav_btn_pressed=0x7f020210;
        public static final int nav_btn_selector=0x7f020211;
    }
    public static final class id {
        public static final int HeaderRoot=0x7f1003be;
        public static final int headerImage=0x7f1003c5;
        public static final int headerImageLeft=0x7f1003c1;
        public static final int headerSubTitle=0x7f1003c4;
        public static final int headerTitle=0x7f1003c3;
        public static final int leftCancelButton=0x7f1003c0;
        public static final int leftNavButton=0x7f1003bf;
        public static final int rightCancelButton=0x7f1003c8;
        public static final int rightNavButton=0x7f1003c7;
        public static final int spinner=0x7f1003c6;
        public static final int titleSubtitle=0x7f1003c2;
        public static final int webview=0x7f100044;
    }
    public static final class integer {
        public static final int DEBUG_LEVEL=0x7f0d0011;
        public static final int LOG_FILE_MAX_SIZE=0x7f0d0013;
    }
    public static final class layout {
        public static final int oauth=0x7f0300fd;
        public static final int share_activity_header=0x7f030117;
        public static final int share_activity_header_rightnav_only=0x7f030118;
    }
    public static final class string {
        public static final int BUILD_TYPE=0x7f08040e;
        public static final int app_name=0x7f0800f7;
        public static final int app_not_available=0x7f0800f8;
        public static final int cancel=0x7f0800f9;
        public static final int copy_message_error_toast=0x7f0800fa;
        public static final int copy_message_success_toast=0x7f0800fb;
        public static final int date_format_month_day=0x7f0800fc;
        public static final int date_format_month_day_year=0x7f0800fd;
        public static final int date_time_format_long=0x7f0800fe;
        public static final int date_time_format_long_24=0x7f0800ff;
        public static final int date_time_format_short=0x7f080100;
        public static final int date_time_format_short_24=0x7f080101;
        public static final int day_1=0x7f080102;
        public static final int day_n=0x7f080103;
        public static final int download_app=0x7f080104;
        public static final int download_app_generic_partner=0x7f080105;
        public static final int duration_format_hours=0x7f080106;
        public static final int duration_format_minutes=0x7f080107;
        public static final int duration_format_seconds=0x7f080108;
        public static final int edit=0x7f080109;
        public static final int hr_1=0x7f08010a;
        public static final int hr_n=0x7f08010b;
        public static final int loading=0x7f08010c;
        public static final int min_1=0x7f08010d;
        public static final int min_n=0x7f08010e;
        public static final int month_1=0x7f08010f;
        public static final int month_n=0x7f080110;
        public static final int no=0x7f080112;
        public static final int no_google_play_dialog_message=0x7f080113;
        public static final int no_google_play_dialog_title=0x7f080114;
        public static final int no_handling_application_toast=0x7f080115;
        public static final int ok=0x7f080116;
        public static final int sec_1=0x7f08011a;
        public static final int sec_n=0x7f08011b;
        public static final int short_time_format=0x7f08011c;
        public static final int year_1=0x7f080121;
        public static final int year_n=0x7f080122;
        public static final int yes=0x7f080123;
        public static final int yoauth_login_error_title=0x7f08049e;
        public static final int yoauth_login_network_error=0x7f08049f;
        public static final int yoauth_login_oauth_failed=0x7f0804a0;
        public static final int yoauth_login_request_token_failed=0x7f0804a1;
    }
    public static final class style {
        public static final int HavHeaderTitleBaseStyle=0x7f0c0100;
        public static final int NavHeaderLeftTitleImageStyle=0x7f0c0101;
        public static final int NavHeaderTitleHighlightedStyle=0x7f0c0102;
        public static final int NavHeaderTitleImageStyle=0x7f0c0103;
        public static final int NavHeaderTitleStyle=0x7f0c0104;
        public static final int RightNavButtonStyle=0x7f0c0106;
    }
}
