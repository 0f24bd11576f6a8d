/*
 * Checks that ResourceUtils maps a product's top category to a display name, a theme colour and a
 * category picture. The products come from keyword searches on the shop server. find runs one
 * search and takes its first hit. assertClose compares pixels channel by channel with a tolerance,
 * because the picture's corner pixel is expected to carry the category colour.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryResourcesTest {
    /**
     * Builds a search model with only the keyword set and returns the first product of the result,
     * so each keyword must match at least one product on the shop server after its reset.
     */
    private static ECProduct find(String keyword) {
        ECSearchDataModel model = new ECSearchDataModel();
        model.keyword = keyword;
        return ECStoreClient.getInstance().searchProducts(model).product.get(0);
    }

    /** Big pictures are decoded with 5 or 6 bits a channel. */
    private static void assertClose(int expected, int pixel) {
        // Each channel may be off by up to 7. With 5 bits a channel keeps 32 levels, steps of 8,
        // so red 0x4C (76) in #4CAF50 passes anywhere from 69 to 83.
        assertTrue(Math.abs(Color.red(expected) - Color.red(pixel)) < 8
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 8);
    }

    /**
     * A product is shown under its top category's name, colour and picture; an unknown category
     * gets the default picture.
     */
    @Test
    public void productsShowTheirCategorysNameColourAndPicture() {
        // Resets the shop server so the searches below see its starting catalogue.
        ShopServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        ECProduct lamp = find("lamp");
        ECProduct phone = find("phone");
        assertEquals("Home", ResourceUtils.getProductCategoryName(context, lamp));
        assertEquals("Electronics", ResourceUtils.getProductCategoryName(context, phone));

        int home = ResourceUtils.getProductColor(context, lamp, ResourceUtils.CategoryColorType.COLOR_THEME);
        assertEquals(Color.parseColor("#4CAF50"), home);
        // The test only asserts that the phone's colour differs, so Electronics may use any theme
        // colour except Home's.
        assertNotEquals(home, ResourceUtils.getProductColor(context, phone, ResourceUtils.CategoryColorType.COLOR_THEME));

        BitmapDrawable picture = (BitmapDrawable) ResourceUtils.getCategoryImage(context,
                lamp.getLevelOneCategoryId(), ResourceUtils.CategoryImageType.IMAGE_BIG);
        assertClose(home, picture.getBitmap().getPixel(0, 0));
        // Category id "1" is expected to fall back to the default picture, whose corner pixel is
        // checked against #777777 within the same tolerance.
        BitmapDrawable other = (BitmapDrawable) ResourceUtils.getCategoryImage(context, "1",
                ResourceUtils.CategoryImageType.IMAGE_BIG);
        assertClose(Color.parseColor("#777777"), other.getBitmap().getPixel(0, 0));
    }
}
