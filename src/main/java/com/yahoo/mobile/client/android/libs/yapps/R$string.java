/*
 * String resource IDs for time-unit words, common dialog words, date, time and duration formats,
 * and dialog and toast texts. An int here is not text. Code must resolve it through a Context or
 * Resources, or pass it to an API that accepts a string resource ID.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class R$string {
    public static final int hr_1 = 2131230986;
    public static final int hr_n = 2131230987;
    public static final int day_1 = 2131230978;
    public static final int day_n = 2131230979;
    public static final int month_1 = 2131230991;
    public static final int month_n = 2131230992;
    public static final int year_1 = 2131231009;
    public static final int year_n = 2131231010;
    public static final int min_1 = 2131230989;
    public static final int min_n = 2131230990;
    public static final int sec_1 = 2131231002;
    public static final int sec_n = 2131231003;
    public static final int yes = 2131231011;
    public static final int no = 2131230994;
    public static final int cancel = 2131230969;
    public static final int ok = 2131230998;
    public static final int edit = 2131230985;
    public static final int app_name = 2131230967;
    public static final int loading = 2131230988;
    /**
     * The duration and date/time entries name format strings; read the pattern first, then format
     * with it.
     */
    public static final int duration_format_seconds = 2131230984;
    public static final int duration_format_minutes = 2131230983;
    public static final int duration_format_hours = 2131230982;
    public static final int date_time_format_short = 2131230976;
    public static final int date_time_format_long = 2131230974;
    public static final int date_time_format_long_24 = 2131230975;
    public static final int date_time_format_short_24 = 2131230977;
    public static final int date_format_month_day = 2131230972;
    public static final int date_format_month_day_year = 2131230973;
    public static final int short_time_format = 2131231004;
    public static final int BUILD_TYPE = 2131231758;
    public static final int no_google_play_dialog_title = 2131230996;
    public static final int no_google_play_dialog_message = 2131230995;
    public static final int copy_message_success_toast = 2131230971;
    public static final int copy_message_error_toast = 2131230970;
    /**
     * The three photo_operation strings that camera's R$string has are absent here; every constant
     * shown shares its value with the same name there.
     */
    public static final int app_not_available = 2131230968;
    public static final int no_handling_application_toast = 2131230997;
    public static final int download_app = 2131230980;
    public static final int download_app_generic_partner = 2131230981;
}
