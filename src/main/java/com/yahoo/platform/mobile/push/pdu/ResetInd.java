/*
 * Immutable Wire message with a single optional int32 cmd at tag 1, copied from the builder.
 * Equality compares only cmd, and the hash is cmd's hash cached in the inherited field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

final public class ResetInd extends Message
{
	public static final Integer DEFAULT_CMD = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer cmd;

	ResetInd(ResetInd$Builder aResetInd$Builder) {
		super(aResetInd$Builder);
		this.cmd = aResetInd$Builder.cmd;
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof ResetInd))
			return false;
		ResetInd resetInd = (ResetInd)obj;
		return equals(this.cmd, resetInd.cmd);
	}

	@Override
	public final int hashCode()
	{
		int i = this.hashCode;
		// Zero marks an uncomputed hash; a null cmd yields 0 again, so it recomputes each call.
		if (i == 0)
			i = this.cmd != null ? this.cmd.hashCode() : 0;
		this.hashCode = i;
		return i;
	}

}
