package com.yahoo.uda.yi13n;

/**
 * Device ID may have a small delay.  You can get that value here.
 */
public interface DeviceIdCallback {
    /**
     * dev is an empty string when YI13N isn't initialized.
     */
    public void onDeviceIdReady(String dev);

}
