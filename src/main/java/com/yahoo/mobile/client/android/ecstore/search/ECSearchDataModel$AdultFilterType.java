/*
 * How queries add the adult filter: never, always, or only for the adult category.
 */
package com.yahoo.mobile.client.android.ecstore.search;

public enum ECSearchDataModel$AdultFilterType {
    NONE,
    ALL,
    IFINADULTCATEGORY;
}
