package com.yahoo.platform.mobile.push.pdu;

import com.squareup.a.aa;

public class WireSDK {
	/**
	 * One instance, created when the class loads, is shared by every caller.
	 */
	private static aa sWire = new aa();
	public static aa getInstance()
	{
		return sWire;
	}

	private WireSDK() {

	}
}
