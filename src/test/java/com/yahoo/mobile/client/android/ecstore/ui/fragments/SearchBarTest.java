package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.ProductListFilterDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class SearchBarTest {
    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) instanceof ECProduct) {
                sb.append(sb.length() > 0 ? "," : "").append(((ECProduct) grid.getItemAtPosition(i)).getName());
            }
        }
        return sb.toString();
    }

    /** The search bar suggests, searches from the top screen, the result's sub-categories narrow it and its filter sorts it. */
    @Test
    public void searchBarSearchesProductsAndItsSubCategoriesNarrowIt() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(null);
        final AutoCompleteTextView bar = (AutoCompleteTextView) activity.findViewById(R.id.search_autocompletetext);
        bar.requestFocus();
        bar.setText("pho");
        ScreenTests.settle(activity, () -> bar.getAdapter() != null && bar.getAdapter().getCount() > 0);
        assertEquals("smart phone x", ((Cursor) bar.getAdapter().getItem(0)).getString(1));

        bar.setText("phone");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECSearchResultClusterFragment);
        final ECSearchResultClusterFragment results = (ECSearchResultClusterFragment) ScreenTests.top(activity);
        final TextView status = (TextView) results.getView().findViewById(R.id.product_list_status_text);
        ScreenTests.settle(activity, () -> status.getText().length() > 0);
        assertEquals("3 items", status.getText().toString());
        final GridView grid = (GridView) results.getView().findViewById(android.R.id.list);
        assertEquals("Smart phone X,Phone case,Wireless headphones", names(grid));
        assertTrue(ShopTests.lastRequest("product.search_products").get("q").contains("keyword=\"phone\""));

        final LinearLayout subCategories = (LinearLayout) results.getView().findViewById(R.id.subcategory_container);
        ScreenTests.settle(activity, () -> subCategories.getChildCount() == 2);
        TextView phones = (TextView) subCategories.getChildAt(0).findViewById(R.id.subcategory_btn_text);
        assertEquals("Phones", phones.getText().toString());
        ScreenTests.sinceLastTap();
        phones.performClick();
        ScreenTests.settle(activity, () -> status.getText().toString().endsWith("2 items"));
        assertEquals("Smart phone X,Phone case", names(grid));

        // the filter's lowest-price sort reorders them
        ScreenTests.sinceLastTap();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_product_list_filter));
        results.getChildFragmentManager().executePendingTransactions();
        AlertDialog filter = (AlertDialog) ((ProductListFilterDialogFragment) results.getChildFragmentManager()
                .getFragments().get(0)).getDialog();
        ListView sorts = (ListView) filter.findViewById(R.id.listview_sort);
        sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTests.settle(activity, () -> names(grid).equals("Phone case,Smart phone X"));

        // the search went into the history, which an empty search bar offers
        bar.requestFocus();
        bar.setText("");
        assertEquals("phone", ((Cursor) bar.getAdapter().getItem(0)).getString(2));
    }
}
