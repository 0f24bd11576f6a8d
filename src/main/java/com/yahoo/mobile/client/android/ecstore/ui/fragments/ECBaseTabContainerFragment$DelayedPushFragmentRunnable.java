/*
 * Deferred retry of a container push, posted by pushFragment while the container is not yet valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

class ECBaseTabContainerFragment$DelayedPushFragmentRunnable extends ECRunnable
{

    public ECBaseTabContainerFragment$DelayedPushFragmentRunnable(ECBaseTabContainerFragment ref, Fragment fragment,
            int enterAnim, int exitAnim)
    {
        super(ref);
        this.fragment = fragment;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }
    private final Fragment fragment;
    private final int enterAnim;
    private final int exitAnim;

    @Override
    public final void runWith(Object target)
    {
        // A null target skips the push. Only the enter and exit animations are kept, so the
        // retried push passes zero pop animations.
        ECBaseTabContainerFragment container = (ECBaseTabContainerFragment)target;
        if (container != null)
        {
            container.pushFragment(fragment, enterAnim, exitAnim);
        }
    }
}
