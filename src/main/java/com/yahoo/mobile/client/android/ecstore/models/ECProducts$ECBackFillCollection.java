package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchRetryType;

/**
 * Products that fill up a short search result, found by retrying the search more widely.
 */
public class ECProducts$ECBackFillCollection extends ECProducts {
    /** How the search was widened to find these products. */
    public ECConstants$SearchRetryType retryType;

    public boolean isBackFillByAllCategory() {
        return retryType == ECConstants$SearchRetryType.RETRY_IN_ALL_CATEGORY;
    }
}
