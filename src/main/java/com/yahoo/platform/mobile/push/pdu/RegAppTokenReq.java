/*
 * Holds an immutable token-registration request: deviceID and appID as strings under tags 1 and 2,
 * and expire, timestamp and version as 32-bit integers under tags 3 to 5. The package-private
 * constructor copies the builder's slots, so a field that was not set stays null rather than
 * taking its DEFAULT_ value. equals and hashCode both walk these five fields in tag order, and the
 * hash is cached in the field inherited from Message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class RegAppTokenReq
        extends Message {
    /**
     * The DEFAULT_ constants are not applied by the constructor.
     */
    public static final String DEFAULT_DEVICEID = "";

    public static final String DEFAULT_APPID = "";

    public static final Integer DEFAULT_EXPIRE = Integer.valueOf(0);

    public static final Integer DEFAULT_TIMESTAMP = Integer.valueOf(0);

    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String deviceID;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String appID;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer expire;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer timestamp;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer version;

    RegAppTokenReq(RegAppTokenReq$Builder builder) {
        super(builder);
        this.deviceID = builder.deviceID;
        this.appID = builder.appID;
        this.expire = builder.expire;
        this.timestamp = builder.timestamp;
        this.version = builder.version;
    }

    /**
     * Two requests are equal only if all five fields match under the inherited equals, which
     * treats two nulls as equal. The check stops at the first mismatch in tag order.
     */
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if (!(obj instanceof RegAppTokenReq)) {
            equals = false;
        } else {
            RegAppTokenReq pushConnectAppTokenReq = (RegAppTokenReq) obj;
            if (!equals(this.deviceID, pushConnectAppTokenReq.deviceID)) {
                equals = false;
            } else if (!equals(this.appID, pushConnectAppTokenReq.appID)) {
                equals = false;
            } else if (!equals(this.expire, pushConnectAppTokenReq.expire)) {
                equals = false;
            } else if (!equals(this.timestamp, pushConnectAppTokenReq.timestamp)) {
                equals = false;
            } else if (!equals(this.version, pushConnectAppTokenReq.version)) {
                equals = false;
            } else {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * Recomputed whenever the cache holds 0. The total is multiplied by 37 before each next
     * field's hash (0 for null) is added. For example, expire 3 with everything else null gives 3
     * × 37² = 4107. When every field is null, the hash is 0 and is never effectively cached.
     */
    public final int hashCode() {
        int hashCode;
        int i2 = 0;
        int i3 = this.hashCode;
        if (i3 == 0) {
            if (this.deviceID != null) {
                i3 = this.deviceID.hashCode();
            } else {
                i3 = 0;
            }
            i3 *= 37;
            if (this.appID != null) {
                hashCode = this.appID.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode + i3) * 37;
            if (this.expire != null) {
                i3 = this.expire.hashCode();
            } else {
                i3 = 0;
            }
            i3 = (i3 + hashCode) * 37;
            if (this.timestamp != null) {
                hashCode = this.timestamp.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode + i3) * 37;
            if (this.version != null) {
                i2 = this.version.hashCode();
            }
            this.hashCode = hashCode + i2;
            i3 = this.hashCode;
        }
        return i3;
    }
}
