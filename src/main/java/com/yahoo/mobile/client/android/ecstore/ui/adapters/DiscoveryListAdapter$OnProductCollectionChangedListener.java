/*
 * Interface with no methods; implementing it adds no behavior.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface DiscoveryListAdapter$OnProductCollectionChangedListener {
}
