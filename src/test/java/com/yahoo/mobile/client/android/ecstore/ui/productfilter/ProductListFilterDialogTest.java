/*
 * Tests the product list's filter dialog and its effect on a search. loadCities runs the app's
 * city task against the shop stub and polls until the listener receives the result. One test
 * recreates the activity and expects the dialog to close, since a rebuilt dialog has no model. The
 * other test picks a sort, a stock filter and a whole city, presses OK, and checks the model, the
 * listener count, the saved recent locations and the query sent by a search that uses the same
 * model.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.shop.ShopServer;

/** The product list's sort, filter and location dialog, and its choices reaching the search. */
@RunWith(ECStoreTestRunner.class)
public class ProductListFilterDialogTest {
    /** The cities as the list screens load them: GetCityTask against the shop server. */
    static ECCityDistrictCollection loadCities() throws InterruptedException {
        // The task reports on the main looper, so the result lands in an atomic reference that the
        // test thread can read.
        final AtomicReference<ECCityDistrictCollection> cities = new AtomicReference<>();
        GetCityTask.GetCityTaskListener listener = cities::set;
        new GetCityTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Polls at most 200 × 20 ms = 4 s, idling the main looper each time so the task's callback
        // can run.
        for (int i = 0; i < 200 && cities.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the task holds its listener weakly
        assertNotNull(listener);
        // Still null here means the task did not finish within the polling window.
        assertNotNull(cities.get());
        return cities.get();
    }

    /** The row of the location list whose name is the given one (a city's header row or radio). */
    private static View locationRow(View content, String name) {
        ViewGroup cities = (ViewGroup) content.findViewById(R.id.layout_locations);
        for (int i = 0; i < cities.getChildCount(); i++) {
            View row = cities.getChildAt(i);
            TextView text = (TextView) row.findViewById(android.R.id.text1);
            if (name.equals(text.getText().toString())) {
                View header = row.findViewById(R.id.city_option);
                // A city's header row takes the click on its option view, while a district row
                // takes it on the row itself.
                return header != null ? header : row;
            }
        }
        // Fails with the missing name when no row shows it.
        throw new AssertionError(name);
    }

    /** Recreated by the system, as on a rotation, the dialog has no model to write to and closes. */
    @Test
    public void aRecreatedDialogCloses() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The model goes only to this instance, so the recreated fragment starts without one.
        ProductListFilterDialogFragment.newInstance(FilterDataModel.fromSortMode(0), null)
                .show(controller.get().getSupportFragmentManager(), "filter");
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();
        // Finding no fragment under the tag means the rebuilt dialog dismissed itself.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("filter"));
    }

    @Test
    public void choicesAreWrittenToTheModelAndSentWithTheSearch() throws Exception {
        // Starts the stub that serves both the cities and the later search.
        ShopServer.start();
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        ECCityDistrictCollection cities = loadCities();
        FilterDataModel model = FilterDataModel.fromSortMode(0);
        final AtomicInteger changes = new AtomicInteger();
        model.dataChangeListener = new FilterDataModel$FilterDataChangeListener() {
            @Override
            public void onDataChanged() {
                changes.incrementAndGet();
            }
        };

        ProductListFilterDialogFragment dialogFragment = ProductListFilterDialogFragment.newInstance(model, cities);
        dialogFragment.show(activity.getSupportFragmentManager(), "filter");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        View content = dialog.findViewById(R.id.listview_sort).getRootView();

        // sort: lowest price first
        ListView sorts = (ListView) content.findViewById(R.id.listview_sort);
        // Position 2 of the sort list is lowest price first, given as both position and id.
        sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
        // filter: in stock only
        content.findViewById(R.id.btn_tab_filter).performClick();
        ((ToggleButton) content.findViewById(R.id.toggle_stock)).setChecked(true);
        // location: a city, all of it
        content.findViewById(R.id.btn_tab_location).performClick();
        // The location tab shows its bar once selected.
        assertEquals(View.VISIBLE, content.findViewById(R.id.location_bar).getVisibility());
        // Tapping a city's header selects the whole city, with no districts.
        locationRow(content, "Taipei City").performClick();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // OK notifies the listener exactly once.
        assertEquals(1, changes.get());
        assertEquals(FilterDataModel$SortType.SORT_TYPE_LOWEST, model.sortType);
        assertTrue(model.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASSTOCK));
        assertEquals(1, model.cityId);
        // No districts were chosen, so selectedIds stays null.
        assertEquals(null, model.selectedIds);
        // The chosen city's id is saved among the recent location filters.
        assertEquals(Arrays.asList("1"), PreferenceUtils.getVoucherLocationRecentFilters());
        assertTrue(ProductListFilterDialogFragment.hasUserSettings(model));

        // The list screen searches again with the model it gave the dialog.
        ECSearchDataModel search = new ECSearchDataModel();
        search.keyword = "bag";
        search.filter = model;
        search.start = 1;
        search.count = 20;
        // Clearing the recorded requests ensures the query read below comes from this search.
        ShopServer.requests.clear();
        assertNotNull(ECStoreClient.getInstance().searchProducts(search));
        Map<String, String> request = ShopTests.lastRequest("product.search_products");
        String q = request.get("q");
        // Each dialog choice must appear in the query: the price sort, the stock filter and the
        // city code.
        assertTrue(q, q.contains("sortBy=\"price\" and sortOrder=\"asc\""));
        assertTrue(q, q.contains("filters=\"hasstock"));
        assertTrue(q, q.contains("cityCodes=\"1\""));
    }
}
