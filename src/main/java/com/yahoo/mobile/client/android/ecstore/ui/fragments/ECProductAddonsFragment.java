/*
 * Shows the add-ons for a product as checkable rows and keeps the set of chosen add-on product
 * ids. Arguments from newInstance supply the product ids, a product-details string used only for
 * tracking, and any ids already chosen. onCreate copies the chosen ids into mSelectedAddons before
 * onCreateView builds the header from it. onActivityCreated starts a GetProductAddons task, whose
 * onPostExecute calls updateProductAddons to inflate one row per add-on. Each row's click listener
 * toggles its checkbox, updates mSelectedAddons, notifies the weakly held listener, refreshes the
 * header count and logs tracking events.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECAddon;
import com.yahoo.mobile.client.android.ecstore.models.ECAddon$ECAddons;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * This fragment displays addons options
 * 
 */
public class ECProductAddonsFragment extends ECFragment {
    static final String ARG_PRODUCT_IDS = "product_ids";
    static final String ARG_PRODUCT_SELECTEDIDS = "product_selectedIds";
    static final String ARG_PRODUCTDETAILS = "prodcutDetails";
    private TextView mHeader;
    private LinearLayout mAddonsContainer;
    private LayoutInflater mInflater;
    /**
     * Only the latest load task is kept, so it can be cancelled on a restart or on destroy.
     */
    private ECProductAddonsFragment$GetProductAddons mGetProductAddonsTask;
    /**
     * Written by the task's onPostExecute, and null until a load finishes or if the load failed.
     */
    ECAddon$ECAddons mAddons;
    /**
     * Product ids of checked add-ons. It is a HashSet, so re-adding an id is harmless, and the
     * listener receives this same object.
     */
    Set<String> mSelectedAddons;
    /**
     * Held weakly, so the listener may already be gone, and the click handler checks for null
     * before using it.
     */
    WeakReference<ECProductAddonsFragment$OnAddonsFragmentListener> mOnAddonsFragmentListenerRef;

    public void setOnAddonsFragmentListener(ECProductAddonsFragment$OnAddonsFragmentListener listener) {
        mOnAddonsFragmentListenerRef = new WeakReference<ECProductAddonsFragment$OnAddonsFragmentListener>(
            listener);
    }

