/*
 * Mutable Wire builder for RegDeviceIDReq: version is set directly or through the chaining setter,
 * optionally copied from an existing message, and build() hands this builder to the message
 * constructor.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

final public class RegDeviceIDReq$Builder extends Message.Builder<RegDeviceIDReq> {

	public Integer version;

	public RegDeviceIDReq$Builder() {
	}

	public RegDeviceIDReq$Builder(RegDeviceIDReq aRegDeviceIDReq) {
		super(aRegDeviceIDReq);
		// A null source leaves version null.
		if (aRegDeviceIDReq == null)
			return;
		this.version = aRegDeviceIDReq.version;
	}

	public final RegDeviceIDReq$Builder version(Integer aInteger) {
		this.version = aInteger;
		return this;
	}

	@Override
	public final RegDeviceIDReq build() {
		return new RegDeviceIDReq(this);
	}
}
