/*
 * Declares an empty utility class with no fields or methods.
 */
package com.yahoo.mobile.client.android.ecstore.util;

public class VoucherUtils {
}
