package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.YConfigImpl;

/**
 * Contains methods to get a ConfigResolver.
 */
public abstract class YConfig {

    /**
     * Use this to get a singleton instance of YConfig.
     * @return The singleton instance
     */
    public static YConfig getInstance(Context context) {
        // Every caller goes through the instance YConfigImpl returns for this context, including
        // ConfigResolver's blocking wait on isReady.
        return YConfigImpl.getInstance(context);
    }

    public abstract void refresh();

    /**
     * Add a listener.
     * @param listener The listener to add.
     */
    public abstract void addListener(ConfigListener listener);

    /**
     * Turns debug mode on or off.
     * @param debug Whether to enable or disable.
     */
    public abstract void setDebugMode(boolean debug);

    /**
     * Get the current ConfigResolver.
     * @return The current ConfigResolver.
     */
    public abstract ConfigResolver getResolver();

    /**
     * Returns if the SDK is ready.
     */
    public abstract boolean isReady();
}
