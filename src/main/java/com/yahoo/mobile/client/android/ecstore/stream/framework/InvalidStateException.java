/*
 * Checked exception that writes a debug log entry each time it is constructed, with or without a
 * reason. StreamDataQueue catches it when StreamSourceConfig.getInstance throws it.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

public class InvalidStateException extends Exception {

    /**
     * A fixed value keeps the serialized form of this exception stable across builds.
     */
    private static final long serialVersionUID = 6152307389846486480L;

    private static String TAG = InvalidStateException.class.getSimpleName();

    public InvalidStateException() {
        super();
        ECLog.logDebug(TAG, "InvalidStateException() invoked.");
    }

    /**
     * Constructor which accepts reason parameter.
     */
    public InvalidStateException(String reason) {
        super(reason);
        ECLog.logDebug(TAG, "InvalidStateException() invoked.");
    }

}
