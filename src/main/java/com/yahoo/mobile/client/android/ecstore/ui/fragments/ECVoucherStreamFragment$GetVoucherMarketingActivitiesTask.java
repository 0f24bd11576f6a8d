/*
 * Builds, in the background, the list of entries that the stream fragment's marketing banner
 * rotates through. Each activity from the activity list query that is not auto-served becomes a
 * CMS_TYPE entry. Each auto-served activity only reserves a slot, and a product search in the
 * given category fills those slots with PRODUCT_TYPE entries. onPostExecute gives the list to the
 * fragment through a weak reference and asks it to redraw the banner, but only while that fragment
 * still exists and reports itself valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucherMarketingActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucherMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask extends
        YQLAsyncTask<ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter, Void, List<ECVoucherStreamFragment$VoucherMarketingData>> {
    /**
     * Weak, so that a pending task does not keep a destroyed fragment reachable; onPostExecute
     * treats a cleared reference as "drop the result".
     */
    private WeakReference<ECVoucherStreamFragment> fragmentRef;

    public ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask(ECVoucherStreamFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected List<ECVoucherStreamFragment$VoucherMarketingData> doInBackground(ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter... arg0) {
        // Only the first parameter is read; the fragment always passes exactly one.
        String parentCatId = arg0[0].value;

        String url = ECStoreClient.voucherActivityListQuery;
        // Outside production, an encoded where clause is appended so that draft activities are
        // returned too.
        if (!ECStoreApplication.isProduction()) {
            url += Uri.encode(" where includeDraft=\"true\"");
        }

        // client comes from YQLAsyncTask. A null result skips parsing and is handled like an empty
        // activity list.
        String result = client.executeQuery(url, ECStoreClient.QUERY_TYPE.BASE);
        ECVoucherMarketingActivityList activityList = result == null ? null : ECVoucherMarketingActivityList.parse(result);
        List<ECVoucherStreamFragment$VoucherMarketingData> scheduledActivities = new ArrayList<>();

        // When the activity list is missing or empty, all nine slots are filled from the product
        // search instead.
        final int FETCH_MAX_COUNT = 9;
        int autoServedCount = 0;
        if (activityList == null || activityList.activities == null
                || activityList.activities.size() == 0) {
            autoServedCount = FETCH_MAX_COUNT;
        } else {
            // Example: five activities with two of them auto-served give three CMS entries, then a
            // search for two products.
            for (ECVoucherMarketingActivity activity : activityList.activities) {
                if (!activity.isAutoServed()) {
                    ECVoucherStreamFragment$VoucherMarketingData data = new ECVoucherStreamFragment$VoucherMarketingData(
                            ECVoucherStreamFragment$VoucherMarketingType.CMS_TYPE, activity);
                    scheduledActivities.add(data);
                } else {
                    autoServedCount++;
                }
            }
        }

        // The search runs only when there are slots to fill and a category id. With an empty id,
        // the reserved slots are simply dropped. Products are appended after every CMS entry, so
        // the rotation shows curated items first.
        if (autoServedCount > 0 && !TextUtils.isEmpty(parentCatId)) {
            ECSearchDataModel searchModel = new ECSearchDataModel();
            searchModel.setCategoryId(parentCatId);
            searchModel.count = autoServedCount;
            ECProducts searchedRes = client.searchProducts(searchModel);
            if (searchedRes != null && searchedRes.product != null) {
                for (ECProduct product : searchedRes.product) {
                    ECVoucherStreamFragment$VoucherMarketingData data = new ECVoucherStreamFragment$VoucherMarketingData(ECVoucherStreamFragment$VoucherMarketingType.PRODUCT_TYPE, product);
                    scheduledActivities.add(data);
                }
            }
        }

        // Never null, but it can be empty. The fragment then stores the empty list and
        // refreshMarketingActivityView shows nothing new.
        return scheduledActivities;
    }

    @Override
    protected void onPostExecute(List<ECVoucherStreamFragment$VoucherMarketingData> marketingActivities) {
        ECVoucherStreamFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            if (marketingActivities != null) {
                fragment.mVoucherMarketingDataList = marketingActivities;
                fragment.refreshMarketingActivityView();
            }
        }
    }
}
