/*
 * Collects the five connect-request fields in public, mutable slots and turns them into an
 * immutable ConnectReq. Each setter stores its argument as given, null included, and returns the
 * same builder, so calls can be chained before build(). The copy constructor fills the slots from
 * an existing request, so a caller can change a few fields and build a new request.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class ConnectReq$Builder
        extends Message.Builder<ConnectReq> {

    public String deviceID;
    public Integer keepAliveInterval;
    public Integer seqNumber;
    public Integer version;
    public Integer msgID;

    public final ConnectReq$Builder deviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public final ConnectReq$Builder keepAliveInterval(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        return this;
    }

    public final ConnectReq$Builder seqNumber(Integer seqNumber) {
        this.seqNumber = seqNumber;
        return this;
    }

    public final ConnectReq$Builder version(Integer version) {
        this.version = version;
        return this;
    }

    public final ConnectReq$Builder msgID(Integer msgID) {
        this.msgID = msgID;
        return this;
    }

    /**
     * ConnectReq's constructor reads the slots once, so setter calls made after build() leave a
     * request that was already built unchanged.
     */
    public final ConnectReq build() {
        return new ConnectReq(this);
    }

    public ConnectReq$Builder() {
    }

    public ConnectReq$Builder(ConnectReq connectReq) {
        super(connectReq);
        // A null source leaves every slot null, the same as the no-argument constructor.
        if (connectReq != null) {
            deviceID = connectReq.deviceID;
            keepAliveInterval = connectReq.keepAliveInterval;
            seqNumber = connectReq.seqNumber;
            version = connectReq.version;
            msgID = connectReq.msgID;
        }
    }
}
