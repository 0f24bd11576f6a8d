/*
 * Empty interface declaring no methods, so any class can implement it.
 */
package com.yahoo.android.yconfig;

public interface ConfigObserver {
}
