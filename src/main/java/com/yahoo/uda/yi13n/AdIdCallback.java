/*
 * Receives an advertising ID string from AdIdProvider.requestAdId.
 */
package com.yahoo.uda.yi13n;

public interface AdIdCallback {
    void onResult(String str);
}
