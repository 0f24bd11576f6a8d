/*
 * Declares a final class with only an empty public constructor and no members.
 */
package com.yahoo.android.sharing;

public final class ShareUtilsStub {
    public ShareUtilsStub() {
    }
}
