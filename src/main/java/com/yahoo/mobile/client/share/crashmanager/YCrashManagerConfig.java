/*
 * Options read by YCrashManager at start; a null field means the option is unset.
 */
package com.yahoo.mobile.client.share.crashmanager;

public class YCrashManagerConfig {
   Boolean nativeCrashesEnabled = null;
   String baseUrl = null;
}
