/*
 * Runs the image search from start to results under Robolectric with native graphics. The search
 * helper writes a one-colour PNG into the cache, makes it the one photo of a PhotoAlbum content
 * provider, resets the shop stub and starts the app, either plainly or on a link's page. It then
 * walks the tutorial, the album, the crop activity and the results fragment, and returns the
 * results view. The two search tests read the first grid item from it, and one taps category
 * filters. The other two tests drive the crop view and the crop activity alone, with no photo set
 * and with a file that does not exist.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab.DISCOVERY_STREAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.PhotoAlbum;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.ui.CropImageView;
import com.yahoo.mobile.client.android.ecstore.ui.ECImageSearchCropActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchScreensTest {
    /** The action bar's image search: tutorial, the album, a photo cropped, the products that look like it; a category narrows them. */
    @Test
    public void albumPhotoCroppedFindsTheProductsThatLookLikeIt() throws Exception {
        // A null link starts from the launcher, so the results come from the app's own search
        // rather than from a store's page.
        View results = search(null);
        assertEquals("Wireless headphones", first(results).title);

        Tabs.pause();
        results.findViewById(R.id.tv_cat_fashion_clothe).performClick();
        // The clothing filter leaves exactly one match, so the count text can be compared as a
        // literal.
        Tabs.awaitText(results, "1 similar items");
        assertEquals("Rain jacket", first(results).title);

        // the home type's slippers, named like the fashion shoes
        Tabs.pause();
        results.findViewById(R.id.tv_cat_home_shoe).performClick();
        ShopTests.await(() -> first(results) != null && "Felt slippers".equals(first(results).title));
        // The narrowing is also checked on the request the shop stub recorded: the query of the
        // last products search must carry this id.
        assertTrue(ShopTests.lastRequest("imagesearch.products").get("q").contains("1-152982536"));
    }

    /** From a store's page the image search shows that store's look-alike products first. */
    @Test
    public void aStoresImageSearchShowsItsOwnProductsFirst() throws Exception {
        // With a store link, search opens that page first, and the first result must belong to the
        // store named in the link.
        assertEquals("s-style", first(search("yecstore://store/s-style")).storeId);
    }

    /**
     * Gives the item at position 0 of the results grid, cast to the image search product model.
     */
    private static ECImageSearchProducts.ECImageSearchProduct first(View results) {
        return (ECImageSearchProducts.ECImageSearchProduct) ((GridView) results.findViewById(R.id.image_search_result_list))
                .getItemAtPosition(0);
    }

    /** Searches by a photo coloured like the headphones' picture from the app's start (or a link's page), to the results. */
    private static View search(String link) throws Exception {
        // The file has a fixed name in the cache directory, so each call overwrites the previous
        // photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The OR sets the top byte to 0xff, so the pixels are fully opaque whatever alpha bits the
        // colour value carries.
        bitmap.eraseColor(0xff000000 | ShopServer.colour("p100003"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless and ignores the quality hint, so the pixels written keep the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The list is static, so it is cleared before the photo is added; otherwise photos from an
        // earlier call would also show in the album.
        PhotoAlbum.photos.clear();
        PhotoAlbum.photos.add(photo.getPath());
        // Registering the provider under MediaStore's authority makes the album's media queries
        // reach PhotoAlbum.
        Robolectric.buildContentProvider(PhotoAlbum.class).create(MediaStore.AUTHORITY);

        // The reset comes before the activity starts, so the saveimage request awaited below can
        // only come from this search.
        ShopServer.reset();

        // For a link, the helper waits for the main page fragment to be on top before opening the
        // menu.
        final ECStoreActivity activity = link == null ? Tabs.start() : ProductPageTest.open(link);
        if (link != null) {
            Tabs.top(activity, DISCOVERY_STREAM, ECStoreMainPageFragment.class);
        }
        shadowOf(activity).clickMenuItem(R.id.menu_image_search);
        activity.findViewById(R.id.image_search_tutorial_go).performClick();
        final GridView album = (GridView) Tabs.top(activity, DISCOVERY_STREAM, ECImageSearchAlbumFragment.class).getView()
                .findViewById(android.R.id.list);
        // Position 1 is clicked below, so the album must hold at least two entries first; the
        // assert on the crop intent's data confirms that this position is the photo written above.
        ShopTests.await(() -> album.getCount() >= 2);
        album.performItemClick(null, 1, 1);

        // Robolectric records the crop activity started for a result but does not run it, so the
        // test builds it from the captured intent and passes its result back by hand.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        final ECImageSearchCropActivity cropper = Robolectric.buildActivity(ECImageSearchCropActivity.class, crop.intent)
                .setup().get();
        // The crop screen uploads the photo on its own, before the user confirms.
        ShopTests.await(() -> ShopTests.lastRequest("imagesearch.saveimage") != null);
        // the photo is drawn as the crop view fits and zooms it
        CropImageView view = (CropImageView) cropper.findViewById(R.id.crop_image);
        assertEquals(view.getImageViewMatrix(), view.getImageMatrix());
        Tabs.pause();
        cropper.findViewById(R.id.confirm_button).performClick();
        // The result code and result intent are only final once the cropper is finishing; they are
        // then delivered to the host as onActivityResult would deliver them.
        ShopTests.await(() -> cropper.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        final View results = Tabs.top(activity, DISCOVERY_STREAM, ECImageSearchResultFragment.class).getView();
        final TextView count = (TextView) results.findViewById(R.id.image_search_result_count);
        ShopTests.await(() -> count.isShown());
        // The pattern needs a positive count with no leading zero: "12 similar items" matches,
        // while "0 similar items" fails.
        assertTrue(count.getText().toString(), count.getText().toString().matches("[1-9][0-9]* similar items"));
        return results;
    }

    /** A touch on the crop view before its photo is set grabs nothing. */
    @Test
    public void aTouchBeforeThePhotoIsSetGrabsNothing() {
        // No assertion follows: the test passes if a down and an up event at the origin throw
        // nothing on a view that has no image.
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A photo the crop screen cannot read ends in the error dialog; its OK hands the error back to the album. */
    @Test
    public void unreadablePhotoEndsInTheErrorDialog() throws Exception {
        ShopServer.reset();
        // The file gone.png is never written, so the crop activity cannot read its data URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECImageSearchCropActivity.class)
                .setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")));
        final ECImageSearchCropActivity cropper = Robolectric.buildActivity(ECImageSearchCropActivity.class, intent)
                .setup().get();
        ShopTests.await(() -> cropper.getSupportFragmentManager().findFragmentByTag("error") != null);
        AlertDialog dialog = (AlertDialog) ((ECImageSearchErrorDialogFragment) cropper.getSupportFragmentManager()
                .findFragmentByTag("error")).getDialog();
        assertEquals(cropper.getString(R.string.ec_image_search_error_message),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the work posted by the OK click, which sets the result,
        // has run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(500, shadowOf(cropper).getResultCode());
        assertTrue(shadowOf(cropper).getResultIntent().getSerializableExtra("error") instanceof Throwable);
        // Because the stub was reset at the start of this test, a null here means that nothing was
        // uploaded for the unreadable photo.
        assertEquals(null, ShopTests.lastRequest("imagesearch.saveimage"));
    }
}
