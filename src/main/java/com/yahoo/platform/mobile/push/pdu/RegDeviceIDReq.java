/*
 * Immutable Wire message with one optional int32 field at tag 1, copied from the builder at
 * construction. Equality compares only version through the inherited null-aware equals helper.
 * hashCode caches its result in the inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

final public class RegDeviceIDReq extends Message
{
	public static final Integer DEFAULT_VERSION = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer version;

	RegDeviceIDReq(RegDeviceIDReq$Builder aRegDeviceIDReq$Builder) {
		super(aRegDeviceIDReq$Builder);
		this.version = aRegDeviceIDReq$Builder.version;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RegDeviceIDReq))
			return false;
		RegDeviceIDReq regDeviceIDReq = (RegDeviceIDReq) obj;
		return equals(this.version, regDeviceIDReq.version);
	}

	@Override
	public final int hashCode() {
		int i = this.hashCode;
		// Zero means not yet computed; a null version hashes to 0, so that case is recomputed on
		// every call.
		if (i == 0)
			i = this.version != null ? this.version.hashCode() : 0;
		this.hashCode = i;
		return i;
	}
}
