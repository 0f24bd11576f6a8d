package com.yahoo.mobile.client.share.camera;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app: makes a new file in the public Pictures directory, adds it to
 * the media store, and asks the camera to write the photo there. The last capture's file and
 * media store URI stay here for the caller's onActivityResult.
 */
public class CameraHelper {

    /** The request code that the result of {@link #startCamera} comes back with. */
    public static final int REQUEST_CODE_CAPTURE = 9991;

    private static final String TAG = "CameraHelper";

    private static File captureFile;
    private static Uri captureUri;

    /** An image-capture intent whose output is a new file, which becomes the capture file. */
    public static synchronized Intent createCaptureIntent(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs() && Log.level <= android.util.Log.WARN) {
            Log.w(TAG, "Cannot create " + dir);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        captureFile = new File(dir, name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, captureFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri inserted = null;
        try {
            inserted = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            if (Log.level <= android.util.Log.WARN) {
                Log.w(TAG, "Media store refused the capture file: " + e);
            }
        }
        captureUri = inserted != null ? inserted : Uri.fromFile(captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** Starts the camera for the fragment; the result comes back with {@link #REQUEST_CODE_CAPTURE}. */
    public static void startCamera(Fragment fragment) {
        fragment.startActivityForResult(createCaptureIntent(fragment.getActivity()), REQUEST_CODE_CAPTURE);
    }

    /** The file of the last capture, or null before any. */
    public static synchronized File getCaptureFile() {
        return captureFile;
    }

    /** The media store URI of the last capture (its file URI when the store took none), or null. */
    public static synchronized Uri getCapturedPhotoUri(Context context) {
        return captureUri;
    }
}
