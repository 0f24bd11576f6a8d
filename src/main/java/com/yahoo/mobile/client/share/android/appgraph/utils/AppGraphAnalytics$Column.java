/*
 * Maps each analytics column to the short parameter key sent with events; getValue(STATUS_CODE),
 * for example, returns "yap_code".
 */
package com.yahoo.mobile.client.share.android.appgraph.utils;

public enum AppGraphAnalytics$Column {

    SDK_NAME        ( "sdk_name" ),
    SDK_VERSION     ( "sdk_ver" ),
    APP_ID          ( "ap_src" ),
    API_KEY         ( "ap_key" ),
    DEVICE_ID       ( "yap_did" ),
    STATUS_CODE     ( "yap_code" ),
    STATUS_VALUE    ( "yap_val" ),
    GUID            ( "yap_guid" );

    private String value;

    public static String getValue( AppGraphAnalytics$Column c ) {
        return c.value;
    }

    private AppGraphAnalytics$Column( String v ) {
        this.value = v;
    }
};
