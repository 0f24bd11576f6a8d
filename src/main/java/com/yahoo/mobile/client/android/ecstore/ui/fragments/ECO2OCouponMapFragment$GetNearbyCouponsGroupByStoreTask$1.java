package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

import java.util.List;

/**
 * Deferred updateMap queued by the task when results arrive before the map is ready. It runs from
 * onMapReady.
 */
class ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask$1 extends ECRunnable
{
    final ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask task;
    final List entries;

    ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask$1( ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask task, ECO2OCouponMapFragment param,
        List entries1 )
    {
        super( param );
        this.task = task;
        entries = entries1;
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    @Override
    public final void runWith( Object container )
    {
        ECO2OCouponMapFragment fragment = (ECO2OCouponMapFragment) container;
        // The fragment may be gone or invalid by the time the map becomes ready.
        if (fragment != null && fragment.isValid())
        {
            // Radius and auto-fit are read from the task, so they match the query that produced
            // these entries.
            fragment.updateMap( entries, task.queryRadius, task.zoomToFit );
        }
    }
}
