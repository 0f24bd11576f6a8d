/*
 * Shows the device's album photos in a grid and turns a chosen photo, or a new camera shot, into
 * the input of an image search. A tap on the grid's camera tile asks for camera permission if
 * needed and then launches capture, while a tap on any other photo goes straight to cropping.
 * Capture and crop are started through the parent fragment, and their results come back in
 * onActivityResult. There a finished crop is handed to performImageSearch, which pushes a result
 * fragment onto the hosting store activity, with the store id from the arguments added when
 * possible.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECImageSearchCropActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECAlbumPhotoListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECAlbumPhotoListAdapter$AlbumPhoto;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.camera.CameraHelper;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.File;

public class ECImageSearchAlbumFragment extends ECFragment implements AdapterView.OnItemClickListener {

    /**
     * Store id read from the arguments in onCreate; null when none was given, in which case the
     * search runs without it.
     */
    String mStoreId;
    private ECGridView mGridView;
    private ECAlbumPhotoListAdapter mPhotoListAdapter;

    /**
     * Camera launch waiting on the permission dialog; set by takePhotoByCamera and cleared either
     * after running directly or once the permission result arrives.
     */
    private Runnable mPendingRunOnGrantCameraPermission;

    /**
     * Puts the store id in the arguments under the key onCreate reads back, so the id survives the
     * fragment being recreated.
     */
    public static ECImageSearchAlbumFragment newInstance(String storeId) {
        ECImageSearchAlbumFragment fragment = new ECImageSearchAlbumFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_search_photos_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);

        Bundle args = getArguments();
        if (args != null) {
            mStoreId = args.getString("storeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ec_photo_grid_view, container, false);
        getActivity().setTitle(getTitle());

        mGridView = (ECGridView) root.findViewById(android.R.id.list);
        mGridView.setOnItemClickListener(this);
        // Image loading keeps running during slow scrolls but pauses during a fling.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built once per fragment instance and reattached to each new grid that
        // onCreateView makes, so a fresh view keeps the adapter's data.
        if (null == mPhotoListAdapter) {
            mPhotoListAdapter = new ECAlbumPhotoListAdapter(getActivity());
        }

        mGridView.setAdapter(mPhotoListAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera capture result, launched with this code in takePhotoByCamera; the photo is
        // written to CameraHelper's capture file, and if no such file is known nothing happens.
        if (requestCode == 9991) {
            getActivity();
            File output = CameraHelper.getCaptureFile();
            if (null != output) {
                if (resultCode == Activity.RESULT_OK && output.exists()) {
                    // Reload the album so the new photo is in the grid before the crop screen
                    // opens over it.
                    mPhotoListAdapter.refreshData();

                    ECImageSearchCropActivity.startCrop(getParentFragment(), Uri.fromFile(output));

                } else {
                    // remove un-taken picture from media store and file system
                    getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{output.getAbsolutePath()});
                    if (output.exists()) {
                        output.delete();
                    }
                }
            }

        } else if (requestCode == 9992) {
            // A successful crop returns the search input in data, which performImageSearch
            // forwards.
            if (resultCode == android.app.Activity.RESULT_OK) {
                performImageSearch(data);

            } else if (resultCode == 500) {
                // Result code 500 reports a failure; its Throwable, if one is attached, goes to
                // the crash manager silently instead of crashing the app.
                Throwable error = (Throwable) data.getSerializableExtra("error");
                if (null != error) {
                    YCrashManager.handleSilentException(error);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 5) {

            // Only a result with exactly one entry, CAMERA, granted counts; a denial or any other
            // shape of result drops the pending launch.
            if (permissions.length == 1
                    && grantResults.length == 1
                    && android.Manifest.permission.CAMERA.equals(permissions[0])
                    && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                if (null != mPendingRunOnGrantCameraPermission) {
                    mPendingRunOnGrantCameraPermission.run();
                }
            }

            // Cleared in every case so a later grant cannot replay an old request.
            mPendingRunOnGrantCameraPermission = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ECAlbumPhotoListAdapter$AlbumPhoto albumPhoto = (ECAlbumPhotoListAdapter$AlbumPhoto) parent.getItemAtPosition(position);
        // An id of -1 marks the camera tile rather than a real photo; when the camera is
        // restricted by preference the tap is ignored and nothing is logged.
        if (albumPhoto.id == -1L) {
            if (PreferenceUtils.isCameraRestricted()) return;

            takePhotoByCamera();
            FlurryTracker.logEvent("album_carmera_click", new ECFlurryParams());

            // i13n
            FlurryTracker.logEvent("camera_view_classic",
                    new ECFlurryParams()
                            .withScreen(YI13NTracker.camera)
                            .withLoginStatus()
                            .withBcookie()
            );

        } else {

            // A stored photo goes straight to cropping from its file path.
            ECImageSearchCropActivity.startCrop(getParentFragment(), Uri.fromFile(new File(albumPhoto.path)));
        }

    }

    @Override
    protected void logScreen() {
        FlurryTracker.logEvent("album_view_classic",
                new ECFlurryParams()
                        .withScreen(YI13NTracker.album)
                        .withLoginStatus()
                        .withBcookie()
        );
    }

    // starts the camera now, or once camera permission is granted
    private void takePhotoByCamera() {
        // The launch is kept as a runnable so the same code serves the immediate path below and
        // the deferred path in onRequestPermissionsResult.
        mPendingRunOnGrantCameraPermission = new Runnable() {
            @Override
            public void run() {
                Intent captureIntent = CameraHelper.createCaptureIntent(getActivity());
                getParentFragment().startActivityForResult(captureIntent, 9991);
            }
        };

        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Requested on this fragment with code 5, so the answer comes to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 5);

        } else {
            mPendingRunOnGrantCameraPermission.run();
            mPendingRunOnGrantCameraPermission = null;
        }
    }

    private void performImageSearch(final Intent intent) {
        View view = getView();
        if (view != null) {
            // Posting defers the fragment push until after the current result callback returns; if
            // the view is already gone, the search is dropped.
            view.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    // Only an ECStoreActivity host can push the result fragment; any other host
                    // ignores the result.
                    if (activity instanceof ECStoreActivity) {

                        // The store id is added only when the intent already carries extras, so a
                        // result without extras builds the fragment from null.
                        if (intent.getExtras() != null && !TextUtils.isEmpty(mStoreId)) {
                            intent.putExtra("storeId", mStoreId);
                        }
                        ECImageSearchResultFragment fragment = ECImageSearchResultFragment.newInstance(intent.getExtras());

                        ECStoreActivity ecActivity = (ECStoreActivity) activity;
                        ecActivity.pushFragment(fragment,
                                R.anim.ec_abc_slide_in_right,
                                R.anim.ec_abc_slide_out_left);
                    }
                }
            });
        }
    }

}
