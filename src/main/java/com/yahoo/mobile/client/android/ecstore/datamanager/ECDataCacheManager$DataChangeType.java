/*
 * Change events: single-item insert or remove, or whole-set replace or clear.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

public enum ECDataCacheManager$DataChangeType {
    INSERT,
    REMOVE,
    REPLACE_DATA_SET,
    CLEAR_DATA_SET
}
