package com.yahoo.platform.mobile.push.pdu;

import com.squareup.a.b_2;
import com.squareup.a.i;
import com.squareup.a.k;
import com.squareup.a.r;

/**
 * Fields are final and set only from a builder; unset ones stay null because the DEFAULT constants
 * are never applied by the constructor.
 */
public final class NotificationInd
        extends i {
    public static final String DEFAULT_APPID = "";

    public static final String DEFAULT_PRODID = "";

    public static final String DEFAULT_TOPICID = "";

    public static final b_2 DEFAULT_CONTENT = b_2.b;

    public static final b_2 DEFAULT_MSGID = b_2.b;

    @r(a = 1, b = k.STRING)
    public final String appID;

    @r(a = 2, b = k.STRING)
    public final String prodID;

    @r(a = 3, b = k.STRING)
    public final String topicID;

    @r(a = 4, b = k.BYTES)
    public final b_2 content;

    /**
     * This msgID is a b_2, whereas NotificationIndAck.msgID is an Integer.
     */
    @r(a = 5, b = k.BYTES)
    public final b_2 msgID;

    NotificationInd(NotificationInd$Builder builder) {
        super(builder);
        this.appID = builder.appID;
        this.prodID = builder.prodID;
        this.topicID = builder.topicID;
        this.content = builder.content;
        this.msgID = builder.msgID;
    }

    /**
     * All five fields, content and msgID included, must match; hashCode covers the same set and
     * must stay in step.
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
     * A cached zero means not computed, so an instance with every field null hashes to 0 and is
     * recomputed each call.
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
            // Fields fold in declaration order as h*37 + next; reordering the fields changes every
            // hash.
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
