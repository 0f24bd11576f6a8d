package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;
import android.widget.CheckBox;

import com.yahoo.mobile.client.android.ecstore.models.ECAddon;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

/**
 * Click handler for one add-on row. Tapping anywhere on the row toggles its checkbox.
 */
class ECProductAddonsFragment$1 implements View.OnClickListener {
   final ECProductAddonsFragment fragment;
   final CheckBox checkBox;
   final ECAddon addon;


   ECProductAddonsFragment$1(ECProductAddonsFragment fragment, CheckBox checkBox, ECAddon addon) {
      this.fragment = fragment;
      this.checkBox = checkBox;
      this.addon = addon;
   }

   @Override
   public void onClick(View view) {
      // Toggles first, so the later isChecked reads give the new state. Checked adds the id and
      // unchecked removes it.
      this.checkBox.toggle();
      if(this.checkBox.isChecked()) {
         this.fragment.mSelectedAddons.add(this.addon.productId);
      } else {
         this.fragment.mSelectedAddons.remove(this.addon.productId);
      }

      if(this.fragment.mOnAddonsFragmentListenerRef != null) {
         ECProductAddonsFragment$OnAddonsFragmentListener listener = this.fragment.mOnAddonsFragmentListenerRef.get();
         if(listener != null) {
            // The listener gets the fragment's live set, not a snapshot, so later taps change what
            // it holds.
            listener.onAddonsChanged(this.fragment.mSelectedAddons);
         }
      }

      // The header count and the tracked "select"/"add" or "unselect"/"remove" values all reflect
      // the state after the toggle.
      this.fragment.updateHeader();
      // Track selecting or deselecting an add-on
      YI13NTracker.trackEvent("tap", new ECEventParams("add-ons", "add-on", "item", this.addon.productId, this.addon.productName, 0, 0, this.checkBox.isChecked()?"select":"unselect", null));
      FlurryTracker.logEvent("itemaddons_select_click", (new ECFlurryParams()).putIfNotEmpty("target_id", this.addon.productId).putIfNotEmpty("target_name", this.addon.productName).putIfNotEmpty("target_type", this.checkBox.isChecked()?"add":"remove"));
   }
}
