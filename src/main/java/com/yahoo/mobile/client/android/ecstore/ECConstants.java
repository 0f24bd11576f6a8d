package com.yahoo.mobile.client.android.ecstore;

/**
 * The app's server addresses and keys. Each comes from a system property, so that runs and tests
 * point the app at a local server.
 */
public final class ECConstants {
    /** Base of the app's servers; system property {@code ecstore.server}. */
    public static final String serverUrl = System.getProperty("ecstore.server", "http://127.0.0.1:8090");
    public static final String yqlUrl = System.getProperty("ecstore.yqlUrl", serverUrl + "/v1/public/yql");
    public static final String yqlUrlAlt = System.getProperty("ecstore.yqlUrlAlt", serverUrl + "/v1/yql");
    public static final String crumbUrl = System.getProperty("ecstore.crumbUrl", serverUrl + "/crumb");
    public static final String consumerKey = System.getProperty("ecstore.consumerKey", "ecstore-consumer-key");
    public static final String consumerSecret = System.getProperty("ecstore.consumerSecret", "ecstore-consumer-secret");

    private ECConstants() {
    }
}
