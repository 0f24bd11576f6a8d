/*
 * Declares two adjacent int constants naming interpolator resources, inlined into callers at
 * compile time.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$interpolator {
    public static final int sb__accelerate_cubic = 2131034112;
    public static final int sb__decelerate_cubic = 2131034113;

    public R$interpolator() {
    }
}
