package com.yahoo.mobile.client.android.ecstore.ui.fragments;

class ECProductItemFragment$18$1
    implements Runnable
{
    final ECProductItemFragment$18 listener;

    ECProductItemFragment$18$1(ECProductItemFragment$18 loginListener)
    {
        super();
        listener = loginListener;
    }

    public void run()
    {
        // The fragment can be collected or invalid by the time this delayed run happens, so the
        // Q&A page opens only if it is still valid.
        ECProductItemFragment ecproductitemfragment = (ECProductItemFragment)listener.fragmentRef.get();
        if (ecproductitemfragment != null && ecproductitemfragment.isValid())
        {
            ecproductitemfragment.showQnAPage(listener.qnaId);
        }
    }
}
