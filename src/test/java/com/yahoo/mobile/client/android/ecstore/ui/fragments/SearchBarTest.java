/*
 * Robolectric tests of the search bar and its results page. search types a keyword and sends the
 * keyboard's search action. The results fragment on top of the discovery tab is then checked
 * through its status text, through its product grid as names joins it, and through the requests
 * the stub server records. filter opens the results' filter dialog from the action bar, and the
 * tests set its sort or price range before confirming.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab.DISCOVERY_STREAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.RangeSeekBarInt;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.ProductListFilterDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class SearchBarTest {
    /**
     * Joins the names of the grid's ECProduct items with commas and skips any item of another
     * type; three products A, B and C give "A,B,C", and no products give an empty string.
     */
    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) instanceof ECProduct) {
                sb.append(sb.length() > 0 ? "," : "").append(((ECProduct) grid.getItemAtPosition(i)).getName());
            }
        }
        return sb.toString();
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, submitting the text
     * just set.
     */
    private static void search(AutoCompleteTextView bar, String keyword) {
        bar.setText(keyword);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the results' filter dialog from the action bar. */
    private static AlertDialog filter(ECStoreActivity activity, ECSearchResultClusterFragment results) throws Exception {
        // clickMenuItem returns false when no menu item handles the click, so the assert fails
        // early. Running the child manager's pending transactions adds the dialog fragment, which
        // the code then reads as the first child fragment.
        Tabs.pause();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_product_list_filter));
        results.getChildFragmentManager().executePendingTransactions();
        return (AlertDialog) ((ProductListFilterDialogFragment) results.getChildFragmentManager()
                .getFragments().get(0)).getDialog();
    }

    /**
     * The search bar suggests, searches from the top screen (the keyword readable as the action bar's title), the
     * result's sub-categories narrow it and its filter sorts it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBarSearchesProductsAndItsSubCategoriesNarrowIt() throws Exception {
        ShopServer.reset();
        final ECStoreActivity activity = Tabs.start();
        final AutoCompleteTextView bar = (AutoCompleteTextView) activity.findViewById(R.id.search_autocompletetext);
        bar.requestFocus();
        bar.setText("pho");
        ShopTests.await(() -> bar.getAdapter() != null && bar.getAdapter().getCount() > 0);
        // Suggestions come back as a Cursor whose column 1 holds the suggested text.
        assertEquals("smart phone x", ((Cursor) bar.getAdapter().getItem(0)).getString(1));

        search(bar, "phone");
        final ECSearchResultClusterFragment results =
                Tabs.top(activity, DISCOVERY_STREAM, ECSearchResultClusterFragment.class);
        // the action bar's title, the keyword, stands out from the bar as drawn
        View decor = activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap, and the pixel at (1, 1) is taken as the bar's
        // background behind the title.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        double text = Color.luminance(Tabs.find(activity.findViewById(R.id.action_bar), "phone").getCurrentTextColor()) + 0.05;
        double back = Color.luminance(shot.getPixel(1, 1)) + 0.05;
        // Each luminance is raised by 0.05 and the larger is divided by the smaller, so white text
        // on black gives 1.05 / 0.05 = 21; the title must reach at least 3.
        assertTrue(Math.max(text, back) / Math.min(text, back) >= 3);
        final TextView status = (TextView) results.getView().findViewById(R.id.product_list_status_text);
        ShopTests.await(() -> status.getText().length() > 0);
        assertEquals("3 items", status.getText().toString());
        final GridView grid = (GridView) results.getView().findViewById(android.R.id.list);
        assertEquals("Smart phone X,Phone case,Wireless headphones", names(grid));
        // The search request's query carries the keyword in quotes.
        assertTrue(ShopTests.lastRequest("product.search_products").get("q").contains("keyword=\"phone\""));

        final LinearLayout subCategories = (LinearLayout) results.getView().findViewById(R.id.subcategory_container);
        // Two sub-category buttons are awaited; clicking the first, Phones, narrows three items to
        // two.
        ShopTests.await(() -> subCategories.getChildCount() == 2);
        TextView phones = (TextView) subCategories.getChildAt(0).findViewById(R.id.subcategory_btn_text);
        assertEquals("Phones", phones.getText().toString());
        Tabs.pause();
        phones.performClick();
        ShopTests.await(() -> status.getText().toString().endsWith("2 items"));
        assertEquals("Smart phone X,Phone case", names(grid));

        // the filter's lowest-price sort reorders them
        AlertDialog filter = filter(activity, results);
        ListView sorts = (ListView) filter.findViewById(R.id.listview_sort);
        // The sort row at position 2 is clicked with a view made by the list's adapter and id 2,
        // and the positive button then applies it.
        sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTests.await(() -> names(grid).equals("Phone case,Smart phone X"));

        // the search went into the history, which an empty search bar offers
        bar.requestFocus();
        bar.setText("");
        // An empty bar's adapter lists the search history, whose column 2 holds the past keyword,
        // unlike column 1 of the suggestions.
        assertEquals("phone", ((Cursor) bar.getAdapter().getItem(0)).getString(2));
    }

    /** A next search (typed or scanned) is not capped at the last results' top price; a price the user chose caps it. */
    @Test
    public void nextSearchIsCappedOnlyByAPriceTheUserChose() throws Exception {
        ShopServer.reset();
        final ECStoreActivity activity = Tabs.start();
        AutoCompleteTextView bar = (AutoCompleteTextView) activity.findViewById(R.id.search_autocompletetext);
        search(bar, "cable");
        final ECSearchResultClusterFragment results =
                Tabs.top(activity, DISCOVERY_STREAM, ECSearchResultClusterFragment.class);
        final GridView grid = (GridView) results.getView().findViewById(android.R.id.list);
        // the price range is the results' own once loaded
        ShopTests.await(() -> names(grid).equals("USB-C cable") && results.mFilterDataModel.maxPrice == 199);
        search(bar, "phone");
        ShopTests.await(() -> names(grid).equals("Smart phone X,Phone case,Wireless headphones")
                && results.mFilterDataModel.maxPrice == 12900);

        AlertDialog filter = filter(activity, results);
        ((RangeSeekBarInt) filter.findViewById(R.id.seekbar_price_range)).setSelectedMaxValue(3000);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTests.await(() -> names(grid).equals("Phone case,Wireless headphones"));
        // A scanned EAN-13 code for p100003 searches again, and the 3000 cap the user chose stays
        // in that request's query.
        CodeScanTest.scan(activity, "p100003", "EAN_13");
        ShopTests.await(() -> names(grid).equals("Wireless headphones"));
        assertTrue(ShopTests.lastRequest("app.one_search").get("q").contains("maxprice=\"3000\""));
    }

    /** An in-store search from a link that finds nothing there searches its keyword in all stores from its retry button. */
    @Test
    public void inStoreSearchLinkRetriesItsKeywordInAllStores() throws Exception {
        ShopServer.reset();
        // The link names the s-style store and the keyword phone; the store has nothing matching,
        // so the retry button becomes visible.
        ECStoreActivity activity = Tabs.start(Tabs.launcher().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("yecstore://mall/search?m=search&q=phone&sid=s-style")));
        ECSearchResultClusterFragment results = Tabs.top(activity, DISCOVERY_STREAM, ECSearchResultClusterFragment.class);
        final Button retry = (Button) results.getView().findViewById(R.id.search_global_button);
        ShopTests.await(() -> retry.getVisibility() == View.VISIBLE);
        // The retry button shows the all-categories string, and its click gives the all-store
        // result of three items.
        assertEquals(activity.getString(R.string.all_categories_string), retry.getText().toString());
        retry.performClick();
        Tabs.awaitText(results.getView(), "3 items");
    }
}
