package com.yahoo.platform.mobile.push.pdu;

import com.squareup.a.i;
import com.squareup.a.k;
import com.squareup.a.r;

/**
 * This msgID is an Integer, while NotificationInd.msgID is a b_2.
 */
public final class NotificationIndAck
        extends i {
    public static final Integer DEFAULT_MSGID = Integer.valueOf(0);

    @r(a = 1, b = k.INT32)
    public final Integer msgID;

    NotificationIndAck(NotificationIndAck$Builder builder) {
        super(builder);
        this.msgID = builder.msgID;
    }

    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            z = true;
        } else {
            z = obj instanceof NotificationIndAck ? equals(this.msgID, ((NotificationIndAck) obj).msgID) : false;
        }
        return z;
    }

    /**
     * The hash is msgID itself, e.g. 42 gives 42; msgID 0 or null is never cached.
     */
    public final int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            if (this.msgID != null) {
                hashCode = this.msgID.hashCode();
            } else {
                hashCode = 0;
            }
            this.hashCode = hashCode;
        }
        return this.hashCode;
    }
}
