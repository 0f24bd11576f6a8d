/*
 * Holds an immutable keep-alive request with one 32-bit keepAliveInterval under protobuf tag 1. It
 * is created from its builder, and an unset value stays null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class KeepAliveReq
        extends Message {
    public static final Integer DEFAULT_KEEPALIVEINTERVAL = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer keepAliveInterval;

    KeepAliveReq(KeepAliveReq$Builder builder) {
        super(builder);
        this.keepAliveInterval = builder.keepAliveInterval;
    }

    /**
     * Equal when the other object is a KeepAliveReq and the two intervals match under the
     * null-tolerant inherited equals.
     */
    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            z = true;
        } else {
            z = obj instanceof KeepAliveReq ? equals(this.keepAliveInterval, ((KeepAliveReq) obj).keepAliveInterval) : false;
        }
        return z;
    }

    /**
     * With one field, the hash is the Integer's own hash, so 30 gives 30. A null or 0 interval
     * yields 0, which is never kept as cached and is recomputed on each call.
     */
    public final int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            if (this.keepAliveInterval != null) {
                hashCode = this.keepAliveInterval.hashCode();
            } else {
                hashCode = 0;
            }
            this.hashCode = hashCode;
        }
        return this.hashCode;
    }
}
