/*
 * Declares IRow, an empty interface with no methods to implement.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface IRow {
}
