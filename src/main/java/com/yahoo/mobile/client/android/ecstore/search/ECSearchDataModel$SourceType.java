/*
 * Origin of a search model; new models start as DEFAULT.
 */
package com.yahoo.mobile.client.android.ecstore.search;

public enum ECSearchDataModel$SourceType {
    DEFAULT,
    TOPIC,
    ONE_SEARCH
}
