package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECImageSearchCropFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECImageSearchErrorDialogFragment;

/**
 * The image-search crop screen: shows the picked photo in ECImageSearchCropFragment, which uploads
 * it and the chosen area. The result goes back to the fragment that started it (request 9992):
 * RESULT_OK with the uploaded photo's id, URL, crop area and roi; 500 with the "error" extra after
 * the user confirmed a failure; RESULT_CANCELED on cancel.
 */
public class ECImageSearchCropActivity extends AppCompatActivity implements
        ECImageSearchCropFragment.OnCropImageEventListener,
        ECImageSearchErrorDialogFragment.OnConfirmErrorListener {

    public static final String EXTRA_PHOTO_ID = "photoId";
    public static final String EXTRA_IMAGE_URL = "imageUrl";
    public static final String EXTRA_CROP_AREA = "cropArea";
    public static final String EXTRA_ROI = "roi";

    private static final String TAG_CROP = "crop";
    private static final String TAG_ERROR = "error";

    /** Set once the activity is destroyed, for the crop fragment's tasks (isDestroyed needs API 17). */
    public boolean destroyed;

    /** Starts the crop screen for a photo; the result comes back to the fragment with 9992. */
    public static void startCrop(Fragment fragment, Uri photoUri) {
        Intent intent = new Intent(fragment.getActivity(), ECImageSearchCropActivity.class);
        intent.setData(photoUri);
        fragment.startActivityForResult(intent, 9992);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_image_search_crop_activity);
        ECImageSearchCropFragment fragment =
                (ECImageSearchCropFragment) getSupportFragmentManager().findFragmentByTag(TAG_CROP);
        if (fragment == null) {
            fragment = ECImageSearchCropFragment.newInstance(getIntent().getData(), null, null, this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crop_image_content, fragment, TAG_CROP).commit();
        } else {
            // the listener is not kept in the fragment's arguments
            fragment.setOnCropImageEventListener(this);
        }
        ECImageSearchErrorDialogFragment error =
                (ECImageSearchErrorDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_ERROR);
        if (error != null) {
            error.setOnConfirmErrorListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onCropConfirmed(String photoId, String imageUrl, RectF cropArea, String roi) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PHOTO_ID, photoId);
        data.putExtra(EXTRA_IMAGE_URL, imageUrl);
        data.putExtra(EXTRA_CROP_AREA, cropArea);
        data.putExtra(EXTRA_ROI, roi);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCropFailed(Throwable error) {
        if (!isFinishing() && !destroyed
                && getSupportFragmentManager().findFragmentByTag(TAG_ERROR) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ECImageSearchErrorDialogFragment.newInstance(error, this), TAG_ERROR)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCropCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfirmError(Throwable error) {
        Intent data = new Intent();
        data.putExtra("error", error);
        setResult(500, data);
        finish();
    }
}
