/*
 * Pops the product fragment off its tab container when this pause-aware handler delivers the pop
 * message, but only if the weakly held fragment still exists and is valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Message;

import com.yahoo.mobile.client.android.ecstore.handler.PauseHandler;

import java.lang.ref.WeakReference;

public class ECProductItemFragment$AdultSettingHandler extends PauseHandler {

    WeakReference<ECProductItemFragment> fragmentRef;

    @Override
    public final void processMessage(Message msg) {
        // msg.obj is unboxed as an Integer, so this message type must carry one.
        if (msg != null && msg.what == ECFragment.MSG_WHAT
                && (Integer) msg.obj == ECFragment.MSG_POP_FRAGMENT
                && fragmentRef != null) {
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                ((ECBaseTabContainerFragment) fragment.getParentFragment()).popFragmentImediate();
            }
        }
    }
}
