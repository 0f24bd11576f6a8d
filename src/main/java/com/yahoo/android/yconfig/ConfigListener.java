/*
 * Interface with no members; instances are passed to YConfig.addListener.
 */
package com.yahoo.android.yconfig;

public interface ConfigListener {
}
