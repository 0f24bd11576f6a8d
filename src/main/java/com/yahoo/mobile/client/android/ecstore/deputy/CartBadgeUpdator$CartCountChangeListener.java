/*
 * Receives the new cart item total when CartBadgeUpdator reports one, including 0 when logged out.
 */
package com.yahoo.mobile.client.android.ecstore.deputy;

public interface CartBadgeUpdator$CartCountChangeListener {
    void onCountChanged(int count);
}
