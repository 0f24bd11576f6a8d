/*
 * Holds an immutable acknowledgement carrying a single 32-bit msgID under protobuf tag 1, built
 * only through NotificationIndAck$Builder.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

/**
 * This msgID is an Integer, while NotificationInd.msgID is a ByteString.
 */
public final class NotificationIndAck
        extends Message {
    public static final Integer DEFAULT_MSGID = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer msgID;

    NotificationIndAck(NotificationIndAck$Builder builder) {
        super(builder);
        this.msgID = builder.msgID;
    }

    /**
     * Equal only to another NotificationIndAck with the same msgID, where two nulls count as
     * equal.
     */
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
     * The hash is the msgID's Integer hash; for example, 7 gives 7. A null or 0 msgID produces 0,
     * which is recomputed on every call because 0 marks the cache as empty.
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
