/*
 * Drives the voucher filter dialog through Robolectric. It shows the fragment over a live
 * activity, changes its spinners and price bar, and presses the positive button. It then reads the
 * choices back from the shared ECSearchDataModel and its filter. A counter on the filter's change
 * listener checks that each confirmation notifies once. A second dialog built from the same search
 * shows the earlier choices, and the last newInstance argument decides whether a sort list exists.
 * A separate test recreates the activity and expects the restored dialog to remove itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.shop.ShopServer;

/** The voucher list's advanced filter dialog. */
@RunWith(ECStoreTestRunner.class)
public class VoucherAdvanceDialogTest {
    /**
     * Only the id and name are set; the assertions compare the stored id and the shown name.
     */
    private static ECCategory category(String id, String name) {
        ECCategory category = new ECCategory();
        category.setCategoryId(id);
        category.setName(name);
        return category;
    }

    @Test
    public void choicesGoToTheVoucherSearchAndItsListenerHearsOnce() throws Exception {
        ShopServer.start();
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        ECCityDistrictCollection cities = ProductListFilterDialogTest.loadCities();
        ECSearchDataModel search = new ECSearchDataModel();
        search.filter = FilterDataModel.fromSortMode(0);
        search.filter.sortType = FilterDataModel$SortType.SORT_TYPE_SALERANK;
        // The listener is an anonymous class, so the count lives in a final holder it can change;
        // it is read back after each confirmation.
        final AtomicInteger changes = new AtomicInteger();
        search.filter.dataChangeListener = new FilterDataModel$FilterDataChangeListener() {
            @Override
            public void onDataChanged() {
                changes.incrementAndGet();
            }
        };
        List<ECCategory> categories = new ArrayList<ECCategory>();
        categories.add(category("2000001", "Dining"));
        categories.add(category("2000002", "Travel"));

        VoucherAdvanceDialogFragment dialogFragment = VoucherAdvanceDialogFragment.newInstance(search, "Vouchers",
                categories, cities, true);
        dialogFragment.show(activity.getSupportFragmentManager(), null);
        // show() commits the fragment transaction asynchronously; idling the main looper runs it,
        // so getDialog() and the spinner fields are set before use.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();

        // the sort list starts at the page's order, best selling
        assertEquals(0, dialogFragment.sortSpinner.getSelectedItemPosition());
        // Sort position 2 is asserted below to become SORT_TYPE_LOWEST; category position 2 yields
        // id 2000002, the second of the two categories, so one entry comes before them in that
        // list.
        dialogFragment.sortSpinner.setSelection(2);
        dialogFragment.categorySpinner.setSelection(2);
        dialogFragment.citySpinner.setSelection(1);
        // Idling lets the spinners' posted selection callbacks run before the city is read back.
        ShadowLooper.idleMainLooper();
        assertEquals("Taipei City", dialogFragment.citySpinner.getSelectedItem());
        dialogFragment.priceSeekBar.setSelectedMinValue(500);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // One positive click produced exactly one change notification; city index 1 is stored with
        // district 0, and the range keeps the raised minimum of 500 with the default maximum.
        assertEquals(1, changes.get());
        assertEquals(FilterDataModel$SortType.SORT_TYPE_LOWEST, search.filter.sortType);
        assertEquals("2000002", search.getCategoryId());
        assertEquals(1, search.filter.city);
        assertEquals(0, search.filter.district);
        assertArrayEquals(new int[] {500, FilterDataModel.DEFAULT_MAX_PRICE}, search.filter.priceRange);

        // Opened again, it shows what was chosen; leaving the price at its bounds means any price.
        dialogFragment = VoucherAdvanceDialogFragment.newInstance(search, "Vouchers", categories, cities, false);
        dialogFragment.show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(null, dialogFragment.sortSpinner);
        assertEquals("Travel", dialogFragment.categorySpinner.getSelectedItem());
        assertEquals("Taipei City", dialogFragment.citySpinner.getSelectedItem());
        // the city's districts follow its whole area
        dialogFragment.districtSpinner.setSelection(2);
        assertEquals("Xinyi", dialogFragment.districtSpinner.getSelectedItem());
        // Returning the minimum to 0 puts both ends at their bounds, which the filter stores as a
        // null range.
        dialogFragment.priceSeekBar.setSelectedMinValue(0);
        ((AlertDialog) dialogFragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, changes.get());
        assertEquals(FilterDataModel$SortType.SORT_TYPE_LOWEST, search.filter.sortType);
        assertEquals(null, search.filter.priceRange);
        // District position 2, shown as Xinyi, is stored as the value 110, not as its position.
        assertEquals(110, search.filter.district);
    }

    /** Recreated by the system, as on a rotation, the dialog has no search to filter and closes. */
    @Test
    public void aRecreatedDialogCloses() throws Exception {
        // A bare FragmentActivity is enough here, with no stub server started.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ECSearchDataModel search = new ECSearchDataModel();
        search.filter = FilterDataModel.fromSortMode(0);
        // Null categories and cities are passed, since the dialog only has to show before the
        // recreation.
        VoucherAdvanceDialogFragment.newInstance(search, "Vouchers", null, null, false)
                .show(controller.get().getSupportFragmentManager(), "filter");
        ShadowLooper.idleMainLooper();

        // recreate() destroys and rebuilds the activity; the fragment manager restores the dialog
        // from saved state without the search object newInstance held, so after idling no fragment
        // with the tag should remain.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("filter"));
    }
}
