/*
 * Immutable Wire message carrying an int32 return code at tag 1 and two strings, a device ID at
 * tag 2 and an error message at tag 3, all copied from the builder. Two messages are equal only
 * when all three fields match under the null-aware helper. The hash combines the fields with
 * multiplier 37 and is cached in the inherited field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

final public class RegDeviceIDRsp extends Message
{
	public static final Integer DEFAULT_RETCODE = Integer.valueOf(0);
	public static final String DEFAULT_DEVICEID = "";
	public static final String DEFAULT_ERRMSG = "";

	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer retCode;

	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String deviceID;

	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String errMsg;

	RegDeviceIDRsp(RegDeviceIDRsp$Builder aRegDeviceIDRsp$Builder) {
		super(aRegDeviceIDRsp$Builder);
		this.retCode = aRegDeviceIDRsp$Builder.retCode;
		this.deviceID = aRegDeviceIDRsp$Builder.deviceID;
		this.errMsg = aRegDeviceIDRsp$Builder.errMsg;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RegDeviceIDRsp))
			return false;
		RegDeviceIDRsp regDeviceIDRsp = (RegDeviceIDRsp) obj;
		return (equals(this.retCode, regDeviceIDRsp.retCode))
				&& (equals(this.deviceID, regDeviceIDRsp.deviceID))
				&& (equals(this.errMsg, regDeviceIDRsp.errMsg));
	}

	@Override
	public final int hashCode() {
		int i = this.hashCode;
		if (i == 0) {
			// Example: retCode 1 with null strings gives 1*37 = 37, then (37+0)*37+0 = 1369. An
			// all-null message hashes to 0 and is recomputed each call.
			i = (this.retCode != null ? this.retCode.hashCode() : 0) * 37;
			i = (i + (this.deviceID != null ? this.deviceID.hashCode() : 0)) * 37
					+ (this.errMsg != null ? this.errMsg.hashCode() : 0);
			this.hashCode = i;
		}
		return i;
	}
}
