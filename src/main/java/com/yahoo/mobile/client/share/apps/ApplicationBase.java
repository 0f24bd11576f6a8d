/*
 * Lazily creates and caches the app's User-Agent.
 */
package com.yahoo.mobile.client.share.apps;

import android.app.Application;

/**
 * An application that hands the SDKs its User-Agent.
 */
public class ApplicationBase extends Application {
    private ApplicationCore.UserAgentContainer userAgentContainer;

    public String getUserAgent() {
        // The container is built on the first call, and later calls reuse the same container and
        // string.
        if (userAgentContainer == null) {
            userAgentContainer = new ApplicationCore.UserAgentContainer(this);
        }
        return userAgentContainer.getUserAgent(this);
    }
}
