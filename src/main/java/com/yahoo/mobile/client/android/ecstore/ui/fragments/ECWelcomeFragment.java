/*
 * Shows a welcome panel that slides up over a blurred strip of the screen background and leads the
 * user either to sign in or to the category editor. onCreateView finds the views, picks the panel
 * content by login state, blurs the background once and starts both animations. A signed-in user
 * gets a single button to the category editor; otherwise a login button and a skip link are shown.
 * Login results reach an outer listener through two weak references, and the callback handed to
 * the login call holds this fragment only weakly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.ref.WeakReference;

public class ECWelcomeFragment extends Fragment {

    private RelativeLayout mWelcomeLayout;
    private TextView mWelcomeContent;
    private Button mBtnWelcome;
    private TextView mSkipText;
    private RelativeLayout mBackground;
    private ImageView mBlurImageView;
    /**
     * Blurred bottom strip of the background. It is built once per fragment instance, reused if
     * the view is recreated, and recycled in onDestroy.
     */
    private Bitmap mBlurBitmap;
    /**
     * Weak reference to the listener given to newInstanceWithLoginListener, so the fragment does
     * not keep that listener alive. It stays null when the fragment was built any other way, and
     * login results are then dropped.
     */
    WeakReference<IAccountLoginListener> mLoginListenerRef;

    /**
     * The listener is stored only weakly, so the caller must keep its own reference for login
     * callbacks to arrive.
     */
    public static ECWelcomeFragment newInstanceWithLoginListener(IAccountLoginListener loginListener) {
        ECWelcomeFragment newFrag = new ECWelcomeFragment();
        newFrag.setLoginListener(loginListener);
        return newFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_fragment_welcome_dialog, container, false);
        mBlurImageView = (ImageView)view.findViewById(R.id.imageViewBlurFavorite);
        mBackground = (RelativeLayout)view.findViewById(R.id.layoutBackgroundFav);
        mWelcomeLayout = (RelativeLayout)view.findViewById(R.id.welcomeDialogContainer);
        mWelcomeContent = (TextView)view.findViewById(R.id.welcomeContent);
        mSkipText = (TextView)view.findViewById(R.id.textSkip);
        mBtnWelcome = (Button)view.findViewById(R.id.btnWelcome);
        // The blur reads mBackground's drawable, so it must come after the findViewById calls
        // above.
        setWelcomeLayout();
        // Reuses the cached bitmap when only the view is recreated on the same instance, so the
        // crop and blur run once per fragment.
        if(mBlurBitmap == null ) {
            mBlurBitmap = cropAndBlurImage();
        }
        showWelcome(mBlurBitmap);
        return view;
    }


    @Override
    public void onStart() {

        super.onStart();

        // Runs on every start, so coming back to this screen logs another screen view and another
        // page view.
        YI13NTracker.trackScreen(YI13NTracker.welcome, new ECScreenParams());
        FlurryTracker.logEvent("page_view_classic",new ECFlurryParams().withScreen(YI13NTracker.welcome).withLoginStatus().withBcookie());
    }

    private void setWelcomeLayout() {
        //Show begin add category if user already login
        if (NetworkUtils.isLoggedIn()) {
            setLoginTextAndButtonAction();
        }
        else { //Show login welcome dialog
            // Skip is shown only when logged out; the signed-in branch hides it.
            mSkipText.setVisibility(View.VISIBLE);
            mWelcomeContent.setText(R.string.ec_welcome_dialog_content);
            mBtnWelcome.setText(R.string.ec_welcome_dialog_button_login);
            mBtnWelcome.setOnClickListener(new View.OnClickListener() {
            		// Strong reference used only to reach the activity at click time. The login
            		// callbacks are built in a static helper and go through fragmentRef, so a slow
            		// login does not keep a dismissed fragment alive.
            		private final ECWelcomeFragment fragment = ECWelcomeFragment.this;
        			private final WeakReference<ECWelcomeFragment> fragmentRef = new WeakReference<ECWelcomeFragment>(fragment);
        			@Override
        			public void onClick(View v) {
        			    // Tracking is logged only when loginWithListener returns false, that is when
        			    // the sign-in flow starts.
        			    if (!NetworkUtils.loginWithListener(fragment.getActivity(), createLoginListener(fragmentRef))){
        			        YI13NTracker.trackEvent("tap",
        			            new ECEventParams("next", "login", null, null, null, 0, 0, null, null));
        			        FlurryTracker.logEvent("welcome_login_click", new ECFlurryParams());
        			    }
        		    }});
            // Skip goes straight to the category editor without signing in, then logs the tap.
            mSkipText.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    			    showCategoryEditorPage();
                    YI13NTracker.trackEvent("tap",
                        new ECEventParams("next", "skip", null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("welcome_skip_click", new ECFlurryParams());
    			}
		    });
        }
    }

    /**
     * Switches the panel to its signed-in form. INVISIBLE hides skip but keeps its space in the
     * layout, and the button's click handler is replaced with one that opens the category editor.
     */
    public void setLoginTextAndButtonAction(){
        mSkipText.setVisibility(View.INVISIBLE);
        mWelcomeContent.setText(R.string.ec_welcome_dialog_content_add_category);
        mBtnWelcome.setText(R.string.ec_welcome_dialog_button_add_category);
        mBtnWelcome.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showCategoryEditorPage();
            }
            });
    }

    /**
     * Replaces the contents of mainFragmentContainer with the category editor and adds the change
     * to the back stack, so Back returns here. It needs the fragment attached, since it calls
     * getActivity().
     */
    final void showCategoryEditorPage() {
        Fragment categoryFragment = ECCategoryEditorFragment.newInstance(true);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first pair animates the forward move, and the second pair is used when Back reverses
        // it.
        ft.setCustomAnimations(R.anim.product_browser_slide_in_right,
            R.anim.product_browser_slide_out_left, R.anim.product_browser_slide_in_left,
            R.anim.product_browser_slide_out_right);
        // The new fragment's hash code serves as both its tag and its back-stack entry name, so
        // both can be looked up with the same string.
        String backStateName = String.valueOf(categoryFragment.hashCode());
        ft.replace(R.id.mainFragmentContainer, categoryFragment, backStateName);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    @SuppressWarnings("deprecation")
    private Bitmap cropAndBlurImage() {
        BitmapDrawable bgB;

        // Precondition: the layout's background must be a BitmapDrawable for this cast to succeed.
        bgB = (BitmapDrawable)mBackground.getBackground();

        // Keeps the bottom third. For an intrinsic size of 600x900, y starts at 900 - 300 = 600
        // and the strip is 600x300. Integer division rounds down, so a height of 100 gives y = 67
        // and 33 rows.
        Bitmap croppedBitmap = Bitmap.createBitmap(bgB.getBitmap(), 0,
            bgB.getIntrinsicHeight() - bgB.getIntrinsicHeight() / 3, bgB.getIntrinsicWidth(),
            bgB.getIntrinsicHeight() / 3);

        // Downscales by ten without filtering, so a 600x300 strip becomes 60x30 before blurring.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth()/ 10, croppedBitmap.getHeight()/ 10, false);

        Bitmap blurBitmap = null;
        // Only UnsatisfiedLinkError is caught; any other error from the native blur propagates to
        // the caller.
        try {
            //Try using ymagine library to blur the image
            blurBitmap = BitmapFactory.blur(scaledBitmap, 5);
        } catch (UnsatisfiedLinkError e){
            //If the native library cannot be loaded, blur the image with BitmapUtils
            blurBitmap = BitmapUtils.blur(scaledBitmap, 30f, Color.GRAY);
        }
        // The cropped and scaled bitmaps are not used after this point, so they are recycled; only
        // blurBitmap is returned.
        scaledBitmap.recycle();
        croppedBitmap.recycle();
        return blurBitmap;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Frees the cached blur when the fragment itself is destroyed, not when only its view is.
        if(mBlurBitmap != null ) {
            mBlurBitmap.recycle();
        }
    }

    /**
     * Shows the blurred image and the panel, then starts the slide-up on the panel and the blur
     * animation on the image together.
     */
    private void showWelcome(Bitmap image) {
        mBlurImageView.setImageBitmap(image);
        mWelcomeLayout.setVisibility(View.VISIBLE);
        mBlurImageView.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                                                          R.anim.show_welcome_animation);
        Animation bgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blur_anim);
        mWelcomeLayout.startAnimation(bottomUp);
        mBlurImageView.startAnimation(bgAnim);
    }

    /**
     * Static, so the returned listener captures only fragmentRef and never the fragment itself.
     * Each callback looks up the outer listener at call time and forwards its arguments unchanged,
     * or drops the result when outerLoginListener returns null.
     */
    private static IAccountLoginListener createLoginListener(final WeakReference<ECWelcomeFragment> fragmentRef) {
        return new IAccountLoginListener() {

            @Override
            public void onAutoLoginSuccess(String username) {
                IAccountLoginListener outerLoginListener = outerLoginListener(fragmentRef);
                if (outerLoginListener != null) {
                    outerLoginListener.onAutoLoginSuccess(username);
                }
            }

            @Override
            public void onLoginSuccess(String username) {
                IAccountLoginListener outerLoginListener = outerLoginListener(fragmentRef);
                if (outerLoginListener != null) {
                    outerLoginListener.onLoginSuccess(username);
                }
            }

            @Override
            public void onLoginFailure(int status, String errMessage) {
                IAccountLoginListener outerLoginListener = outerLoginListener(fragmentRef);
                if (outerLoginListener != null) {
                    outerLoginListener.onLoginFailure(status, errMessage);
                }
            }
        };
    }

    /**
     * Returns null when the fragment has been collected, is no longer valid, or never got a
     * listener. Otherwise it returns the outer listener, which may itself have been collected and
     * so also be null.
     */
    private static IAccountLoginListener outerLoginListener(WeakReference<ECWelcomeFragment> fragmentRef) {
        ECWelcomeFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isValid() || fragment.mLoginListenerRef == null) {
            return null;
        }
        return fragment.mLoginListenerRef.get();
    }

    private void setLoginListener(IAccountLoginListener outerLoginListener) {
        mLoginListenerRef = new WeakReference<IAccountLoginListener>(outerLoginListener);
    }

    /**
     * True only while attached to an activity that is not finishing, and while the fragment is
     * added and neither detached nor being removed.
     */
    public boolean isValid() {
        return this.getActivity() != null && !this.getActivity().isFinishing() && this.isAdded() && !this.isDetached() && !this.isRemoving();
    }

}
