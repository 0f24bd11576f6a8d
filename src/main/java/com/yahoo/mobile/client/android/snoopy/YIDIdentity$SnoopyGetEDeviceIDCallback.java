package com.yahoo.mobile.client.android.snoopy;

/**
 * Receives the device id fetched by YIDIdentity.fetchEDeviceId.
 */
public interface YIDIdentity$SnoopyGetEDeviceIDCallback {
    void callback(String edeviceid);
}
