package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigError;

/**
 * What a fetch run tells its owner: each failed attempt, success, and the end of the run.
 */
public interface FetchListener {

    void onFetchSucceeded();

    void onFetchFinished();

    void onFetchFailed(ConfigError error);
}
