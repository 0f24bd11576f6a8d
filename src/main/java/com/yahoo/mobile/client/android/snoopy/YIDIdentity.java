package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.DeviceIdCallback;
import com.yahoo.uda.yi13n.Yi13nClient;

public class YIDIdentity {

    public static void resetIdentity() {
        Yi13nClient.getInstance().flush();
    }

    /*
     * Fetch the latest edevice_id.
     * @param callback receives the edevice_id, if it is not null.
     */
    public static void fetchEDeviceId(final YIDIdentity$SnoopyGetEDeviceIDCallback callback) {
        // A null callback is allowed; the device id is then fetched but discarded.
        Yi13nClient.getInstance().fetchDeviceId(new DeviceIdCallback() {

            @Override
            public void onDeviceIdReady(String edeviceid) {
                // The id is passed on as received, which may include null.
                if (callback != null)
                    callback.callback(edeviceid);
            }
        });
    }

}
