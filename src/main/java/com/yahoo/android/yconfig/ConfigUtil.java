/*
 * Final class with no declared members beyond the implicit constructor.
 */
package com.yahoo.android.yconfig;

public final class ConfigUtil {
}
