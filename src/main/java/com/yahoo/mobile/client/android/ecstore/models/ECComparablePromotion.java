/*
 * Serves as the base for promotions that expose an expiry time as a long for comparison.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public abstract class ECComparablePromotion extends ECDataModel {
    abstract public long getExpireTimeForCompare();

}
