/*
 * Binds a marketing activity row of the discovery stream. getView reuses the holder stored in the
 * view's tag or builds one, loads the banner image, and logs display events once. Its click
 * listener drops fast repeat taps, then either opens the activity's rules URI as a deep link or
 * pushes a marketing activity fragment, and logs the tap with the activity's id and name. The data
 * payload is read as an ECMarketingActivity on both the bind and the click path.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivity;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.UriUtils;

public class DiscoveryListAdapter$MarketingActivityRow extends DiscoveryListAdapter$StreamRow {
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$MarketingActivityRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
        this.adapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.MARKET_PROMOTION_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        // With no view to recycle, holder stays null and a new one is built below; a recycled
        // view's tag is cast to this row's holder type.
        DiscoveryListAdapter$MarketingActivityRow$MarketingActivityViewHolder holder = convertView == null ? null :  (DiscoveryListAdapter$MarketingActivityRow$MarketingActivityViewHolder)convertView.getTag();
        View view = convertView;

        if(holder == null) {
            holder = new DiscoveryListAdapter$MarketingActivityRow$MarketingActivityViewHolder(
                    this,parent);
            // Only a newly built holder replaces view; a recycled view is returned as it came in.
            view = holder.getRootView();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick() returns true, the tap ends here with no navigation and no
                // tracking.
                if(FastClickUtils.isFastClick()){
                    return;
                }

                ECMarketingActivity ma = (ECMarketingActivity) data.payload;
                boolean canJustOpenTheUri = false;
                // The deep link path is taken only when the module id equals m_app_activity_uri,
                // ignoring case, and the rules URI is non-empty. The URI then counts as handled
                // even when the activity is not an ECStoreActivity.
                if(ma != null && "m_app_activity_uri".equalsIgnoreCase(ma.f_module_id)) {
                    if(!TextUtils.isEmpty(ma.f_rules_uri)) {
                        canJustOpenTheUri = true;
                        if(adapter.activity instanceof ECStoreActivity) {
                            UriUtils.handleDeepLink(ma.f_rules_uri, (ECStoreActivity)adapter.activity, false);
                        }
                    }

                }

                // Otherwise, for example when the module id differs or the rules URI is empty, a
                // fragment for the module and definition ids is pushed with two animation ids.
                if (!canJustOpenTheUri) {
                    ECMarketingActivityFragment f = ECMarketingActivityFragment.newInstance(ma.f_module_id, ma.f_def_id);
                    ECStoreActivity activity = (ECStoreActivity) adapter.activity;
                    if (activity != null) {
                        activity.pushFragment(f, 2130968603, 2130968606);
                    }
                }

                // The tap is tracked on both paths. The item id is the source type and the
                // definition id joined by an underscore.
                YI13NTracker.trackEvent("tap"
                                , new ECEventParams(data.sourceType.toString(), null, "activity",
                                data.sourceType.toString() + "_" + ma.f_def_id,
                                ma.f_activity_name, position, 0, null)
                );
                FlurryTracker.logEvent("discover_item_click",
                        new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString())
                                .putIfNotEmpty("target_id", ma.f_def_id)
                                .putIfNotEmpty("target_name", ma.f_activity_name)
                                .withLinkPosition(position));
            }
        });

        ECMarketingActivity ma = (ECMarketingActivity) data.payload;

        // A null banner URL resets the image view to its default image, so no earlier banner
        // stays.
        if (ma.f_banner_img != null) {
            holder.imageView.setURL(ma.f_banner_img);
        } else {
            holder.imageView.setURL(null);
        }

        // Display events are logged once per data item: valid is set after the first bind, so
        // later binds skip them.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module"
                            , new ECEventParams(data.sourceType.toString(), null, "activity",
                            data.sourceType.toString() + "_" + ma.f_def_id,
                            ma.f_activity_name, position, 0, null)
            );
            FlurryTracker.logEvent("discover_item_display",
                    new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString())
                            .putIfNotEmpty("target_id", ma.f_def_id));
            data.valid = true;
        }

        return view;
    }

}
