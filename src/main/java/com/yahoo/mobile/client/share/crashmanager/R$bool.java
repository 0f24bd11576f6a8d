/*
 * Holds integer identifiers for boolean resources, used as lookup keys with the Android resource
 * system.
 */
package com.yahoo.mobile.client.share.crashmanager;

public final class R$bool {
   public static final int ENABLE_CIPHER = 2131361807;
   public static final int ENABLE_CRASHANALYTICS = 2131361808;
   public static final int FILE_LOGGING_ENABLED = 2131361818;
}
