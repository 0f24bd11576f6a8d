/*
 * Receives a code search result: either a fragment to show, or an activity class with its extras.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface BarcodeSearchProxy$OnPerformCodeSearchListener {
    void onFragmentFound(String code, Fragment fragment);

    void onActivityFound(String code, Class<? extends Activity>  activity, Bundle bundle);
}
