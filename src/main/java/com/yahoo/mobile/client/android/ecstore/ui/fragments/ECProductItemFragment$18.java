package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.ref.WeakReference;

/**
 * Login listener that opens the Q&A page for qnaId. Its callbacks reach the fragment only through
 * fragmentRef.
 */
class ECProductItemFragment$18
    implements IAccountLoginListener
{
    final ECProductItemFragment fragment;
    final WeakReference fragmentRef;
    final String qnaId;

    ECProductItemFragment$18(ECProductItemFragment ecproductitemfragment, WeakReference weakreference, String s)
    {
        super();
        fragment = ecproductitemfragment;
        fragmentRef = weakreference;
        qnaId = s;
    }

    /**
     * An automatic login takes the same path as a manual one.
     */
    public void onAutoLoginSuccess(String s)
    {
        onLoginSuccess(s);
    }

    /**
     * A failed login leaves the page as it is.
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
                // The page opens 500 ms later, posted on the fragment's view. If there is no view,
                // nothing opens.
                view.postDelayed(new ECProductItemFragment$18$1(this), 500L);
            }
        }
    }
}