    /**
     * Creates the fragment with no preselected add-ons, so onCreate starts with an empty
     * selection.
     */
    public static ECProductAddonsFragment newInstance(String productIds,
            String productDetails) {
        ECProductAddonsFragment f = new ECProductAddonsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_IDS, productIds);
        args.putString(ARG_PRODUCTDETAILS, productDetails);
        f.setArguments(args);
        return f;
    }

    /**
     * Copies the selected ids into a String array because the Bundle is given a string array, not
     * a set; selectedIds must not be null.
     */
    public static ECProductAddonsFragment newInstance(String productIds,
            String productDetails, Set<String> selectedIds) {
        ECProductAddonsFragment f = new ECProductAddonsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_IDS, productIds);
        args.putString(ARG_PRODUCTDETAILS, productDetails);
        String[] ids = new String[selectedIds.size()];
        selectedIds.toArray(ids);
        args.putStringArray(ARG_PRODUCT_SELECTEDIDS, ids);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);

        // A missing array, as from the two-argument newInstance, leaves an empty set, and
        // duplicate ids collapse into one entry.
        String ids[] = getArguments()
            .getStringArray(ARG_PRODUCT_SELECTEDIDS);
        mSelectedAddons = new HashSet<String>();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                mSelectedAddons.add(ids[i]);
            }
        }
    }

    @Override
    protected void logScreen() {
        String sId = null;
        String pId = null;
        String pName = null;
        String catId = null;
        // Details are parsed only for screen tracking; if parsing gives null, the seller, item and
        // category values all stay null.
        String prodDesc = getArguments().getString(ARG_PRODUCTDETAILS);
        ECProductDetails prodDetails = ECProductDetails.parseArgument(
            prodDesc, ECProductDetails.class);
        if (prodDetails != null) {
            sId = prodDetails.storeId;
            pId = prodDetails.productId;
            pName = prodDetails.getProductName();
            catId = prodDetails.getStoreCategoryIdString();
        }
        YI13NTracker.trackScreen(
            YI13NTracker.itemAddOns,
            new ECScreenParams(null, null, null),
            new ECSellerParams().withPt("itempage")
                .withPst("addons")
                .withAPt("itempage")
                .withCategoryId(catId)
                .withSeller(sId).withMitmId(pId) .withItemName(pName));

        FlurryTracker.logEvent("page_view_classic",
            new ECFlurryParams().withScreen(YI13NTracker.itemAddOns)
                .withLoginStatus().withBcookie());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.item_page_addons, container,
            false);
        mAddonsContainer = (LinearLayout) view
            .findViewById(R.id.item_addons_container);
        mHeader = (TextView) view.findViewById(R.id.item_addons_header);
        // Relies on onCreate having already built mSelectedAddons; for example, two preselected
        // ids format the header with a count of 2 straight away.
        updateHeader();
        getActivity().setTitle(getResources().getString(R.string.addons));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String productIds = getArguments().getString(ARG_PRODUCT_IDS);
        // Cancels a task left from an earlier call, so an earlier load that is still running does
        // not also build rows.
        if (mGetProductAddonsTask != null) {
            mGetProductAddonsTask.cancel(true);
            mGetProductAddonsTask = null;
        }
        mGetProductAddonsTask = new ECProductAddonsFragment$GetProductAddons(this);
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        mGetProductAddonsTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{productIds});
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps onPostExecute from running for a destroyed fragment if the load is
        // still pending.
        if (mGetProductAddonsTask != null) {
            mGetProductAddonsTask.cancel(true);
            mGetProductAddonsTask = null;
        }
        super.onDestroy();
    }

    /**
     * Appends rows without clearing the container, so calling it twice would show each add-on
     * twice.
     */
    final void updateProductAddons(ECAddon$ECAddons addons) {
        for (final ECAddon addon : addons.product) {
            // With attachToRoot set to true, inflate returns the container rather than the row, so
            // the new row is then fetched as the container's last child.
            mInflater.inflate(R.layout.row_product_addon, mAddonsContainer,
                true);
            View view = mAddonsContainer.getChildAt(mAddonsContainer
                .getChildCount() - 1);
            URIImageView imageIV = (URIImageView) view
                .findViewById(R.id.addon_image);
            TextView productPriceTV = (TextView) view
                .findViewById(R.id.addon_price);
            TextView productNameTV = (TextView) view
                .findViewById(R.id.addon_name);
            final CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.addon_checkbox);
            // A row starts checked only if its id was preselected; otherwise the checkbox is left
            // as it was inflated.
            if (mSelectedAddons.size() != 0
                    && mSelectedAddons.contains(addon.productId)) {
                checkBox.setChecked(true);
            }
            if (addon.images != null) {
                // Only the first image's small URL is shown; with no images or no small URL, the
                // image view is left unset.
                if (addon.images.image.size() > 0) {
                    if (addon.images.image.get(0).smallImageUrl != null) {
                        imageIV.setURL(addon.images.image.get(0).smallImageUrl);
                    }
                }
            }
            productNameTV.setText(addon.productName);
            productPriceTV.setText(StringUtils.formatPrice(addon.price));
            // One listener per row binds that row's checkbox and add-on, so a tap anywhere on the
            // row toggles it.
            view.setOnClickListener(new AddonRowClickListener(this, checkBox, addon));
        }

    }

    /**
     * Fills a format resource with the current selection count, so it must run after any change to
     * mSelectedAddons.
     */
    final void updateHeader() {
        String header = String.format(getActivity().getString(
            R.string.addons_product_count), mSelectedAddons.size());
        mHeader.setText(header);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.addons);
    }

    /**
     * A static class with an explicit fragment field, so it holds the fragment strongly for as
     * long as the row view keeps it.
     */
    static class AddonRowClickListener implements View.OnClickListener {
       final ECProductAddonsFragment fragment;
       final CheckBox checkBox;
       final ECAddon addon;


       AddonRowClickListener(ECProductAddonsFragment fragment, CheckBox checkBox, ECAddon addon) {
          this.fragment = fragment;
          this.checkBox = checkBox;
          this.addon = addon;
       }

       @Override
       public void onClick(View view) {
          // The checkbox state after the toggle decides whether the id is added or removed, which
          // keeps the set in step with what is shown.
          this.checkBox.toggle();
          if(this.checkBox.isChecked()) {
             this.fragment.mSelectedAddons.add(this.addon.productId);
          } else {
             this.fragment.mSelectedAddons.remove(this.addon.productId);
          }

          if(this.fragment.mOnAddonsFragmentListenerRef != null) {
             ECProductAddonsFragment$OnAddonsFragmentListener listener = this.fragment.mOnAddonsFragmentListenerRef.get();
             if(listener != null) {
                // Passes the fragment's own set, not a copy, so the listener sees later toggles in
                // the same object.
                listener.onAddonsChanged(this.fragment.mSelectedAddons);
             }
          }

          this.fragment.updateHeader();
          // Track selecting or deselecting an add-on
          YI13NTracker.trackEvent("tap", new ECEventParams("add-ons", "add-on", "item", this.addon.productId, this.addon.productName, 0, 0, this.checkBox.isChecked()?"select":"unselect", null));
          FlurryTracker.logEvent("itemaddons_select_click", (new ECFlurryParams()).putIfNotEmpty("target_id", this.addon.productId).putIfNotEmpty("target_name", this.addon.productName).putIfNotEmpty("target_type", this.checkBox.isChecked()?"add":"remove"));
       }
    }
}
