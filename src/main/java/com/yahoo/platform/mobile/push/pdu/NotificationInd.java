/*
 * Holds an immutable notification whose three string fields and two byte fields sit under protobuf
 * tags 1 to 5. Instances are created only from NotificationInd$Builder, whose slots the
 * package-private constructor copies as they are. equals and hashCode use the same five fields in
 * the same order, and the hash is cached in the field inherited from Message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class NotificationInd
        extends Message {
    /**
     * The constructor never reads these defaults, including ByteString.EMPTY for content and
     * msgID, so unset fields remain null in a built message.
     */
    public static final String DEFAULT_APPID = "";

    public static final String DEFAULT_PRODID = "";

    public static final String DEFAULT_TOPICID = "";

    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

    public static final ByteString DEFAULT_MSGID = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String appID;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String prodID;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String topicID;

    @ProtoField(tag = 4, type = Datatype.BYTES)
    public final ByteString content;

    /**
     * This msgID is a ByteString, whereas NotificationIndAck.msgID is an Integer.
     */
    @ProtoField(tag = 5, type = Datatype.BYTES)
    public final ByteString msgID;

    NotificationInd(NotificationInd$Builder builder) {
        super(builder);
        this.appID = builder.appID;
        this.prodID = builder.prodID;
        this.topicID = builder.topicID;
        this.content = builder.content;
        this.msgID = builder.msgID;
    }

    /**
     * Fields are compared in tag order with the inherited null-tolerant equals, and ByteString
     * values are compared through their own equals. The first differing field makes the result
     * false.
     */
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if (!(obj instanceof NotificationInd)) {
            equals = false;
        } else {
            NotificationInd pushNotificationInd = (NotificationInd) obj;
            if (!equals(this.appID, pushNotificationInd.appID)) {
                equals = false;
            } else if (!equals(this.prodID, pushNotificationInd.prodID)) {
                equals = false;
            } else if (!equals(this.topicID, pushNotificationInd.topicID)) {
                equals = false;
            } else if (!equals(this.content, pushNotificationInd.content)) {
                equals = false;
            } else if (!equals(this.msgID, pushNotificationInd.msgID)) {
                equals = false;
            } else {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * Zero in the cache means "compute". The total is multiplied by 37 before each next field's
     * hash (0 for null) is added. For example, topicID "a" (hash 97) with the other fields null
     * gives 97 × 37² = 132793. When all fields are null, the hash is 0 and is recomputed on every
     * call.
     */
    public final int hashCode() {
        int i3 = 0;
        int i2 = this.hashCode;
        if (i2 == 0) {
            int hashCode;
            if (this.appID != null) {
                i2 = this.appID.hashCode();
            } else {
                i2 = 0;
            }
            i2 *= 37;
            if (this.prodID != null) {
                hashCode = this.prodID.hashCode();
            } else {
                hashCode = 0;
            }
            i2 = ((hashCode) + i2) * 37;
            if (this.topicID != null) {
                hashCode = this.topicID.hashCode();
            } else {
                hashCode = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.content != null) {
                hashCode = this.content.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode + i2) * 37;
            if (this.msgID != null) {
                i3 = this.msgID.hashCode();
            }
            this.hashCode = hashCode + i3;
            i2 = this.hashCode;
        }
        return i2;
    }
}
