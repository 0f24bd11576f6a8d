/*
 * Holds one int assigned in a static block, so it is not a compile-time constant.
 */
package com.yahoo.platform.mobile.crt.service.push;

public final class CertResource {
	public static final int cert;

	static {
		cert = 2131165185;
	}
}
