/*
 * Callback that receives the full set of selected add-on product ids after each toggle.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import java.util.Set;

public interface ECProductAddonsFragment$OnAddonsFragmentListener {
   void onAddonsChanged(Set<String> selectedIds);
}
