package com.yahoo.mobile.client.share.sidebar.eyc;

/**
 * Told when one EYC query (apps or sites) has answered.
 */
interface EYCCallback {

    void onComplete(boolean success);
}
