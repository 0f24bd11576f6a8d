/*
 * Pairs a listener with the looper it is posted on; null means main looper.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

final class CallbackEntry {
	final JsonResultCallback listener;
	final Looper looper;
	public CallbackEntry(JsonResultCallback callback, Looper looper) {
		this.listener = callback;
		this.looper = looper;
	}
}
