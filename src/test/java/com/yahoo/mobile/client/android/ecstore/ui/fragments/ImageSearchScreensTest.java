package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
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
    /** The device's photo album: one photo. */
    public static class Album extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (order.endsWith("LIMIT 0, 20")) {
                cursor.addRow(new Object[] {7L, photo.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The action bar's image search: tutorial, the album, a photo cropped, the products that look like it. */
    @Test
    public void albumPhotoCroppedFindsTheProductsThatLookLikeIt() throws Exception {
        Album.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | ShopServer.colour("p100003"));
        try (FileOutputStream out = new FileOutputStream(Album.photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);

        final ECStoreActivity activity = ScreenTests.launch(null);
        shadowOf(activity).clickMenuItem(R.id.menu_image_search);
        activity.findViewById(R.id.image_search_tutorial_go).performClick();
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECImageSearchAlbumFragment);
        final GridView album = (GridView) ScreenTests.top(activity).getView().findViewById(android.R.id.list);
        ScreenTests.settle(activity, () -> album.getCount() >= 2);
        album.performItemClick(null, 1, 7);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(Album.photo), crop.intent.getData());
        final ECImageSearchCropActivity cropper = Robolectric.buildActivity(ECImageSearchCropActivity.class, crop.intent)
                .setup().get();
        ScreenTests.settle(cropper, () -> ShopTests.lastRequest("imagesearch.saveimage") != null);
        ScreenTests.sinceLastTap();
        cropper.findViewById(R.id.confirm_button).performClick();
        ScreenTests.settle(cropper, () -> cropper.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECImageSearchResultFragment);
        final TextView count = (TextView) ScreenTests.top(activity).getView().findViewById(R.id.image_search_result_count);
        ScreenTests.settle(activity, () -> count.isShown());
        assertTrue(count.getText().toString(), count.getText().toString().matches("[1-9][0-9]* similar items"));
        GridView results = (GridView) ScreenTests.top(activity).getView().findViewById(R.id.image_search_result_list);
        assertEquals("Wireless headphones", ((ECImageSearchProducts.ECImageSearchProduct) results.getItemAtPosition(0)).title);
    }

    /** A photo the crop screen cannot read ends in the error dialog; its OK hands the error back to the album. */
    @Test
    public void unreadablePhotoEndsInTheErrorDialog() throws Exception {
        ShopServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECImageSearchCropActivity.class)
                .setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")));
        final ECImageSearchCropActivity cropper = Robolectric.buildActivity(ECImageSearchCropActivity.class, intent)
                .setup().get();
        ScreenTests.settle(cropper, () -> cropper.getSupportFragmentManager().findFragmentByTag("error") != null);
        AlertDialog dialog = (AlertDialog) ((ECImageSearchErrorDialogFragment) cropper.getSupportFragmentManager()
                .findFragmentByTag("error")).getDialog();
        assertEquals(cropper.getString(R.string.ec_image_search_error_message),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(500, shadowOf(cropper).getResultCode());
        assertTrue(shadowOf(cropper).getResultIntent().getSerializableExtra("error") instanceof Throwable);
        assertEquals(null, ShopTests.lastRequest("imagesearch.saveimage"));
    }
}
