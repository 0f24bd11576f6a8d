/*
 * Mutable Wire builder for ResetInd: cmd is set directly or by the chaining setter, optionally
 * copied from an existing message, then build() constructs the message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

final public class ResetInd$Builder extends Message.Builder<ResetInd>
{
	public Integer cmd;

	public ResetInd$Builder() {
	}

	public ResetInd$Builder(ResetInd aResetInd) {
		super(aResetInd);
		if (aResetInd == null)
			return;
		this.cmd = aResetInd.cmd;
	}

	public final ResetInd$Builder cmd(Integer aInteger) {
		this.cmd = aInteger;
		return this;
	}

	@Override
	public final ResetInd build() {
		return new ResetInd(this);
	}
}
