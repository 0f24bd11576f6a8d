/*
 * Mutable Wire builder for RegDeviceIDRsp holding retCode, deviceID and errMsg. Each field can be
 * set directly or through a chaining setter that returns this builder. The copy constructor seeds
 * all three from an existing message, and build() passes the builder to the message constructor.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

final public class RegDeviceIDRsp$Builder extends Message.Builder<RegDeviceIDRsp>
{
	public Integer retCode;
	public String deviceID;
	public String errMsg;

	public RegDeviceIDRsp$Builder() {
	}

	public RegDeviceIDRsp$Builder(RegDeviceIDRsp aRegDeviceIDRsp) {
		super(aRegDeviceIDRsp);
		// A null source leaves all three fields null.
		if (aRegDeviceIDRsp == null)
			return;
		this.retCode = aRegDeviceIDRsp.retCode;
		this.deviceID = aRegDeviceIDRsp.deviceID;
		this.errMsg = aRegDeviceIDRsp.errMsg;
	}

	public final RegDeviceIDRsp$Builder retCode(Integer aInteger) {
		this.retCode = aInteger;
		return this;
	}

	public final RegDeviceIDRsp$Builder deviceID(String deviceID) {
		this.deviceID = deviceID;
		return this;
	}

	public final RegDeviceIDRsp$Builder errMsg(String errMsg) {
		this.errMsg = errMsg;
		return this;
	}

	@Override
	public final RegDeviceIDRsp build() {
		return new RegDeviceIDRsp(this);
	}

}
