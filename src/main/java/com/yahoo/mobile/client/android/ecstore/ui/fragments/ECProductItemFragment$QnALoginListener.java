/*
 * Reacts to a completed account login by opening the Q&A page for the stored qnaId after a 500 ms
 * delay. Both the login callback and the delayed runnable fetch the fragment through the
 * WeakReference and check isValid. Nothing happens if the fragment has been cleared or is no
 * longer valid at either point.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.ref.WeakReference;

class ECProductItemFragment$QnALoginListener
    implements IAccountLoginListener
{
    final ECProductItemFragment fragment;
    /**
     * The callbacks read the fragment through this reference, not through the fragment field.
     */
    final WeakReference fragmentRef;
    final String qnaId;

    ECProductItemFragment$QnALoginListener(ECProductItemFragment ecproductitemfragment, WeakReference weakreference, String qnaId)
    {
        super();
        fragment = ecproductitemfragment;
        fragmentRef = weakreference;
        this.qnaId = qnaId;
    }

    /**
     * An automatic login is treated exactly like an interactive one.
     */
    public void onAutoLoginSuccess(String s)
    {
        onLoginSuccess(s);
    }

    /**
     * A failed login leaves the page as it is, and no Q&A page is shown.
     */
    public void onLoginFailure(int i, String s)
    {
    }

    public void onLoginSuccess(String s)
    {
        ECProductItemFragment ecproductitemfragment = (ECProductItemFragment)fragmentRef.get();
        if (ecproductitemfragment != null && ecproductitemfragment.isValid())
        {
            View view = ecproductitemfragment.getView();
            if (view != null)
            {
                // The runnable is posted to the fragment's view, so it runs about half a second
                // later on that view's thread. With no view, the Q&A page is not shown.
                view.postDelayed(new ShowQnAPageRunnable(this), 500L);
            }
        }
    }

    static class ShowQnAPageRunnable
        implements Runnable
    {
        final ECProductItemFragment$QnALoginListener listener;

        ShowQnAPageRunnable(ECProductItemFragment$QnALoginListener loginListener)
        {
            super();
            listener = loginListener;
        }

        public void run()
        {
            ECProductItemFragment ecproductitemfragment = (ECProductItemFragment)listener.fragmentRef.get();
            // The fragment is checked again because it may have gone away during the delay.
            if (ecproductitemfragment != null && ecproductitemfragment.isValid())
            {
                ecproductitemfragment.showQnAPage(listener.qnaId);
            }
        }
    }
}
