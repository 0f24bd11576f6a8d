/*
 * Collects a device ID, an app ID and three integers (expire, timestamp, version) in public slots,
 * then builds an immutable RegAppTokenReq from them. Setters accept any value, null included, and
 * return this, so calls chain in any order before build(). Nothing is validated here.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegAppTokenReq$Builder
        extends Message.Builder<RegAppTokenReq> {

    public String deviceID;
    public String appID;
    public Integer expire;
    public Integer timestamp;
    public Integer version;

    public final RegAppTokenReq$Builder deviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public final RegAppTokenReq$Builder appID(String appID) {
        this.appID = appID;
        return this;
    }

    public final RegAppTokenReq$Builder expire(Integer expire) {
        this.expire = expire;
        return this;
    }

    public final RegAppTokenReq$Builder timestamp(Integer timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final RegAppTokenReq$Builder version(Integer version) {
        this.version = version;
        return this;
    }

    /**
     * The request reads the slots during construction, so setter calls made after this point only
     * affect later builds.
     */
    public final RegAppTokenReq build() {
        return new RegAppTokenReq(this);
    }

    public RegAppTokenReq$Builder() {
    }

    /**
     * Copies all five fields from an existing request so one value can be changed and rebuilt;
     * null leaves every slot unset.
     */
    public RegAppTokenReq$Builder(RegAppTokenReq pushConnectAppTokenReq) {
        super(pushConnectAppTokenReq);
        if (pushConnectAppTokenReq != null) {
            deviceID = pushConnectAppTokenReq.deviceID;
            appID = pushConnectAppTokenReq.appID;
            expire = pushConnectAppTokenReq.expire;
            timestamp = pushConnectAppTokenReq.timestamp;
            version = pushConnectAppTokenReq.version;
        }
    }
}
