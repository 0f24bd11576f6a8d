/*
 * Holds the retCode, appToken and errMsg slots used to build an immutable RegAppTokenRsp. Each
 * setter stores its value unchecked and returns this. The copy constructor fills all three slots
 * from an existing response, or leaves them null when given null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class RegAppTokenRsp$Builder
        extends Message.Builder<RegAppTokenRsp> {

    public Integer retCode;
    public String appToken;
    public String errMsg;

    public final RegAppTokenRsp$Builder retCode(Integer retCode) {
        this.retCode = retCode;
        return this;
    }

    public final RegAppTokenRsp$Builder appToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public final RegAppTokenRsp$Builder errMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public final RegAppTokenRsp build() {
        return new RegAppTokenRsp(this);
    }

    public RegAppTokenRsp$Builder() {
    }

    public RegAppTokenRsp$Builder(RegAppTokenRsp pdu) {
        super(pdu);
        if (pdu != null) {
            retCode = pdu.retCode;
            appToken = pdu.appToken;
            errMsg = pdu.errMsg;
        }
    }
}
