package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

class ECPromotionProductDetailFragment$1 implements View.OnClickListener {
            final ECPromotionProductDetailFragment fragment;



ECPromotionProductDetailFragment$1(ECPromotionProductDetailFragment f)
 {
   super();
            fragment = f;

}


            public void onClick(View view)
 {
  // The on-screen back button follows the same path as the device back key.
  fragment.getActivity().onBackPressed();
        }
        }
