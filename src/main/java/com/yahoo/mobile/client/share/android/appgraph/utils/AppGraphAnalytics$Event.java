/*
 * Names analytics event types by the string sent as the event name; getValue(ERROR) returns
 * "yap_err".
 */
package com.yahoo.mobile.client.share.android.appgraph.utils;

public enum AppGraphAnalytics$Event {

    NETWORK         ( "yap_nw" ),
    ERROR           ( "yap_err" ),
    TIMING          ( "yap_tmg" ),
    DATA            ( "yap_data" );

    private String value;

    public static String getValue( AppGraphAnalytics$Event e ) {
        return e.value;
    }

    private AppGraphAnalytics$Event( String v ) {
        this.value = v;
    }
};
