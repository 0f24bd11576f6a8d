package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProfileInfo;
import com.yahoo.mobile.client.android.ecstore.models.ECUserInfo;
import com.yahoo.mobile.client.android.ecstore.models.ECUserPhotoUploadResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECCategoryEditorActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.camera.CameraHelper;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ECMyAccountFragment extends ECBaseTabContainerFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, OnClickListener, ECUpdateProfilePhotoFragment$OnTakePhotoListener {
    private static final String TAG = "ECMyAccountFragment";
    /**
     * Set by UpdateUserProfileTask after a successful upload; while true, updateAccountInfo
     * reloads the profile on every call and leaves the photo views alone, so the just-uploaded
     * bitmap is not replaced by the account's older image URI.
     */
    boolean mForceUpdateAccountPhoto = false;
    /**
     * When true, the reward point line is shown and the in-layout logout button is hidden; when
     * false, the reverse. showProfileInfo also fills in the points only while this is true.
     */
    private Boolean mRewardPointReady = true;
    private Button mLogOut;

    private TextView mRewardPoint;
    private UpdateUserProfileTask mUpdateUserProfileTask;

    /*
     * For XMAS Test(Bucket)
     */
    private AnimatorSet mFlipAnimatorSet;
    /**
     * Bell drawable whose layers 0 and 1 are RotateDrawables; stays null when the bell ImageView
     * does not hold a LayerDrawable.
     */
    LayerDrawable mBellIcon;
    /**
     * Current RotateDrawable level for the bell swing, within the drawable's 0 to 10000 range;
     * 5000 is the middle of the rotation range and the rest position.
     */
    int level = 5000;
    /**
     * Level step added on each animation frame; its sign flips at each end of the range so the
     * bell swings back and forth.
     */
    int offset = 1500;

    // Screen Information
    IAccount mAccount;
    OnMyAccountFragmentListener mListener;
    ECUserInfo userInfo;
    TextView mTvUserName;
    TextView mTvUserEmail;
    URIImageView ivPhoto;
    /** view photo background image */
    URIImageView ivBackground;

    TextView mFavoriteBubble;
    TextView mEcouponBubble;

    AccountManager accountManager;
    boolean signedIn;
    /**
     * Holds the GetUserInfoTask started by GetProfileTask after a successful photo check;
     * cancelled in onDestroy.
     */
    AsyncTask<Void, Void, Boolean> mTask;
    private GetProfileTask mGetProfileTask;
    View btEcoupon;
    View btFavoriteItems;
    View btMyVoucher;
    View btRecentBrowsed;
    View btNotification;
    View btEditCategories;
    View btQueryOrder;
    private TextView notificationText;
    TextView mNotification;

    /**
     * Null or cancelled means no profile-info request is running; GetProfileInfoTask clears it in
     * onPostExecute so updateProfileInfo can start a new one.
     */
    GetProfileInfoTask mGetProfileInfoTask;

    private ECProfileInfo mProfileInfo;
    private ImageView mStarView;
    private int mLightBlueColor;

    // For logout myAccount or not
    private TextView mMyAccountLogout;
    /**
     * Camera launch deferred until both runtime permissions are granted; run and cleared either at
     * once or in onRequestPermissionsResult, and dropped there if any permission is refused.
     */
    private Runnable mPendingRunOnGrantCameraForAvatar;

    public static ECMyAccountFragment newInstance(String param1, String param2) {
        ECMyAccountFragment fragment = new ECMyAccountFragment();
        return fragment;
    }

    /**
     * The container id is set in the constructor so it is already in place before any lifecycle
     * callback of the base tab container runs.
     */
    public ECMyAccountFragment() {
        mBaseContainerId = R.id.mainContent;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnMyAccountFragmentListener; logout requests from
            // the button and the menu go through it. Any other host makes attaching fail with a
            // ClassCastException that names the activity.
            mListener = (OnMyAccountFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentInteractionListener");
        }

        mBaseTitle = activity.getResources().getString(R.string.header_title_my_account);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        accountManager = ECStoreApplication.getAccountManager();
        // Theme color fetched once here and used by updateAccountInfo as the plain background
        // behind the default profile picture.
        mLightBlueColor = ResourceUtils.getCategoryColor(getActivity(),
                null,
                ResourceUtils.CategoryColorType.COLOR_THEME,
                false);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // inflate and return the layout view

        View rootView;

        // The bucket test chooses between two layouts; later code uses BucketUtils.isXmasTest()
        // again to decide on the star animation, the background photo and the name prefix.
        if (BucketUtils.isXmasTest()) {
            rootView = inflater.inflate(R.layout.fragment_my_account_xmas, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        }

        btNotification = findViewById(rootView, R.id.view_bt_notification);
        notificationText = (TextView) findViewById(rootView, R.id.view_notification_text);

        ImageView view = (ImageView ) rootView.findViewById(R.id.iv_bell);
        // The bell only animates if the layout gives a LayerDrawable; both rotate layers start at
        // level 5000 so the bell rests in the middle of its swing.
        if (view.getDrawable() instanceof LayerDrawable) {
            mBellIcon = (LayerDrawable) view.getDrawable();
            RotateDrawable bellTop = (RotateDrawable) mBellIcon.getDrawable(0);
            bellTop.setLevel(5000);
            RotateDrawable bellBottom = (RotateDrawable) mBellIcon.getDrawable(1);
            bellBottom.setLevel(5000);
        }
        btNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // FastClickUtils drops a tap that follows another too closely, so one quick double
                // tap does not push the same child fragment twice.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // start notification list fragment.
                ECNotificationListFragment fragment = ECNotificationListFragment.newInstance();
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.right_in, R.anim.left_out);
                }

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "notification", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "notifications"));
            }
        });

        btEditCategories = findViewById(rootView, R.id.view_bt_edit_cat);
        btEditCategories.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ECCategoryEditorActivity.class);
                // The result of the category editor is delivered to the activity, not to this
                // fragment, because startActivityForResult is called on getActivity().
                getActivity().startActivityForResult(intent, 9997);

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "cat_preferences", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "cat_preferences"));
            }
        });

        btQueryOrder = findViewById(rootView, R.id.view_bt_query_order);
        btQueryOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                // Temporary users can see the entry but a tap does nothing; the same rule guards
                // the e-coupon entry, the photo dialog and logout.
                if (PreferenceUtils.isTemporaryUser()) {
                    return;
                }

                //start order list fragment.
                ECOrderListFragment fragment = ECOrderListFragment.newInstance();
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.right_in, R.anim.left_out);
                }

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "order_inquiry", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "order_inquiry"));
            }
        });

        btFavoriteItems = findViewById(rootView, R.id.view_bt_favorite_items);
        btFavoriteItems.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                ECProductCollectionFragment fragment = ECProductCollectionFragment.newInstance();
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.right_in, R.anim.left_out);
                }

                // An empty bubble is logged as "0", so the second tracker gets for example
                // "favorite_0", while the first tracker receives the raw bubble text, which may be
                // empty.
                String fav = TextUtils.isEmpty(mFavoriteBubble.getText()) ? "0" : mFavoriteBubble.getText().toString();

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "favorite_items", null, null, null, 0, 0, null, mFavoriteBubble.getText().toString()));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "favorite_items")
                        .putIfNotEmpty("num", "favorite_" + fav));
            }
        });
        // These bubble views are looked up after the click listeners that read them are set, which
        // works because they are read only when a tap happens, after onCreateView has finished.
        mFavoriteBubble = (TextView) findViewById(rootView, R.id.tv_favorite_items_bubble);
        mEcouponBubble = (TextView) findViewById(rootView, R.id.tv_ecoupon_bubble);

        btEcoupon = findViewById(rootView, R.id.view_bt_ecoupon);
        btEcoupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                if (PreferenceUtils.isTemporaryUser()) {
                    return;
                }

                //start ecoupon list fragment.
                ECECouponsFragment fragment = ECECouponsFragment.newInstance();
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.right_in, R.anim.left_out);
                }

                String ecoupons = TextUtils.isEmpty(mEcouponBubble.getText()) ? "0" : mEcouponBubble.getText().toString();
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "e-coupons", null, null, null, 0, 0, null, mEcouponBubble.getText().toString()));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "ecoupons")
                        .putIfNotEmpty("num", "ecoupons_" + ecoupons));
            }
        });

        btMyVoucher = findViewById(rootView, R.id.view_bt_voucher);
        btMyVoucher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                //start e-voucher list fragment.
                ECMyVoucherFragment fragment = ECMyVoucherFragment.newInstance();
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.right_in, R.anim.left_out);
                }

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("account_options", "my_vouchers", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "my_vouchers"));
            }
        });
        // add NEW as red label.
        showNewFeatureLabel((TextView) btMyVoucher, getString(R.string.header_title_my_voucher));

        btRecentBrowsed = findViewById(rootView, R.id.view_bt_recent);
        btRecentBrowsed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                //start recent browsed fragment.
                ECRecentBrowsedFragment fragment = new ECRecentBrowsedFragment();
                // Unlike the other entries, this one pushes through the fragment's own
                // pushFragment rather than through ECStoreActivity.
                pushFragment(fragment, R.anim.right_in, R.anim.left_out);

                FlurryTracker.logEvent("my_options_click", new ECFlurryParams()
                        .putIfNotEmpty("link_name", "recent_history"));
            }
        });

        mTvUserName = (TextView) findViewById(rootView, R.id.tv_user_name);
        mTvUserEmail = (TextView) findViewById(rootView, R.id.tv_user_email);

        ivPhoto = (URIImageView) findViewById(rootView, R.id.iv_photo);
        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Non-temporary users get the photo source dialog with this fragment as its
                // listener, so the choice comes back through onTakePhotoByCamera or
                // onTakePhotoByAlbum. The tap is tracked for every user.
                if (!PreferenceUtils.isTemporaryUser()) {
                    ECUpdateProfilePhotoFragment fragment = ECUpdateProfilePhotoFragment.newInstance();
                    fragment.setOnTakePhotoListener(ECMyAccountFragment.this);
                    fragment.show(getChildFragmentManager(), "ECUpdateProfilePhotoFragment");
                }

                YI13NTracker.trackEvent("tap",
                        new ECEventParams("header", "change_profile_photo", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click",
                        new ECFlurryParams().putIfNotEmpty("link_name", "change_profilephoto"));
            }
        });

        /*
         * Set account photo background image
         */
        ivBackground = (URIImageView) findViewById(rootView, R.id.iv_background);

        mRewardPoint = (TextView) findViewById(rootView, R.id.tv_reward_point);

        mLogOut = (Button) findViewById(rootView, R.id.bt_logout);
        mLogOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mListener != null) {
                    if (!PreferenceUtils.isTemporaryUser()) {
                        mListener.logout();
                    }
                }
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("header", "logout", null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("my_options_click",
                        new ECFlurryParams().putIfNotEmpty("link_name",
                                "logout"));
            }
        });
        // Until showProfileInfo supplies real numbers, the reward line is formatted with two empty
        // values.
        if (mRewardPointReady) {
            mRewardPoint.setText(String.format(getActivity().getResources().getString(R.string.reward_point), "", ""));
            mLogOut.setVisibility(View.GONE);
        } else {
            mLogOut.setVisibility(View.VISIBLE);
            mRewardPoint.setVisibility(View.GONE);
        }

        mStarView = (ImageView) findViewById(rootView, R.id.iv_star);

        // The star shake only exists in the bucket layout; the set is restarted in onResume and
        // onHiddenChanged, ended in onPause and when hidden, and cancelled in onDestroy.
        if (BucketUtils.isXmasTest() && null != mStarView) {
            final int shortDelay = 60;
            final int longDelay = 120;
            mFlipAnimatorSet = ECAnimationUtils.shakeYRotationDefault(mStarView, shortDelay, longDelay);
            mFlipAnimatorSet.start();
        }

        return rootView;
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // Re-evaluates menu visibility whenever a child fragment is pushed or popped.
        switchLogoutVisible();
    }

    /**
     * Shows the logout menu only while no child fragment covers the account screen. The check is
     * skipped until onCreateOptionsMenu has set mMyAccountLogout, so before the menu exists
     * nothing changes.
     */
    private void switchLogoutVisible() {
        if (mMyAccountLogout != null) {
            if (!hasChildFragments()) {
                setHasOptionsMenu(true);
            } else {
                // hide menu on menu bar
                setHasOptionsMenu(false);
            }
        }
    }

    /* put my account on menu bar */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The logout entry uses an action view, so the click is handled on its inner text view
        // rather than through onOptionsItemSelected; it applies the same fast-click and
        // temporary-user rules as the in-layout logout button.
        inflater.inflate(R.menu.my_account, menu);
        MenuItem item = menu.findItem(R.id.my_account_logout);
        // set menu action view.
        if (item != null) {
            View view = item.getActionView();
            mMyAccountLogout = (TextView) view.findViewById(R.id.header_text_view);
            if (mMyAccountLogout != null) {
                mMyAccountLogout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        // No invoke logout when it's temporary user.
                        if (mListener != null) {
                            if (!PreferenceUtils.isTemporaryUser()) {
                                mListener.logout();
                            }
                        }
                        YI13NTracker.trackEvent("tap",
                                new ECEventParams("header", "logout", null, null, null, 0, 0, null, null));
                        FlurryTracker.logEvent("my_options_click",
                                new ECFlurryParams().putIfNotEmpty("link_name",
                                        "logout"));
                    }
                });
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden tab (for example another tab is in front) skips the refresh and bell;
        // onHiddenChanged does that work when the tab is shown again.
        if (isVisible()) {
            // refresh ProductCollection count.
            updateProfileInfo();

            // The preference flag is cleared right after ringing so the bell rings once per new
            // notification; if a child fragment is on top the flag stays set and onNoChildFragment
            // rings it later.
            if (PreferenceUtils.hasNewNotification()) {
                // ring only when no child fragment is shown
                if (getChildFragmentManager() != null
                        && getChildFragmentManager().getBackStackEntryCount() == 0) {
                    ringNotificationBell();
                    PreferenceUtils.setHasNewNotification(false);
                }

            }

        }
        // Paired with unRegisterPreferenceListener in onStop, so bell updates arrive only while
        // the fragment is started.
        registerPreferenceListener();
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    @Override
    public void onTakePhotoByCamera() {
        // The camera is started from a Runnable so the same action can run now, when both
        // permissions are already held, or later from onRequestPermissionsResult. Both CAMERA and
        // WRITE_EXTERNAL_STORAGE are needed; request code 3 is the one onRequestPermissionsResult
        // accepts.
        if (isValid()) {
            mPendingRunOnGrantCameraForAvatar = new Runnable() {
                @Override
                public void run() {
                    CameraHelper.startCamera(ECMyAccountFragment.this);
                }
            };
            if (ContextCompat.checkSelfPermission(
                    getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mPendingRunOnGrantCameraForAvatar.run();
                mPendingRunOnGrantCameraForAvatar = null;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[] {
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        3);
            }
        }
    }

    @Override
    public void onTakePhotoByAlbum() {
        if (isValid()) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 9990);
        }
    }

    /*
     * Downloads the account photo; on success the user info is loaded.
     */
    static class GetProfileTask extends AsyncTask {

        private WeakReference<ECMyAccountFragment> fragmentRef;

        public GetProfileTask(final ECMyAccountFragment fragment) {
            super();
            fragmentRef = new WeakReference<ECMyAccountFragment>(fragment);
        }

        @Override
        protected Object doInBackground(final Object[] arrayOfParams) {
            return downloadProfilePhoto();
        }

        @Override
        protected void onPostExecute(final Object result) {
            // doInBackground always returns a Boolean, so this cast holds; onPostExecute does not
            // run at all if the task was cancelled.
            boolean statusOK = (Boolean) result;

            ECMyAccountFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                // Only when the photo decoded is the user info query started; signedIn is set
                // either way once the fragment is valid.
                if (statusOK) {
                    fragment.mTask = new GetUserInfoTask(fragment);
                    fragment.mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new Void[0]);
                }
                fragment.signedIn = true;
            }
        }

        /**
         * The image at the account's imgUri is fetched and decoded only to confirm it is a
         * readable picture: the result is true when decodeStream returns a bitmap, and the bitmap
         * itself is not kept. Any missing fragment, account or URI, a network error or an I/O
         * error gives false.
         */
        private Boolean downloadProfilePhoto() {
            Boolean returnVal = false;
            ECMyAccountFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid() && fragment.mAccount != null) {
                String src = fragment.mAccount.getImgUri();
                if (src != null) {
                    Activity activity = fragment.getActivity();
                    HttpConnector connector = new HttpConnector(activity, new DefaultNetworkApi(
                            activity));
                    try {
                        InputStream is = connector.get(src, null);
                        Bitmap bm;
                        try {
                            bm = BitmapFactory.decodeStream(is);
                        } finally {
                            // The stream is closed in finally so it is released even when decoding
                            // throws.
                            if (is != null) {
                                is.close();
                            }
                        }
                        if (bm == null) {
                            returnVal = false;
                        } else {
                            returnVal = true;
                            bm.setDensity(Bitmap.DENSITY_NONE);
                        }

                    } catch (HttpConnException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return returnVal;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume; whether the profile tasks restart depends on the checks
        // inside updateAccountInfo.
        updateAccountInfo();

        if (mFlipAnimatorSet != null) {
            mFlipAnimatorSet.start();
        }
    }

    /**
     * Updates the shown account info; the profile is reloaded only when
     * there was no account yet, the photo was changed, or the active account differs.
     */
    private void updateAccountInfo() {
        // With no active yid nothing is touched, so the views keep whatever they last showed.
        String yid = accountManager.getActiveYid();
        if (Util.isEmpty(yid)) {
            return;
        }
        boolean shouldUpdateUserProfile = false;
        IAccount account = accountManager.getAccount(yid);
        // The profile is reloaded when there is no cached account, after a photo upload, or when
        // the active account's primary email differs from the cached one. A null new account or
        // null email keeps the cached account unless one of the first two conditions holds.
        if (mAccount == null || mForceUpdateAccountPhoto || (null != account && null != account.getPrimaryEmail() && !account.getPrimaryEmail().equals(mAccount.getPrimaryEmail()))) {
            mAccount = account;
            shouldUpdateUserProfile = true;
        }

        if (mAccount.getPrimaryEmail() != null) {
            mTvUserEmail.setText(mAccount.getPrimaryEmail());
        } else {
            mTvUserEmail.setText("");
        }

        if (mAccount.getLastName() != null && mAccount.getFirstName() != null) {
            // Last name then first name, joined with no separator, for example "Lin" + "Mei" shows
            // "LinMei"; if either part is null the name is left blank.
            mTvUserName.setText(mAccount.getLastName() + mAccount.getFirstName());
        } else {
            mTvUserName.setText("");
        }

        // decide photo according to yid
        if (!mForceUpdateAccountPhoto) {
            // A photo URI equal to this fixed default address, or a null URI, counts as having no
            // photo, so the local placeholder is shown instead of loading that image.
            if (!"https://static.example/dh/ap/social/profile/profile_b192.png"
                    .equals(mAccount.getImgUri())
                    && mAccount.getImgUri() != null) {
                ivPhoto.setURL(mAccount.getImgUri());

                /*
                 * Set account photo background image
                 */
                if (!BucketUtils.isXmasTest()) {
                    ivBackground.setURL(mAccount.getImgUri());
                }
            } else {
                // Outside the bucket test the placeholder sits on the theme color background;
                // inside it only the photo view changes and the background keeps its layout image.
                if (!BucketUtils.isXmasTest()) {
                    ivPhoto.setImageResource(R.drawable.ic_color_profile);

                    // Set account photo background image
                    ivBackground.setImageDrawable(new ColorDrawable(mLightBlueColor));
                } else {
                    ivPhoto.setImageResource(R.drawable.x_nav_profile_diffuser_image);
                }
            }
        }

        if (shouldUpdateUserProfile) {
            // Any running photo check is cancelled before a new one starts, so only the latest
            // account's result can start GetUserInfoTask.
            if (mGetProfileTask != null && !mGetProfileTask.isCancelled()) {
                mGetProfileTask.cancel(true);
                mGetProfileTask = null;
            }
            mGetProfileTask = new GetProfileTask(this);
            mGetProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, yid);
        }
        // Unlike updateProfileInfo, this always cancels a running profile-info request and starts
        // a fresh one.
        if (mGetProfileInfoTask != null && !mGetProfileInfoTask.isCancelled()) {
            mGetProfileInfoTask.cancel(true);
            mGetProfileInfoTask = null;
        }
        mGetProfileInfoTask = new GetProfileInfoTask(this);
        mGetProfileInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]);

        // The bucket greeting is put in front of whatever the name view holds after the steps
        // above.
        if (BucketUtils.isXmasTest()) {
            Context context = ECStoreApplication.getAppContext();

            if (null != mTvUserName) {
                mTvUserName.setTextColor(ContextCompat.getColor(context, R.color.text_dark_red));
                mTvUserName.setText(getResources().getString(R.string.dear_ho_ho) + "! "
                        + mTvUserName.getText());
            }
        }
    }

    @Override
    public void onPause() {

        if (mFlipAnimatorSet != null) {
            // end() jumps the star animation to its final state so it stops drawing while the
            // fragment is paused.
            mFlipAnimatorSet.end();

        }
        super.onPause();
    }

    @Override
    public void onStop() {
        unRegisterPreferenceListener();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        // This task is cancelled but its field is kept, unlike the photo and upload tasks, whose
        // fields are cleared.
        if (mGetProfileInfoTask != null && !mGetProfileInfoTask.isCancelled()) {
            mGetProfileInfoTask.cancel(true);
        }

        if (null != mGetProfileTask) {
            if (!mGetProfileTask.isCancelled()) {
                mGetProfileTask.cancel(true);
                mGetProfileTask = null;
            }
        }

        if (null != mUpdateUserProfileTask) {
            if (!mUpdateUserProfileTask.isCancelled()) {
                mUpdateUserProfileTask.cancel(true);
                mUpdateUserProfileTask = null;
            }
        }

        if (mFlipAnimatorSet != null) {
            mFlipAnimatorSet.cancel();
            mFlipAnimatorSet = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /*
     * update ProfileInfo of product collection count.
     */
    private void updateProfileInfo() {
        if (null == mGetProfileInfoTask || mGetProfileInfoTask.isCancelled()) {
            mGetProfileInfoTask = new GetProfileInfoTask(this);
            mGetProfileInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Void[0]);
        }
    }

    /**
     * Swings the bell for 1200 ms. The animator only serves as a clock: each frame adds offset to
     * level, and at either end of 0 to 10000 the step flips sign and the level is clamped. From
     * 5000 with a step of 1500 the levels go 6500, 8000, 9500, then 11000 is clamped to 10000 and
     * the step becomes -1500, giving 8500, 7000 and so on. The frame count depends on the frame
     * rate, not on a fixed number of swings.
     */
    public void ringNotificationBell() {

        ObjectAnimator anim = ObjectAnimator.ofInt(this, "DummyInt", 0, 0);
        anim.setDuration(1200);
        anim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                level += offset;

                // swing back when an end of the rotation range is reached
                if (level >= 10000 || level <= 0) {
                    offset = -offset;
                    level = (level >= 10000) ? 10000 : 0;
                }

                ((RotateDrawable) mBellIcon.getDrawable(0)).setLevel(level);
                ((RotateDrawable) mBellIcon.getDrawable(1)).setLevel(level);
            }
        });

        // At the end both layers go back to 5000, the rest position; level and offset are fields,
        // so the next ring continues stepping from their last values.
        anim.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {

                ((RotateDrawable) mBellIcon.getDrawable(0)).setLevel(5000);
                ((RotateDrawable) mBellIcon.getDrawable(1)).setLevel(5000);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });
        anim.start();

    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        switchLogoutVisible();
        if (!hidden) {
            updateAccountInfo();

            if (PreferenceUtils.hasNewNotification()) {
                // ring only when no child fragment is shown
                if (getChildFragmentManager() != null
                        && getChildFragmentManager().getBackStackEntryCount() == 0) {
                    ringNotificationBell();
                    PreferenceUtils.setHasNewNotification(false);
                }
            }

            if (mFlipAnimatorSet != null) {
                mFlipAnimatorSet.start();
            }
        } else {
            if (mFlipAnimatorSet != null) {
                mFlipAnimatorSet.end();
            }
        }
    }

    /**
     * Only log when there is no child fragments on my account tab.
     */
    @Override
    protected void logScreen() {
        // While a child fragment is on top, that screen is the one being viewed, so the account
        // screen is not logged.
        if (!hasChildFragments()) {
            YI13NTracker.trackScreen(YI13NTracker.myAccount, new ECScreenParams());
            FlurryTracker.logEvent("my_view_classic", new ECFlurryParams().withScreen(
                    YI13NTracker.myAccount).withLoginStatus().withBcookie());
        }
    }

    @Override
    protected void onNoChildFragment() {
        super.onNoChildFragment();
        // If it's back from child, then need update data.
        // refresh productcollection count
        updateProfileInfo();

        // Rings for any notification that arrived while a child fragment covered this screen, then
        // clears the flag.
        if (PreferenceUtils.hasNewNotification()) {
            ringNotificationBell();
            PreferenceUtils.setHasNewNotification(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from login
        if (requestCode == 921) {
            String yid = accountManager.getActiveYid();
            mTvUserEmail.setText(yid);
            if (!Util.isEmpty(yid)) {
                if (mGetProfileTask != null && !mGetProfileTask.isCancelled()) {
                    mGetProfileTask.cancel(true);
                    mGetProfileTask = null;
                }
                mGetProfileTask = new GetProfileTask(this);
                mGetProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, yid);
                signedIn = true;
            }
        // photo taken by camera
        } else if (requestCode == 9991) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = CameraHelper.getCapturedPhotoUri(getActivity());
                if(uri != null) {
                    uploadUserProfilePhoto("content://media" + uri.getPath());
                }
            }
        // photo picked from album
        } else if(requestCode == 9990) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String url = data.getDataString();
                    if (url != null) {
                        uploadUserProfilePhoto(url);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        // Only answers the request made by onTakePhotoByCamera with code 3.
        if (requestCode != 3) {
            return;
        }
        // The pending camera action survives only if exactly two results came back, in the order
        // CAMERA then WRITE_EXTERNAL_STORAGE, and both were granted; any other shape or a refusal
        // drops it, so the camera never starts with only one permission.
        if ( permissions.length != 2 ||
                permissions.length != grantResults.length ||
                !(Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[1]) && grantResults[1] == PackageManager.PERMISSION_GRANTED) ) {
            mPendingRunOnGrantCameraForAvatar = null;
        }
        if (mPendingRunOnGrantCameraForAvatar != null) {
            mPendingRunOnGrantCameraForAvatar.run();
            mPendingRunOnGrantCameraForAvatar = null;
        }
    }

    /**
     * A running upload is cancelled first so only the latest photo is sent. The image is loaded
     * and cut into a square synchronously on the calling thread; on success the views show it
     * through a posted Runnable and UpdateUserProfileTask gets the same bitmap. A null bitmap, for
     * example after an out-of-memory error or an unreadable URI, shows the error toast instead.
     */
    private void uploadUserProfilePhoto(final String url) {
        if(null != mUpdateUserProfileTask && !mUpdateUserProfileTask.isCancelled()) {
            mUpdateUserProfileTask.cancel(true);
            mUpdateUserProfileTask = null;
        }
        ViewUtils.showToastInForeground(getString(R.string.user_photo_uploading));
        final Bitmap bitmap = getPhotoBitmap(url);
        if(bitmap != null && ivPhoto != null && ivBackground != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ivPhoto.setImageBitmap(bitmap);
                    if(!BucketUtils.isXmasTest()) {
                        ivBackground.setImageBitmap(bitmap);
                    }
                }
            });
            mUpdateUserProfileTask = new UpdateUserProfileTask(this);
            mUpdateUserProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        } else {
            ViewUtils.showToastInForeground(ECStoreApplication.getAppContext().getString(
                    R.string.user_photo_upload_error));
        }
    }

    /**
     * Loads the image with the image loader and returns a new square bitmap whose side is the
     * smaller of width, height and 512. For 1024 by 768 the side is 512 and ThumbnailUtils crops
     * and scales to 512 by 512; for 300 by 500 it is 300 by 300; for 400 by 400 the side equals
     * both sizes, so a mutable copy is made instead. An empty URI, a failed load or an
     * out-of-memory error returns null.
     */
    private Bitmap getPhotoBitmap( String photoUri) {
        Bitmap thumbnail = null;
        if(!TextUtils.isEmpty(photoUri)) {
            Bitmap bitmap = null;
            try {
                // load the image synchronously, based on the loader's default options
                ImageLoader imageDownloader = ImageLoader.getInstance();
                bitmap = imageDownloader.loadImageSync(photoUri);
                if(bitmap != null) {
                    int bitmapThumbWidth = Math.min(
                            Math.min(bitmap.getWidth(), bitmap.getHeight()),
                            512);
                    thumbnail = bitmapThumbWidth == bitmap.getWidth()
                            && bitmapThumbWidth == bitmap.getHeight() ? bitmap.copy(
                            bitmap.getConfig(), true) : ThumbnailUtils.extractThumbnail(bitmap, bitmapThumbWidth,
                            bitmapThumbWidth);
                }
            } catch (OutOfMemoryError localOutOfMemoryError) {
                // give back whatever was created before memory ran out
            } finally {
                // the loaded image is no longer needed once copied or scaled
                if(bitmap != null) {
                    // Recycling here is allowed because the returned thumbnail is a different
                    // bitmap from the loaded one, whether made by copy or by ThumbnailUtils.
                    bitmap.recycle();
                }
            }
        }
        return thumbnail;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            final String key) {
        // The bell rings only when the new-notification flag changes to true while this fragment
        // is the top fragment and visible; otherwise the flag stays set for onStart,
        // onHiddenChanged or onNoChildFragment to pick up.
        if ("pref_has_new_notification".equalsIgnoreCase(key)
                && getTopFragment() == this
                && isVisible()
                && Boolean.valueOf(sharedPreferences.getBoolean(key, false))) {
            // The ring and flag reset run on the UI thread, and the fragment is checked again
            // there since it may have become invalid in between.
            getActivity().runOnUiThread(new ECRunnable<ECMyAccountFragment>(this) {
                @Override
                public final void runWith(final ECMyAccountFragment fragment) {
                    if (fragment != null && fragment.isValid()) {
                        fragment.ringNotificationBell();
                        PreferenceUtils.setHasNewNotification(false);
                    }
                }
            });
        }
    }

    private void registerPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);
    }

    private void unRegisterPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * A count of zero or less hides the bubble rather than showing "0".
     */
    private void updateProductCollectionBubble(final int count) {
        if (count > 0) {
            mFavoriteBubble.setVisibility(View.VISIBLE);
            mFavoriteBubble.setText(String.valueOf(count));
        } else {
            mFavoriteBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the user info query in the background with the account's cookies and stores the parsed
     * result in the fragment's userInfo field; its result is true only when parsing produced a
     * non-null ECUserInfo.
     */
    static class GetUserInfoTask extends YQLAsyncTask {

        private WeakReference<ECMyAccountFragment> fragmentRef;

        public GetUserInfoTask(final ECMyAccountFragment fragment) {
            super();
            fragmentRef = new WeakReference<ECMyAccountFragment>(fragment);
        }

        @Override
        protected Object doInBackground(final Object[] arrayOfParams) {
            boolean statusOK = false;
            ECMyAccountFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {

                // Without a cached account there are no cookies to send, so the query is skipped
                // and false is returned.
                if (fragment.mAccount == null) {
                    Toast.makeText(fragment.getActivity(), "no logged-in account", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // set the account cookies before running the query
                String Bcookie = YIDCookie.getBcookie();
                // client is inherited from YQLAsyncTask; the cookies must be set before
                // executeQuery because the query uses the OAUTHCOOKIES type.
                client.setCookies(Bcookie, fragment.accountManager.getFcCookie(), fragment.mAccount.getYCookie(),
                        fragment.mAccount.getTCookie());
                String queryResult = client.executeQuery(ECStoreClient.userInfoQuery,
                        ECStoreClient.QUERY_TYPE.OAUTHCOOKIES);

                fragment.userInfo = queryResult == null ? null : ECUserInfo.parseUserInfo(queryResult);

                if (fragment.userInfo != null) {
                    Log.verbose(TAG, "UserInfo:" + fragment.userInfo);
                    statusOK = true;
                }
            }
            return statusOK;
        }

    }

    // Shows reward point and the favorite and e-coupon counts.
    final void showProfileInfo(final ECProfileInfo result) {
        mProfileInfo = result;
        if (mProfileInfo == null) {
            mFavoriteBubble.setVisibility(View.GONE);
        } else {
            if (mRewardPointReady) {
                showRewardPoint(mProfileInfo);
            }
            updateProductCollectionBubble(mProfileInfo.collectedProductCount);
            if (mProfileInfo.ecouponCount > 0) {
                mEcouponBubble.setVisibility(View.VISIBLE);
                mEcouponBubble.setText(String.valueOf(mProfileInfo.ecouponCount));
                return;
            }
        }
        mEcouponBubble.setVisibility(View.GONE);
    }

    /*
     * get my profile page information with favorite and ecoupon count.
     */
    static class GetProfileInfoTask extends YQLAsyncTask {

        private WeakReference<ECMyAccountFragment> fragmentRef;

        public GetProfileInfoTask(final ECMyAccountFragment fragment) {
            super();
            fragmentRef = new WeakReference<ECMyAccountFragment>(fragment);
        }

        @Override
        protected Object doInBackground(final Object[] arrayOfParams) {
            ECProfileInfo info = null;

            // When not logged in, no request is made and a null result reaches showProfileInfo,
            // which hides the bubbles.
            if (NetworkUtils.isLoggedIn()) {
                String query = ECStoreClient.profileInfoQuery;
                // outside production, drafts are included as well
                String queryResult = client.executeQuery(!ECStoreApplication.isProduction()
                                ? query + Uri.encode(" where includeDraft=\"true\"") : query,
                        ECStoreClient.QUERY_TYPE.OAUTHCOOKIES);
                info = queryResult == null ? null : ECProfileInfo.parse(queryResult);
            } else {
                Log.d("ec_yql", "getProfileInfo: should not happen. not login");
            }

            return info;
        }

        @Override
        protected void onPostExecute(final Object arg) {
            ECProfileInfo result = (ECProfileInfo) arg;
            super.onPostExecute(result);

            ECMyAccountFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.showProfileInfo(result);
                // The field is cleared only after a valid fragment handled the result, which lets
                // updateProfileInfo start the next request.
                fragment.mGetProfileInfoTask = null;
            }
        }
    }

    /**
     * Uploads the square profile photo and returns the parsed upload result, or null on any
     * failure; the fragment is touched only in onPostExecute.
     */
    static class UpdateUserProfileTask extends YQLAsyncTask {
        private Bitmap bitmap;
        private WeakReference<ECMyAccountFragment> fragmentRef;

        @Override
        protected Object doInBackground(final Object[] arrayOfParams) {
            // Expects the argument array to hold the photo Bitmap at index 0, as passed by
            // uploadUserProfilePhoto.
            bitmap = (Bitmap) arrayOfParams[0];
            if(null != bitmap) {
                ECStoreClient client = this.client;
                Bitmap param = this.bitmap;
                if (!NetworkUtils.isLoggedIn() || param == null) {
                    return null;
                }

                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 100, then Base64 encoded; Base64.DEFAULT breaks
                // the output into lines, so the newlines are removed before the string is placed
                // inside the quoted insert values.
                param.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                String encode = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
                encode = encode.replaceAll("\\n", "");
                // The insert values carry a crop description with origin 0,0 and the bitmap's
                // width and height as the other two crop values, followed by the encoded image.
                String insertValues = String.format(
                        "(data,imageBase64) values ('{\"cropx\":0, \"cropy\":0, \"croph\":%1$s, \"cropw\":%2$s}','%3$s');",
                        new Object[] {
                                Integer.valueOf(param.getWidth()),
                                Integer.valueOf(param.getHeight()), encode });

                String queryResult = client.executeRequest(ECStoreClient.profileImageInsert
                        + Uri.encode(insertValues), ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "POST");
                if (TextUtils.isEmpty(queryResult)) {
                    return null;
                }
                ECUserPhotoUploadResult result = ECUserPhotoUploadResult.parse(queryResult);
                // A reply counts as success only when it parses and holds a non-empty image URL;
                // anything else becomes null and the failure toast.
                return (result == null || result.imageupload == null || TextUtils
                        .isEmpty(result.imageupload.imageUrl)) ? null : result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object arg) {
            ECUserPhotoUploadResult result = (ECUserPhotoUploadResult) arg;
            ECMyAccountFragment fragment = fragmentRef.get();
            if(null != fragment && fragment.isValid()) {
                if(result != null) {
                    // After a successful upload the next updateAccountInfo reloads the profile and
                    // keeps the uploaded bitmap on screen.
                    fragment.mForceUpdateAccountPhoto = true;
                    ViewUtils.showToastInForeground(ECStoreApplication.getAppContext().getString(
                            R.string.user_photo_upload_ok));
                } else {
                    ViewUtils.showToastInForeground(ECStoreApplication.getAppContext().getString(
                            R.string.user_photo_upload_failed));
                }
            }
        }

        public UpdateUserProfileTask(final ECMyAccountFragment fragment) {
            super();
            fragmentRef = new WeakReference<ECMyAccountFragment>(fragment);
        }
    }

    /*
     * Show reward point on profile page
     */
    private void showRewardPoint(final ECProfileInfo result) {
        String sRewardPoint;
        Resources res = getActivity().getResources();
        if (result == null) {
            sRewardPoint = String.format(res.getString(R.string.reward_point), "", "");
        } else {
            if (result.usablePoint == null) {
                result.usablePoint = "";
            }
            if (result.predictionPoint == null) {
                result.predictionPoint = "";
            }
            // display integer string only if it is a float.
            sRewardPoint = String.format(res.getString(R.string.reward_point),
                    result.usablePoint.split("\\.")[0], result.predictionPoint.split("\\.")[0]);
        }

        mRewardPoint.setText(sRewardPoint);
    }

    /**
     * Formats the label together with the "new" marker through a string resource and colors
     * everything after the first label.length() characters red and in the smaller new-label size,
     * so the formatted text is expected to start with the label. All caps is turned off, since
     * that transformation would change the shown text from the spans' text.
     */
    private void showNewFeatureLabel(final TextView view, final String label) {
        String newFeatureLabel = getString(R.string.new_icon_name);

        int newLabelTextSize = getResources().getDimensionPixelOffset(R.dimen.new_label_text_size);

        view.setAllCaps(false);
        String newFeatureText = String.format(getString(R.string.header_title_text), label, newFeatureLabel);
        Spannable spanText = new SpannableString(newFeatureText);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.RED);
        spanText.setSpan(foregroundColorSpan, label.length(), spanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(newLabelTextSize);
        spanText.setSpan(absoluteSizeSpan, label.length(), spanText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spanText);
    }

    /*
     * Activities containing this fragment must implement its callbacks.
     */
    public interface OnMyAccountFragmentListener {
        public void logout();
    }

}
