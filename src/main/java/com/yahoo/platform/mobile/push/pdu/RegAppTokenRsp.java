/*
 * Holds an immutable token-registration response with an integer retCode and string appToken and
 * errMsg fields under protobuf tags 1 to 3. Instances come from RegAppTokenRsp$Builder, whose
 * values are copied without applying the DEFAULT_ constants, so unset fields stay null. equals and
 * hashCode both rely on exactly these three fields.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class RegAppTokenRsp
        extends Message {
    public static final Integer DEFAULT_RETCODE = Integer.valueOf(0);

    public static final String DEFAULT_APPTOKEN = "";

    public static final String DEFAULT_ERRMSG = "";

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer retCode;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String appToken;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String errMsg;

    RegAppTokenRsp(RegAppTokenRsp$Builder builder) {
        super(builder);
        this.retCode = builder.retCode;
        this.appToken = builder.appToken;
        this.errMsg = builder.errMsg;
    }

    /**
     * Equal only to another RegAppTokenRsp whose retCode, appToken and errMsg each match in that
     * order, with null equal to null.
     */
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if (!(obj instanceof RegAppTokenRsp)) {
            equals = false;
        } else {
            RegAppTokenRsp pushConnectAppTokenRsp = (RegAppTokenRsp) obj;
            if (!equals(this.retCode, pushConnectAppTokenRsp.retCode)) {
                equals = false;
            } else if (!equals(this.appToken, pushConnectAppTokenRsp.appToken)) {
                equals = false;
            } else if (!equals(this.errMsg, pushConnectAppTokenRsp.errMsg)) {
                equals = false;
            } else {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * The total is multiplied by 37 before each next field's hash (0 for null) is added. For
     * example, retCode 1 with the other fields null gives (1·37)·37 = 1369. A result of 0 is
     * indistinguishable from "not cached" and is recomputed each call.
     */
    public final int hashCode() {
        int hashCode;
        int i2 = 0;
        int i3 = this.hashCode;
        if (i3 == 0) {
            if (this.retCode != null) {
                i3 = this.retCode.hashCode();
            } else {
                i3 = 0;
            }
            hashCode = (i3 * 37);
            if (this.appToken != null) {
                i3 = this.appToken.hashCode();
            } else {
                i3 = 0;
            }
            i3 = (i3 + hashCode) * 37;
            if (this.errMsg != null) {
                i2 = this.errMsg.hashCode();
            }
            this.hashCode = i3 + i2;
            i3 = this.hashCode;
        }
        return i3;
    }
}
