/*
 * Lets the user pick a search region on a photo and sends that region to an image-search backend.
 * A background task decodes the photo, sized to fit the GL texture limit and turned by its EXIF
 * rotation, and hands it to CropImageView with a default and a minimum crop area. The photo is
 * then uploaded, scaled so its longer side is at most 600 pixels, unless an image URL was passed
 * in. On confirm, a second task maps the crop rectangle into upload-image pixels and waits on a
 * latch until the photo upload has ended. It then posts the URL and region. Tasks hold the
 * fragment weakly and deliver results on the main thread only while isValid() holds; outcomes go
 * to a weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECUpdateImageSearchCropAreaResult;
import com.yahoo.mobile.client.android.ecstore.models.ECUploadImageSearchPhotoResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.CropImageView;
import com.yahoo.mobile.client.android.ecstore.ui.ECImageSearchCropActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class ECImageSearchCropFragment extends Fragment {

    // fallback and upper bound for the max texture size
    private static final int SIZE_DEFAULT = 2048;
    /**
     * Even when the GL driver reports a larger texture size, decoded bitmaps are sampled down
     * until both sides are at most this value.
     */
    private static final int SIZE_LIMIT   = 4096;

    // upload image max width/height
    private static final int UPLOAD_IMAGE_MAX_DIMENSION = 600;

    // crop area min width/height
    private static final int CROP_AREA_MIN_SIZE = 1;

    // skip extra upload image step, use image direct
    String mUploadImageUrl;

    /**
     * Released exactly once, either at once when an image URL was passed in or after the photo
     * upload ends, with mUploadImageUrl set on success. The crop area task waits on it in the background
     * so confirm can be tapped before the photo upload finishes.
     */
    final CountDownLatch mWaitForUploadPhotoLock = new CountDownLatch(1);

    // is uploading crop area, user input locked
    private boolean mUploadingCropArea;

    /**
     * Held weakly, so the caller must keep the listener alive itself. Every notification checks
     * both the reference and its referent and drops the event if either is null.
     */
    WeakReference<OnCropImageEventListener> mOnCropImageEventListenerRef;

    /**
     * Read from the arguments in onCreate; a null value is reported as a crop error in
     * onActivityCreated and the loading view stays up.
     */
    private Uri mCropPhotoUri;

    /**
     * Given in upload-image pixels; onCropPhotoLoaded maps it into rotated-bitmap space through
     * the inverse upload scale.
     */
    private RectF mDefaultCropArea;

    /**
     * Owned by this fragment and shown by mCropImageView; the photo upload task reads the same
     * bitmap on a background thread, which is why onDestroy only recycles it once that task has
     * finished.
     */
    private CropImageView.RotatedBitmap mRotatedBitmap;

    private int mUploadImageWidth;

    private int mUploadImageHeight;

    /**
     * (uploadWidth - 1) / rotatedWidth rather than uploadWidth / rotatedWidth, so a crop edge at
     * the bitmap's right border maps to the last upload pixel: rotated width 1200 and upload width
     * 600 give 599/1200, and a right edge of 1200 maps to 599.
     */
    private float mUploadImageCropAreaScaleRatio;

    /**
     * Stays as an empty rectangle at the origin when no default crop area was supplied.
     */
    private final RectF mScaledDefaultCropArea = new RectF();

    // in bitmap space
    private final RectF mLimitCropArea = new RectF();

    /**
     * The three task fields are kept only so onDestroy can cancel whatever is still running.
     */
    private LoadBitmapTask mLoadBitmapTask;

    private ScaleAndUploadPhotoTask mScaleAndUploadPhotoTask;

    private ScaleAndUploadCropAreaTask mScaleAndUploadCropAreaTask;

    private CropImageView mCropImageView;

    /**
     * Only set after the bitmap is loaded; uploadCropArea reads its cropRect, which is safe
     * because confirm stays disabled until the loading view is hidden in onCropPhotoLoaded.
     */
    private CropImageView.CropAreaController mCropAreaController;

    View mCropImageReminderView;

    /**
     * Measured once in onCreateView and used as the slide distance for the reminder animation.
     */
    private int mReminderViewHeight;

    /**
     * The reminder's target state, not its current on-screen state; the animation end callback
     * reads it to decide whether to hide the view.
     */
    boolean mCropReminderVisible;

    private View mLoadingView;

    private View mConfirmButton;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * arrives through newInstance's arguments.
     */
    public ECImageSearchCropFragment() {
    }

    /**
     * The URI, URL and crop area go into the arguments bundle, but the listener is only set on
     * this instance, so a fragment recreated by the system has no listener until
     * setOnCropImageEventListener is called again.
     */
    public static ECImageSearchCropFragment newInstance(Uri cropPhotoUri, String uploadImageUrl,
                                                        RectF cropArea, OnCropImageEventListener listener) {
        ECImageSearchCropFragment fragment = new ECImageSearchCropFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("originPhotoUri", cropPhotoUri);
        arguments.putString("imageUrl", uploadImageUrl);
        arguments.putParcelable("cropArea", cropArea);
        fragment.setArguments(arguments);
        fragment.setOnCropImageEventListener(listener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which holds when the fragment is built through
        // newInstance.
        mCropPhotoUri = getArguments().getParcelable("originPhotoUri");
        mUploadImageUrl = getArguments().getString("imageUrl");
        mDefaultCropArea = getArguments().getParcelable("cropArea");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ec_image_search_crop_fragment, container, false);

        // The loading overlay is inflated from its stub and starts hidden; setLoadingVisible and
        // uploadCropArea toggle it.
        mLoadingView = ViewUtils.inflateStub((ViewStub) root.findViewById(android.R.id.progress), View.GONE, false);
        mCropImageReminderView = root.findViewById(R.id.crop_image_reminder);
        // Measuring at the full screen width with an unspecified height gives the reminder's
        // natural height before any layout pass, so the slide-in offset is known before it is
        // first shown.
        mCropImageReminderView.measure(
                MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mReminderViewHeight = mCropImageReminderView.getMeasuredHeight();

        mCropImageView = (CropImageView) root.findViewById(R.id.crop_image);
        // Any touch on the image dismisses the reminder; returning false leaves the event to
        // CropImageView so cropping gestures still work.
        mCropImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setCropReminderVisible(false, 0);
                return false;
            }
        });

        root.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCropImageEventListenerRef != null) {
                    OnCropImageEventListener listener = mOnCropImageEventListenerRef.get();
                    if (listener != null) {
                        listener.onCropCancel();
                    }
                }

                // flurry
                FlurryTracker.logEvent("crop_cancel_click", new ECFlurryParams());
            }
        });

        mConfirmButton = root.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtils filters rapid repeat taps; uploadCropArea also ignores calls
                // while an upload is in flight.
                if (!FastClickUtils.isFastClick()) {
                    setCropReminderVisible(false, 0);
                    uploadCropArea();

                    // flurry
                    FlurryTracker.logEvent("crop_confirm_click", new ECFlurryParams());
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the overlay, disables confirm and locks touch until onCropPhotoLoaded hides it
        // again.
        setLoadingVisible(true);
        if (mCropPhotoUri != null) {
            mLoadBitmapTask = new LoadBitmapTask(mCropPhotoUri, this);
            //noinspection unchecked
            mLoadBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            notifyCropError(new IllegalArgumentException("crop photo uri is null"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logs only when the fragment is marked visible to the user; onHiddenChanged covers it
        // being shown again later.
        if (getUserVisibleHint()) {
            logScreen();
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled only if the photo upload task never started or has finished,
        // because a running task may still be scaling or sending it; otherwise the reference is
        // just dropped.
        if (mRotatedBitmap != null) {
            if (mRotatedBitmap.bitmap != null
                    && (mScaleAndUploadPhotoTask == null
                    || mScaleAndUploadPhotoTask.getStatus() == AsyncTask.Status.FINISHED)) {
                mRotatedBitmap.bitmap.recycle();
                mRotatedBitmap.bitmap = null;
            }
            mRotatedBitmap = null;
        }

        // cancel(true) interrupts the worker thread, so a crop area task blocked on the upload
        // latch leaves through its InterruptedException branch; cancelled tasks do not run
        // onPostExecute.
        if (mLoadBitmapTask != null) {
            mLoadBitmapTask.cancel(true);
            mLoadBitmapTask = null;
        }

        if (mScaleAndUploadPhotoTask != null) {
            mScaleAndUploadPhotoTask.cancel(true);
            mScaleAndUploadPhotoTask = null;
        }

        if (mScaleAndUploadCropAreaTask != null) {
            mScaleAndUploadCropAreaTask.cancel(true);
            mScaleAndUploadCropAreaTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            logScreen();
        }
    }

    /**
     * True only while the fragment is added, not detached or being removed, and its activity
     * exists, is not finishing and is not destroyed. Every task checks it before touching the
     * fragment.
     */
    public boolean isValid() {
        Activity activity = getActivity();
        boolean destroyed = false;

        if (activity instanceof ECImageSearchCropActivity) {
            ECImageSearchCropActivity imageSearchCropActivity = (ECImageSearchCropActivity) activity;
            // not call isDestroyed() on API < 17
            destroyed = Build.VERSION.SDK_INT >= 17
                    ? imageSearchCropActivity.isDestroyed() || imageSearchCropActivity.destroyed
                    : imageSearchCropActivity.destroyed;
        }

        return !(activity == null
                || activity.isFinishing()
                || destroyed
                || !isAdded()
                || isDetached()
                || isRemoving());
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnCropImageEventListener(OnCropImageEventListener listener) {
        mOnCropImageEventListenerRef = new WeakReference<>(listener);
    }

    /**
     * Called from onStart when the user-visible hint is set and from onHiddenChanged when the
     * fragment is shown.
     */
    private void logScreen() {
        // flurry
        ECFlurryParams flurryParams = new ECFlurryParams()
                .withScreen(YI13NTracker.crop)
                .withLoginStatus()
                .withBcookie();
        FlurryTracker.logEvent("crop_view_classic", flurryParams);
    }

    /**
     * Runs on the main thread from LoadBitmapTask.onPostExecute. Both a thrown error and a null
     * bitmap (the decoder returned nothing) are reported through notifyCropError, and the loading
     * view stays up in either case.
     */
    final void onCropPhotoLoaded(Throwable error, CropImageView.RotatedBitmap rotatedBitmap) {
        if (error != null) {
            notifyCropError(error);
        } else if (rotatedBitmap == null) {
            notifyCropError(new IOException("can't load crop image"));
        } else {
            mRotatedBitmap = rotatedBitmap;

            int rotatedWidth = mRotatedBitmap.getRotatedWidth();
            int rotatedHeight = mRotatedBitmap.getRotatedHeight();
            mUploadImageWidth = rotatedWidth;
            mUploadImageHeight = rotatedHeight;

            // Caps the longer side at 600 and scales the other side by the same factor: 1200x800
            // becomes 600x400, 800x1600 becomes 300x600, and a 700x700 square takes this first
            // branch and becomes 600x600. An image of 600 or less on both sides keeps its size.
            if (rotatedWidth >= rotatedHeight && rotatedWidth > UPLOAD_IMAGE_MAX_DIMENSION) {
                mUploadImageWidth = UPLOAD_IMAGE_MAX_DIMENSION;
                mUploadImageHeight = Math.round((float) (mUploadImageHeight * mUploadImageWidth) / rotatedWidth);
            } else if (rotatedHeight > rotatedWidth && rotatedHeight > UPLOAD_IMAGE_MAX_DIMENSION) {
                mUploadImageHeight = UPLOAD_IMAGE_MAX_DIMENSION;
                mUploadImageWidth = Math.round((float) (mUploadImageWidth * mUploadImageHeight) / rotatedHeight);
            }

            // scale ratio
            float uploadImageScaleRation = (float) mUploadImageWidth / rotatedWidth;
            // Example: rotated width 1200 and upload width 600 give an image ratio of 0.5 and a
            // crop ratio of 599/1200, about 0.4992.
            mUploadImageCropAreaScaleRatio = (float) (mUploadImageWidth - 1) / rotatedWidth;

            // scaleMatrix maps rotated-bitmap space to upload space; its inverse maps the other
            // way, for the rectangles CropImageView expects in bitmap space.
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(uploadImageScaleRation, uploadImageScaleRation);
            Matrix inverseMatrix = new Matrix();
            scaleMatrix.invert(inverseMatrix);
            // A 1x1 rectangle in upload pixels becomes the minimum crop size in bitmap space; with
            // a ratio of 0.5 that is 2x2 bitmap pixels.
            inverseMatrix.mapRect(mLimitCropArea, new RectF(0, 0, 1, 1));
            if (mDefaultCropArea != null) {
                // The argument is copied into a new RectF before mapping, and the result goes into
                // mScaledDefaultCropArea.
                inverseMatrix.mapRect(mScaledDefaultCropArea, new RectF(mDefaultCropArea));
            }

            // With no URL the photo must be uploaded first; with a URL already known, the latch is
            // released at once so a confirm never waits.
            if (mUploadImageUrl == null) {
                mScaleAndUploadPhotoTask = new ScaleAndUploadPhotoTask(this, mRotatedBitmap, uploadImageScaleRation);
                //noinspection unchecked
                mScaleAndUploadPhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mWaitForUploadPhotoLock.countDown();
            }

            // The view receives the bitmap together with the default and minimum crop areas, both
            // in rotated-bitmap space.
            mCropImageView.setRotatedBitmap(mRotatedBitmap, true, mScaledDefaultCropArea, mLimitCropArea);
            mCropImageView.centerImage();
            mCropImageView.invalidate();
            mCropAreaController = mCropImageView.getCropArea();
            mCropAreaController.autoFit = true;

            // Hiding the overlay re-enables confirm and unlocks touch; the reminder slides in
            // after a 300 ms delay.
            setLoadingVisible(false);
            setCropReminderVisible(true, 300);
        }
    }

    /**
     * The latch is released on both paths, so a crop area task already waiting always wakes; on
     * failure it finds mUploadImageUrl null and returns no result. Because the URL is written
     * before countDown, the waiting background thread sees it after await returns.
     */
    final void onUploadPhotoCompleted(ECUploadImageSearchPhotoResult uploadImageSearchPhotoResult) {
        if (uploadImageSearchPhotoResult != null) {
            // set the url before releasing the waiting crop area upload
            mUploadImageUrl = uploadImageSearchPhotoResult.url;
            mWaitForUploadPhotoLock.countDown();
        } else {
            mWaitForUploadPhotoLock.countDown();
            notifyCropError(new IOException("can't upload search image, please try again later"));
        }
    }

    final void onUploadCropAreaCompleted(ECUpdateImageSearchCropAreaResult updateImageSearchCropAreaResult,
                                         RectF scaledCropArea, String roi) {
        // The flag and overlay are reset on success and failure alike, so the user can confirm
        // again after an error.
        mUploadingCropArea = false;
        setLoadingVisible(false);

        if (updateImageSearchCropAreaResult != null) {
            if (mOnCropImageEventListenerRef != null) {
                OnCropImageEventListener listener = mOnCropImageEventListenerRef.get();
                if (listener != null) {
                    // The crop area passed on is the unrounded rectangle in upload-image pixels,
                    // while roi carries the rounded and clamped values that were actually sent.
                    listener.onCropConfirmed(updateImageSearchCropAreaResult.id, mUploadImageUrl,
                            scaledCropArea, roi);
                }
            }
        } else {
            notifyCropError(new IOException("can't upload crop area, please try again later"));
        }
    }

    /**
     * Overlay visibility, confirm enablement and touch lock always change together here.
     */
    private void setLoadingVisible(boolean visible) {
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mConfirmButton.setEnabled(!visible);
        mCropImageView.touchLocked = visible;
    }

    final void setCropReminderVisible(boolean visible, int delay) {
        // Calls that do not change the state do nothing. Showing slides the view from -height to
        // 0; hiding slides it from 0 to -height.
        if (mCropReminderVisible != visible) {
            mCropReminderVisible = visible;

            int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            float startTranslationY = visible ? -mReminderViewHeight : 0;
            float endTranslationY = visible ? 0 : -mReminderViewHeight;
            // The start position is set immediately, so a new animation always begins from the
            // full start offset rather than from wherever a running one had reached.
            mCropImageReminderView.setTranslationY(startTranslationY);
            mCropImageReminderView.animate().translationY(endTranslationY)
                    .setStartDelay(delay)
                    .setDuration(duration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The view may be GONE from an earlier hide, so it is made visible as
                            // soon as any slide starts.
                            mCropImageReminderView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reads the field rather than the value captured at start, so if the
                            // reminder was shown again while hiding, the view is left visible.
                            if (!mCropReminderVisible) {
                                mCropImageReminderView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    /**
     * Errors are silently dropped when no listener is set or it has been collected.
     */
    private void notifyCropError(Throwable error) {
        if (mOnCropImageEventListenerRef != null) {
            OnCropImageEventListener listener = mOnCropImageEventListenerRef.get();
            if (listener != null) {
                listener.onCropFailed(error);
            }
        }
    }

    /**
     * The guard makes repeat calls no-ops until onUploadCropAreaCompleted clears the flag. The
     * three UI changes match setLoadingVisible(true).
     */
    final void uploadCropArea() {
        if (!mUploadingCropArea) {
            mUploadingCropArea = true;
            mLoadingView.setVisibility(View.VISIBLE);
            mConfirmButton.setEnabled(false);
            mCropImageView.touchLocked = true;

            // The float crop rectangle, in rotated-bitmap space, is truncated to whole pixels
            // before scaling.
            Rect cropRect = new Rect((int) mCropAreaController.cropRect.left,
                                     (int) mCropAreaController.cropRect.top,
                                     (int) mCropAreaController.cropRect.right,
                                     (int) mCropAreaController.cropRect.bottom);
            // Values are copied into locals and passed to the task, which then reads only the
            // latch and mUploadImageUrl from the fragment.
            float scaleRatio = mUploadImageCropAreaScaleRatio;
            int uploadImageWidth = mUploadImageWidth;
            int uploadImageHeight = mUploadImageHeight;

            mScaleAndUploadCropAreaTask = new ScaleAndUploadCropAreaTask(this,
                    cropRect, scaleRatio, uploadImageWidth, uploadImageHeight);
            //noinspection unchecked
            mScaleAndUploadCropAreaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Decodes the photo off the main thread and returns any caught error; the decoded
     * RotatedBitmap is kept in a field and handed over in onPostExecute.
     */
    private static class LoadBitmapTask extends AsyncTask<Void, Void, Throwable> {

        private final WeakReference<ECImageSearchCropFragment> fragmentRef;

        private final Uri photoUri;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        private CropImageView.RotatedBitmap rotatedBitmap;

        public LoadBitmapTask(Uri photoUri, ECImageSearchCropFragment fragment) {
            this.photoUri = photoUri;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Throwable doInBackground(Void... params) {
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Throwable error) {
            ECImageSearchCropFragment fragment = fragmentRef.get();
            // If the fragment was collected or is no longer valid, the result is discarded.
            if (fragment != null && fragment.isValid()) {
                fragment.onCropPhotoLoaded(error, rotatedBitmap);
            }
        }

        private Throwable loadBitmap() {
            Throwable error = null;
            InputStream photoIs = null;

            ECImageSearchCropFragment fragment = fragmentRef.get();
            // Checked before doing any work, since the activity is needed as the Context for the
            // content resolver.
            if (fragment == null || !fragment.isValid()) {
                return new IllegalStateException("fragment is not valid");
            }

            Context context = fragment.getActivity();

            // The EXIF orientation is read from the URI's path as a file; any failure to read it
            // yields 0 degrees.
            int orientation = readExifRotation(new File(photoUri.getPath()));

            int maxTextureSize = SIZE_DEFAULT;
            int[] maxSize = new int[1];
            // If the query leaves the value at 0, 2048 is used; a reported 8192 is capped to 4096.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            if (maxSize[0] != 0) {
                maxTextureSize = Math.min(maxSize[0], SIZE_LIMIT);
            }

            try {
                photoIs = context.getContentResolver().openInputStream(photoUri);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds pass opens and closes its own stream, because decoding bounds
                // consumes the stream.
                options.inSampleSize = calculateSampleSize(context, photoUri, maxTextureSize);
                // A null return leaves rotatedBitmap null with no error, which onCropPhotoLoaded
                // reports as an IOException.
                Bitmap bitmap = BitmapFactory.decodeStream(photoIs, null, options);

                if (bitmap != null) {
                    rotatedBitmap = new CropImageView.RotatedBitmap(bitmap, orientation);
                }
            } catch (IOException e) {
                error = e;
            } catch (OutOfMemoryError e) {
                error = e;
            } finally {
                if (photoIs != null) {
                    try {
                        photoIs.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }

            return error;
        }

        /**
         * Only the three rotation tags are mapped to degrees; normal, flipped, transposed, missing
         * or unreadable orientations give 0.
         */
        private static int readExifRotation(File file) {
            int rotation = 0;

            try {
                ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270; break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return rotation;
        }

        /**
         * Returns the smallest power of two that brings both sides within maxTextureSize. Example:
         * 6000x4000 with a 4096 limit fails at 1 (6000 > 4096) and stops at 2 (3000x2000). Opening
         * the stream can throw FileNotFoundException, which loadBitmap catches as an IOException.
         */
        private static int calculateSampleSize(Context context, Uri uri, int maxTextureSize)
                throws FileNotFoundException {
            int sampleSize = 1;
            BitmapFactory.Options options;

            InputStream photoIs = null;
            options = new BitmapFactory.Options();
            // Only dimensions are decoded here, so no pixel memory is allocated; a failed decode
            // sets both sizes to -1 and the loop below returns 1.
            options.inJustDecodeBounds = true;
            try {
                photoIs = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(photoIs, null, options);
            } finally {
                if (photoIs != null) {
                    try {
                        photoIs.close();
                    } catch(IOException e) {
                        // ignored
                    }
                }
            }

            // Integer division is used for the check, matching the whole-number sample sizes the
            // decoder applies.
            while (options.outHeight / sampleSize > maxTextureSize
                    || options.outWidth / sampleSize > maxTextureSize) {
                sampleSize <<= 1;
            }

            return sampleSize;
        }
    }

    /**
     * scale photo and then upload scaled photo
     */
    private static class ScaleAndUploadPhotoTask extends YQLAsyncTask<Void, Void, ECUploadImageSearchPhotoResult> {

        /**
         * Weak, so a running upload does not keep a destroyed fragment in memory.
         */
        private final WeakReference<ECImageSearchCropFragment> fragmentRef;

        /**
         * The same bitmap the fragment displays; it is only read here, never recycled.
         */
        private final CropImageView.RotatedBitmap rotatedBitmap;

        /**
         * Upload width divided by rotated width; 1 when the image already fits within 600 pixels.
         */
        private final float scaleRatio;

        public ScaleAndUploadPhotoTask(ECImageSearchCropFragment fragment,
                                       CropImageView.RotatedBitmap rotatedBitmap,
                                       float scaleRatio) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.rotatedBitmap = rotatedBitmap;
            this.scaleRatio = scaleRatio;
        }

        @Override
        protected ECUploadImageSearchPhotoResult doInBackground(Void... params) {
            return scaleAndUploadPhoto();
        }

        @Override
        protected void onPostExecute(ECUploadImageSearchPhotoResult result) {
            ECImageSearchCropFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.onUploadPhotoCompleted(result);
            }
        }

        /**
         * Applies the EXIF rotation and the upload scale in one createBitmap call, so only one
         * extra bitmap is allocated. Example: a 1600x1200 bitmap with a rotation of 90 and ratio
         * 0.5 becomes 600x800.
         */
        private ECUploadImageSearchPhotoResult scaleAndUploadPhoto() {
            ECUploadImageSearchPhotoResult result = null;
            Bitmap scaledBitmap = null;

            try {
                // scale photo
                Bitmap originalBitmap = rotatedBitmap.bitmap;
                // Copied so that postConcat does not change the matrix held by RotatedBitmap.
                Matrix rotationMatrix = new Matrix(rotatedBitmap.getRotationMatrix());
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(scaleRatio, scaleRatio);
                rotationMatrix.postConcat(scaleMatrix);
                // The matrix is identity only when the rotation is 0 and the ratio is 1; then no
                // copy is made.
                if (!rotationMatrix.isIdentity()) {
                    scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalBitmap.getWidth(), originalBitmap.getHeight(),
                            rotationMatrix, true);
                }

                // upload the original bitmap when no transform is needed
                result = client.uploadImageSearchPhoto(scaledBitmap != null ? scaledBitmap : originalBitmap);
            } catch (OutOfMemoryError e) {
                // An out-of-memory error leaves result null, which onUploadPhotoCompleted treats
                // as a failed upload.
                e.printStackTrace();
            } finally {
                // Only the temporary scaled copy is recycled; the original still belongs to the
                // fragment and the view.
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
            }

            return result;
        }

    }

    /**
     * Maps the chosen crop rectangle into upload-image pixels, waits for the photo upload, then
     * sends the URL and region. The mapped rectangle and roi are kept in fields for onPostExecute.
     */
    private static class ScaleAndUploadCropAreaTask extends YQLAsyncTask<Void, Void, ECUpdateImageSearchCropAreaResult> {

        private final WeakReference<ECImageSearchCropFragment> fragmentRef;

        /**
         * In rotated-bitmap pixels, already truncated to integers by uploadCropArea.
         */
        private final Rect cropArea;

        private final float scaleRatio;

        private final int uploadImageWidth;

        private final int uploadImageHeight;

        /**
         * Filled in doInBackground even when no request is sent, and passed to the fragment in
         * onPostExecute.
         */
        private final RectF scaledCropArea = new RectF();

        /**
         * Stays null when the task returns before building the region string.
         */
        private String roi;

        public ScaleAndUploadCropAreaTask(ECImageSearchCropFragment fragment,
                                          Rect cropArea,
                                          float scaleRatio,
                                          int uploadImageWidth,
                                          int uploadImageHeight) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.cropArea = cropArea;
            this.scaleRatio = scaleRatio;
            this.uploadImageWidth = uploadImageWidth;
            this.uploadImageHeight = uploadImageHeight;
        }

        @Override
        protected ECUpdateImageSearchCropAreaResult doInBackground(Void... params) {
            return scaleAndUploadCropArea();
        }

        @Override
        protected void onPostExecute(ECUpdateImageSearchCropAreaResult result) {
            ECImageSearchCropFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.onUploadCropAreaCompleted(result, scaledCropArea, roi);
            }
        }

        /**
         * Returns null when the fragment is gone, the wait is interrupted, the photo upload failed
         * or the request gets no response.
         */
        private ECUpdateImageSearchCropAreaResult scaleAndUploadCropArea() {
            ECUpdateImageSearchCropAreaResult result = null;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleRatio, scaleRatio);
            // Example: a crop of (100, 200, 1200, 800) with ratio 599/1200 maps to about (49.92,
            // 99.83, 599.0, 399.33).
            scaleMatrix.mapRect(scaledCropArea, new RectF(cropArea));

            ECImageSearchCropFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {

                // waiting for photo uploaded
                try {
                    // Blocks this background thread until the photo upload ends. An interrupt
                    // ends the wait early and no request is sent.
                    fragment.mWaitForUploadPhotoLock.await();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the cancellation visible to the thread
                    // pool after this task returns.
                    Thread.currentThread().interrupt();
                    return null;
                }

                // A null URL after the latch opens means the photo upload failed; that failure has
                // already been reported to the listener.
                if (fragment.mUploadImageUrl == null) {
                    return null;
                }

                Rect scaledCropAreaRect = new Rect();
                // Rounding to the nearest pixel turns the example above into (50, 100, 599, 399).
                scaledCropAreaRect.left = Math.round(scaledCropArea.left);
                scaledCropAreaRect.top = Math.round(scaledCropArea.top);
                scaledCropAreaRect.right = Math.round(scaledCropArea.right);
                scaledCropAreaRect.bottom = Math.round(scaledCropArea.bottom);

                // Right and bottom are kept within the last pixel of the upload image: with a
                // width of 600 a right edge is at most 599.
                if (scaledCropAreaRect.right >= uploadImageWidth) {
                    scaledCropAreaRect.right = uploadImageWidth - 1;
                }
                if (scaledCropAreaRect.bottom >= uploadImageHeight) {
                    scaledCropAreaRect.bottom = uploadImageHeight - 1;
                }

                // Written as left.top_right.bottom, for example "50.100_599.399".
                roi = scaledCropAreaRect.left + "."
                        + scaledCropAreaRect.top + "_"
                        + scaledCropAreaRect.right + "."
                        + scaledCropAreaRect.bottom;

                // A JSON object with the image URL and region is wrapped in a values clause for
                // the data field, URI-encoded as a whole and appended to
                // ECStoreClient.imagesInsert, then sent as a POST.
                String url = fragment.mUploadImageUrl;
                String urlEncodeValue = "data";
                String data = "{\"url\":\"" + url + "\", \"roi\":\"" + roi + "\"}";
                data = " (" + urlEncodeValue + ") values ('" + data + "')";
                data = Uri.encode(data);
                url = ECStoreClient.imagesInsert + data;
                String response = client.executeRequest(url, ECStoreClient.QUERY_TYPE.BASE, "POST");
                // A null response gives a null result, which onUploadCropAreaCompleted reports as
                // a failed crop area upload.
                result = response == null ? null : ECUpdateImageSearchCropAreaResult.parse(response);
            }

            return result;
        }

    }

    /**
     * Every callback is invoked on the main thread, from a click handler, a lifecycle method or a
     * task's onPostExecute.
     */
    public interface OnCropImageEventListener {
        /**
         * photoId is the id from the crop area response; cropArea is in upload-image pixels before
         * rounding, and roi is the rounded, clamped string that was sent.
         */
        void onCropConfirmed(String photoId, String imageUrl, RectF cropArea, String roi);

        void onCropFailed(Throwable error);

        void onCropCancel();
    }

}
