/*
 * Holds an immutable connect request whose five fields map to protobuf tags 1 to 5 through their
 * @ProtoField annotations: deviceID is a string and the other four are 32-bit integers. Instances
 * come from ConnectReq$Builder, because the constructor is package-private and copies the
 * builder's slots. equals compares the same five fields that hashCode folds together, and hashCode
 * caches its result in the hashCode field inherited from Message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class ConnectReq
        extends Message {
    /**
     * The constructor never reads the DEFAULT_ constants, so a field that was not set on the
     * builder stays null in the message instead of taking one of these values.
     */
    public static final String DEFAULT_DEVICEID = "";

    public static final Integer DEFAULT_KEEPALIVEINTERVAL = Integer.valueOf(0);

    public static final Integer DEFAULT_SEQNUMBER = Integer.valueOf(0);

    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);

    public static final Integer DEFAULT_MSGID = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String deviceID;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer keepAliveInterval;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer seqNumber;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer version;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer msgID;

    /**
     * Values are copied without checks, so nulls and negative numbers pass straight through.
     */
    ConnectReq(ConnectReq$Builder builder) {
        super(builder);
        this.deviceID = builder.deviceID;
        this.keepAliveInterval = builder.keepAliveInterval;
        this.seqNumber = builder.seqNumber;
        this.version = builder.version;
        this.msgID = builder.msgID;
    }

    /**
     * Two requests are equal when all five fields match under the inherited two-argument equals,
     * which counts two nulls as equal. Fields are checked in tag order and the first mismatch
     * gives false.
     */
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if (!(obj instanceof ConnectReq)) {
            equals = false;
        } else {
            ConnectReq connectReq = (ConnectReq) obj;
            if (!equals(this.deviceID, connectReq.deviceID)) {
                equals = false;
            } else if (!equals(this.keepAliveInterval, connectReq.keepAliveInterval)) {
                equals = false;
            } else if (!equals(this.seqNumber, connectReq.seqNumber)) {
                equals = false;
            } else if (!equals(this.version, connectReq.version)) {
                equals = false;
            } else if (!equals(this.msgID, connectReq.msgID)) {
                equals = false;
            } else {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * A stored hashCode of 0 means "not yet computed", so a hash that really is 0, as when all
     * five fields are null, is recomputed on every call. The total is multiplied by 37 before each
     * next field's hash (0 for null) is added. For keepAliveInterval 2 and the rest null, this
     * gives 2 × 37³ = 101306. int arithmetic wraps on overflow.
     */
    public final int hashCode() {
        int i2 = 0;
        int i3 = this.hashCode;
        if (i3 == 0) {
            int i4;
            int i5;
            int hashCode;
            if (this.deviceID != null) {
                i4 = this.deviceID.hashCode();
            } else {
                i4 = 0;
            }
            i4 *= 37;
            if (this.keepAliveInterval != null) {
                i3 = this.keepAliveInterval.hashCode();
            } else {
                i3 = 0;
            }
            i3 = (i3 + i4) * 37;
            if (this.seqNumber != null) {
                i4 = this.seqNumber.hashCode();
            } else {
                i4 = 0;
            }
            i5 = (i3 + i4) * 37;
            if (this.version != null) {
                hashCode = this.version.hashCode();
            } else {
                hashCode = 0;
            }
            i5 += hashCode;
            i5 *= 37;
            if (this.msgID != null) {
                i2 = this.msgID.hashCode();
            }
            this.hashCode = i5 + i2;
            i3 = this.hashCode;
        }
        return i3;
    }
}
