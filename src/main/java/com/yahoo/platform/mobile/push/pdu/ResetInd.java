package com.yahoo.platform.mobile.push.pdu;

import com.squareup.a.i;
import com.squareup.a.k;
import com.squareup.a.r;

final public class ResetInd extends i
{
	public static final Integer DEFAULT_CMD = Integer.valueOf(0);

	@r(a = 1, b = k.INT32)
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
		// A stored 0 means not yet computed; a null cmd or a cmd of 0 hashes to 0 and is
		// recomputed on every call.
		int i = this.hashCode;
		if (i == 0)
			i = this.cmd != null ? this.cmd.hashCode() : 0;
		this.hashCode = i;
		return i;
	}

}
