/*
 * Ways a search is widened to back-fill a short result.
 */
package com.yahoo.mobile.client.android.ecstore;

public enum ECConstants$SearchRetryType {
    RETRY_IN_ALL_CATEGORY, RETRY_IN_ALL_STORE, RETRY_WITHOUT_FILTER
}
