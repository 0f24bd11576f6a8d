package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigError;

/**
 * Interface definition of the callback methods for configuration retrieval.
 */
public interface ConfigListener {

    /**
     * Called before fetch begins
     */
    void onFetchStarted();

    /**
     * Configuration has been retrieved and is successfully available.
     *
     * @param error the error to be returned or null if no error has occurred
     */
    void onFetchSucceeded(final ConfigError error);

    /**
     * Configuration has not been retrieved and failed.
     */
    void onFetchFailed();

}
