/*
 * Checks the voucher page inside the shopping tab's pager. Each voucher tab lists its own
 * vouchers, and the advanced filter's category narrows and restores the hot sale list. names turns
 * a tab's list into an ordered, semicolon-ended string, so each wait compares the whole order at
 * once. openFilter taps the filter button and returns the dialog fragment from the page's child
 * fragments. Choices are applied by clicking the dialog's positive button after idling the main
 * looper.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.VoucherAdvanceDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

/** The voucher page's tabs of vouchers, and its advanced filter. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VoucherStreamTest {
    /** The vouchers a voucher tab's list shows, in order. */
    private static String names(ECVoucherListFragment list) {
        // Rows that are not products are skipped, so only vouchers count. Each name ends in ';'.
        ListView rows = (ListView) list.getView().findViewById(R.id.list_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof ECProduct) {
                names.append(((ECProduct) row).getName()).append(';');
            }
        }
        return names.toString();
    }

    @Test
    public void tabsListTheirVouchersAndTheFilterReordersThem() throws Exception {
        // Resets the stub so the voucher lists start from its default data.
        ShopServer.reset();
        ECStoreActivity host = Tabs.start();
        ECDiscoveryTabFragment shopping = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class);
        ((ViewPager) shopping.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // Waits until the voucher fragment exists and has a view, since the pager creates it
        // lazily.
        ShopTests.await(() -> shopping.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ECVoucherStreamFragment && f.getView() != null));
        ECVoucherStreamFragment vouchers = (ECVoucherStreamFragment) shopping.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ECVoucherStreamFragment).findFirst().get();
        View page = vouchers.getView();
        Tabs.awaitText(page, "Travel");
        ViewPager tabs = (ViewPager) page.findViewById(R.id.discovery_pager);
        // Tab fragments are read from the page's own list, where index 0 is hot sale and index 2
        // is travel.
        ECVoucherListFragment hot = (ECVoucherListFragment) vouchers.mFragments.get(0);
        ShopTests.await(() -> names(hot).equals("Cafe set for two;Hot spring night;Cinema ticket;"));

        tabs.setCurrentItem(2);
        ECVoucherListFragment travel = (ECVoucherListFragment) vouchers.mFragments.get(2);
        // The travel tab's view can still be null right after the switch, so that is checked
        // before its names.
        ShopTests.await(() -> travel.getView() != null && names(travel).equals("Hot spring night;"));

        // the advanced filter on the hot sale tab: only food vouchers
        tabs.setCurrentItem(0);
        // The category spinner lists categories by name, so the test picks "Food vouchers" by its
        // label.
        VoucherAdvanceDialogFragment filter = openFilter(vouchers);
        Spinner category = Tabs.find(filter.getDialog().getWindow().getDecorView(), Spinner.class);
        for (int i = 0; i < category.getCount(); i++) {
            if ("Food vouchers".equals(category.getItemAtPosition(i))) {
                category.setSelection(i);
            }
        }
        // Lets queued selection events run before OK reads the positions.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) filter.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTests.await(() -> names((ECVoucherListFragment) vouchers.mFragments.get(0)).equals("Cafe set for two;"));
        // The search query must carry the chosen sub-category's id.
        assertTrue(ShopTests.lastRequest("product.search_products").get("q").contains("794017821"));

        // opened again, "all" brings back the whole page
        filter = openFilter(vouchers);
        // Position 0 is "all", which sends the page's first category back to the search.
        Tabs.find(filter.getDialog().getWindow().getDecorView(), Spinner.class).setSelection(0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) filter.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With that category the full three-voucher list returns.
        ShopTests.await(() -> names((ECVoucherListFragment) vouchers.mFragments.get(0))
                .equals("Cafe set for two;Hot spring night;Cinema ticket;"));
    }

    /** Taps the page's advanced filter; gives its dialog. */
    private static VoucherAdvanceDialogFragment openFilter(ECVoucherStreamFragment vouchers) throws Exception {
        Tabs.pause();
        // The filter dialog is shown as a child of the voucher page, which is where the lookup
        // below searches.
        vouchers.getView().findViewById(R.id.discovery_advanced_filter).performClick();
        ShadowLooper.idleMainLooper();
        return (VoucherAdvanceDialogFragment) vouchers.getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof VoucherAdvanceDialogFragment).findFirst().get();
    }
}
