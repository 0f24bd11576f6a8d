/*
 * Holds device, user and session values, with properties, channel and platform preset to Store,
 * Mobile App and Android on each new instance.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECYDHLData extends ECDataModel {
    public String affiliate;
    public String deviceBrand;
    public String deviceModel;
    public String identifer;

    public String osVersion;
    public String properties = "Store";
    public long sessionStartDate;
    public String yuid;

    //constant
    public String channel = "Mobile App";
    public String platform = "Android";
}
