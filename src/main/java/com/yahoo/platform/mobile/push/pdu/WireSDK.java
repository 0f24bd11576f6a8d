/*
 * Holds one shared Wire instance, created at class load, for getInstance.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Wire;

public class WireSDK {
	private static Wire sWire = new Wire();
	public static Wire getInstance()
	{
		return sWire;
	}

	private WireSDK() {

	}
}
