/*
 * Fetches a store's purchasing info in the background and hands it to the owning shopping-note
 * fragment. The background step builds a query from the store id and parses the reply. The
 * main-thread step stores the result on the fragment and redraws its notes, but drops it if the
 * fragment is gone or no longer valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECPurchasingInfo;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECProductShoppingNoteFragment$GetPurchaseInfoTask extends YQLAsyncTask {
        private WeakReference<ECProductShoppingNoteFragment> fragmentRef;

        public ECProductShoppingNoteFragment$GetPurchaseInfoTask(ECProductShoppingNoteFragment f) {
            fragmentRef = new WeakReference<ECProductShoppingNoteFragment>(f);
        }

        @Override
        protected Object doInBackground(Object... params) {
            String[] sIds = (String[]) params;
            // Only the first id is used, and it is URI-encoded so it can be spliced into the query
            // text.
            String result = client.queryBase(ECStoreClient.purchasingInfoQuery + Uri.encode(sIds[0]) + "%22");
            return result == null ? null : ECPurchasingInfo.parse(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            ECPurchasingInfo purchaseInfo = (ECPurchasingInfo) result;
            super.onPostExecute(purchaseInfo);
            ECProductShoppingNoteFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isValid()) {
                return;
            }
            if (purchaseInfo != null) {
                fragment.mPurchaseInfo = purchaseInfo;
                fragment.updateUI(fragment.mPurchaseInfo);
            }
        }
    }
