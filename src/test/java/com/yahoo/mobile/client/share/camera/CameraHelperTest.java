/*
 * Robolectric test that CameraHelper.startCamera, given a fragment, starts an image-capture intent
 * and keeps its output URI and capture file for reading the result.
 */
package com.yahoo.mobile.client.share.camera;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(ECStoreTestRunner.class)
public class CameraHelperTest {

    /** A screen of the app starts the camera; the photo's file and URI are kept for the result. */
    @Test
    public void startCameraAsksForAPhotoInANewFile() {
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        Fragment screen = new Fragment();
        // commitNow attaches the fragment at once, so it has its host activity when startCamera
        // runs, and the started intent lands on that activity's shadow.
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();

        CameraHelper.startCamera(screen);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(output, CameraHelper.getCapturedPhotoUri(activity));
        // The file name must be "IMG_", eight digits, "_", six digits and ".jpg", e.g.
        // "IMG_12345678_123456.jpg".
        assertTrue(CameraHelper.getCaptureFile().getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The flag lets the camera app write the photo to the output URI.
        assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
