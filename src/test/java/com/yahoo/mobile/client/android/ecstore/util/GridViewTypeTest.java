/*
 * Checks that ViewUtils.applyGridViewType, on a screen measured as a tablet, hands the grid its
 * adapter again when the browse mode changes. The screen size is forced through the static
 * screenSizeInches field and reset after each test. A GridView subclass records every setAdapter
 * call.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The search results' grid as the browse mode switches. */
@RunWith(ECStoreTestRunner.class)
public class GridViewTypeTest {
    @After
    public void measureTheScreenAgain() {
        // screenSizeInches is static, so without this reset the forced 7.0 would carry into later
        // tests in the same process.
        ReflectionHelpers.setStaticField(ViewUtils.class, "screenSizeInches", 0.0);
    }

    /** On a 7-inch tablet the grid takes its adapter again, so the rows are made in the new mode. */
    @Test
    public void aTabletsGridIsBoundAgainInTheNewMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(ViewUtils.class, "screenSizeInches", 7.0);
        final List<ListAdapter> bound = new ArrayList<ListAdapter>();
        // Each setAdapter call is recorded before the real one runs, so the list shows both how
        // often the grid was bound and with which adapter.
        GridView grid = new GridView(activity) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                bound.add(adapter);
                super.setAdapter(adapter);
            }
        };
        ProductListAdapter adapter = new ProductListAdapter(activity, new ECSearchDataModel());
        ViewUtils.applyGridViewType(grid, adapter, ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL);
        // Expects exactly one binding, with an equal adapter; a second call, or none, fails the
        // list comparison.
        assertEquals(Arrays.asList(adapter), bound);
    }
}
