package com.yahoo.mobile.client.share.eyc;

import com.yahoo.mobile.client.share.eyc.model.Application;

/**
 * Fetches the icon of each application that a download brings.
 */
public interface DownloadApplicationsTask$ApplicationIconDownloader {

    void downloadIcon(Application application);
}
