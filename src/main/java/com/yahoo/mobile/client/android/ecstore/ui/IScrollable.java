/*
 * Memberless type that scroll callbacks receive to identify their source.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface IScrollable {}
