/*
 * Holds the two interpolator resource identifiers as compile-time int constants, which are copied
 * into any class that references them.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class R$interpolator {
    public static final int sb__accelerate_cubic = 2131034112;
    public static final int sb__decelerate_cubic = 2131034113;

    public R$interpolator() {
    }
}
