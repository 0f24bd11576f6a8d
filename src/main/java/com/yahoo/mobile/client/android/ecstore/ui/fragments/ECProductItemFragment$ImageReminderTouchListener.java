/*
 * Marks the image reminder as shown on the owning fragment as soon as any touch reaches the view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

class ECProductItemFragment$ImageReminderTouchListener
    implements android.view.View.OnTouchListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ImageReminderTouchListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.mIsImageReminderShown = true;
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
