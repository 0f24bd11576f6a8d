/*
 * Holds integer identifiers for integer resources looked up through the Android resource system.
 */
package com.yahoo.mobile.client.share.crashmanager;

public final class R$integer {
   public static final int DEBUG_LEVEL = 2131558417;
   public static final int LOG_FILE_MAX_SIZE = 2131558419;
}
