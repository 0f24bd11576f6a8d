/*
 * Lists the top-level shopping categories. On a tap, it zooms the category's large image from the
 * row icon until it fills the container, then pushes a subcategory fragment as a child.
 * onActivityCreated either reuses a filled adapter or starts
 * ECMainCategoryFragmentGetMainCategoriesTask. That task fills mAdapter and toggles mProgressbar
 * and mListView directly through these package-private fields. onItemClick prepares the
 * ScaleImageView (source rectangle, bitmap, blurred overlay, listener) and starts its expand
 * animation, and the listener's end callback pushes the child. Popping the last child collapses
 * the image again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ScaleImageView;
import com.yahoo.mobile.client.android.ecstore.ui.ScaleImageView.SCALE_STATUS;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MainCategoryAdapter;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils.CategoryImageType;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class ECMainCategoryFragment extends ECBaseTabContainerFragment 
    implements AdapterView.OnItemClickListener {

    /**
     * Log tag that the loader task also uses.
     */
    static final String TAG = ECMainCategoryFragment.class.getSimpleName();
    
    /**
     * These three fields are package-private so the loader task can write into them.
     */
    MainCategoryAdapter mAdapter;
    View mProgressbar;
    ECListView mListView;

    private ScaleImageView mScaleImageView;
    private ECMainCategoryFragmentGetMainCategoriesTask mTask;
    
    public static ECMainCategoryFragment newInstance(String title, String tracker) {
        ECMainCategoryFragment fragment = new ECMainCategoryFragment();
        return fragment;
    }

    public ECMainCategoryFragment() {
        super();
        // Child fragments are placed in this view, and onItemClick measures the same view as the
        // zoom's target area.
        mBaseContainerId = R.id.ec_main_category_fragment_container;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is read on attach because the resources come from the activity.
        mBaseTitle = activity.getResources().getString(R.string.ec_title_main_category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_main_category_fragment, container, false);
        
        mScaleImageView = (ScaleImageView) view.findViewById(R.id.scale_image_view);
        // The progress indicator is visible from the start and is hidden once cached data is shown
        // or the load finishes.
        mProgressbar = ViewUtils.inflateVisibleStub((ViewStub) view
                .findViewById(R.id.ec_simple_progress_stub));
        mListView = (ECListView) view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(getActivity().getResources().getDimensionPixelOffset(R.dimen.ec_cluster_divider_height));
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // if mAdapter is null, fire a task to load data
        // if mAdapter is not null, show all data loaded by previous lifecycle
        if (mAdapter == null || mAdapter.isEmpty()) {
            // An empty adapter is replaced as well, so a previous load that returned no rows is
            // retried when the view is recreated.
            mAdapter = new MainCategoryAdapter(getActivity());
            
            // A cancelled AsyncTask does not get onPostExecute, so only the new task fills the
            // adapter.
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
            mTask = new ECMainCategoryFragmentGetMainCategoriesTask(this);
            // The thread pool executor runs this load in parallel instead of queueing it behind
            // other AsyncTasks on the default serial executor.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mProgressbar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // The adapter is attached in both branches; while loading, it stays empty until the task's
        // onPostExecute fills it.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a late result from reaching the views of a destroyed fragment.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void logScreen() {
        // Only the bare category list is logged; while a child fragment sits on top, nothing is
        // recorded here.
        if (hasChildFragments()) {
            return;
        }
        YI13NTracker.trackScreen(YI13NTracker.categoriesHome, new ECScreenParams(null, null, null));
        FlurryTracker.logEvent("categoryhome_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.categoriesHome).withLoginStatus().withBcookie());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps act only while the image is collapsed (SCALE_DOWN); in any other state the tap does
        // nothing.
        if (mScaleImageView.scaleStatus == ScaleImageView.SCALE_STATUS.SCALE_DOWN) {
            ImageView imageView = (ImageView) view.findViewById(R.id.ec_item_category_icon);
            // The row icon's tag holds its category id, which is used to look up the big image.
            String smallImgUrl = (String) imageView.getTag();
            Drawable bgImage = ResourceUtils.getCategoryImage(getActivity(), smallImgUrl,
                    ResourceUtils.CategoryImageType.IMAGE_BIG);
            // A category with no big image gets neither a zoom nor a child push from this tap.
            if (bgImage != null) {
                Rect fromRect = new Rect();
                Rect toRect = new Rect();
                Point offset = new Point();
    
                int[] location = new int[2];
    
                // fromRect holds the icon's bounds in window coordinates; for example, a 60x60
                // icon at (40, 300) gives (40, 300, 100, 360).
                imageView.getLocationInWindow(location);
                fromRect.left = location[0];
                fromRect.top = location[1];
                fromRect.right = location[0] + imageView.getWidth();
                fromRect.bottom = location[1] + imageView.getHeight();
    
                // offset receives the container's global origin, and subtracting it moves the icon
                // rectangle into container coordinates; with the container at (0, 80), the
                // rectangle above becomes (40, 220, 100, 280).
                getActivity().findViewById(R.id.ec_main_category_fragment_container).getGlobalVisibleRect(
                        toRect, offset);
                fromRect.offset(-offset.x, -offset.y);
                toRect.offset(-offset.x, -offset.y);
    
                mScaleImageView.setImageDrawable(bgImage);
                // Read here and applied further down as a SRC_ATOP tint.
                int overlayColor = getActivity().getResources().getColor(R.color.ec_white_blur);
    
                Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
    
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // position is captured from the tap, so the category is looked up and
                        // tracked only when the animation ends.
                        ECCategory category = (ECCategory) mAdapter.getItem(position);
                        pushSubCategoryFragment(category);
                        YI13NTracker.trackEvent("tap",
                                new ECEventParams("categories", "category", "category", category.getCategoryId(),
                                        category.getName(), position, 0, null, null));
                        FlurryTracker.logEvent("categoryhome_category_click",
                                new ECFlurryParams().putIfNotEmpty("target_id", category.getCategoryId())
                                        .putIfNotEmpty("target_name", category.getName()));
                    }
    
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                };
    
                // The animation starts from the icon's rectangle and uses the drawable's current
                // bounds as the image size.
                mScaleImageView.viewRect = fromRect;
                mScaleImageView.hasOverlay = true;
                mScaleImageView.imageRect = mScaleImageView.getDrawable().getBounds();
                // The view needs a bitmap either way; a drawable that is not a BitmapDrawable is
                // rendered into a new one.
                if (mScaleImageView.getDrawable() instanceof BitmapDrawable) {
                    mScaleImageView.bitmap = ((BitmapDrawable) mScaleImageView.getDrawable()).getBitmap();
                } else {
                    mScaleImageView.bitmap = BitmapUtils.drawableToBitmap(mScaleImageView.getDrawable());
                }
                if (mScaleImageView.hasOverlay) {
                    Bitmap smallBitmap = null;
                    Bitmap blurred = null;
                    try {
                        // A half-size copy is blurred and the result is doubled again, so a
                        // 720x480 image is blurred at 360x240 and comes back at 720x480.
                        smallBitmap = BitmapUtils.drawableToScaledBitmap(mScaleImageView.getDrawable(), 0.5F);
                        try {
                            blurred = BitmapFactory.blur(smallBitmap, 5);
                        } catch (UnsatisfiedLinkError e) {
                            // native blur unavailable, use the Java implementation
                            blurred = BitmapUtils.fastBlur(smallBitmap, 30.0F, -1);
                        }
                        mScaleImageView.overlayBitmap = Bitmap.createScaledBitmap(blurred,
                                (int) (blurred.getWidth() * 2.0F), (int) (blurred.getHeight() * 2.0F), false);
                    } catch (OutOfMemoryError e) {
                        // fall back to a single plain-colored pixel
                        mScaleImageView.overlayBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        if (mScaleImageView.overlayBitmap != null) {
                            mScaleImageView.overlayBitmap.eraseColor(mScaleImageView.getContext().getResources()
                                    .getColor(R.color.ec_scale_image_background));
                        }
                        YCrashManager.handleSilentException(e);
                    } finally {
                        // Both temporary bitmaps are recycled on every path; the view keeps only
                        // the doubled copy made by createScaledBitmap.
                        if (smallBitmap != null) {
                            smallBitmap.recycle();
                        }
                        if (blurred != null) {
                            blurred.recycle();
                        }
                    }
                }
                // The animation starts before colorFilter and listener are assigned below.
                mScaleImageView.expandAnimator.start();
                // getColor returns 0 for a fully transparent color, and in that case no tint is
                // set.
                if (overlayColor != 0) {
                    mScaleImageView.colorFilter = new PorterDuffColorFilter(overlayColor,
                            PorterDuff.Mode.SRC_ATOP);
                }
                mScaleImageView.listener = listener;
            }
        }
    }

    public void setEmptyText(CharSequence text) {
        // Does nothing when there is no empty view or when it is not a TextView.
        View emptyView = mListView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }
    
    @Override
    public void pushFragment(final Fragment fragment) {
        // The first child is added with no animation (0, 0); each later push uses the slide-in and
        // slide-out animations.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            super.pushFragment(fragment, 0, 0);
        } else {
            super.pushFragment(fragment, 
                    R.anim.ec_slide_child_push_in, 
                    R.anim.ec_slide_child_push_out);
        }
    }

    @Override
    public void popFragmentImediate() {
        // The count has to be read before popping, because the pop lowers it; a count of 1 means
        // the list is about to be shown again.
        boolean lastChild = getChildFragmentManager().getBackStackEntryCount() == 1;
        super.popFragmentImediate();
        if (lastChild) {
            // The collapse runs only if the image is still expanded.
            if (mScaleImageView.scaleStatus == ScaleImageView.SCALE_STATUS.SCALE_UP) {
                mScaleImageView.collapseAnimator.start();
            }
        }
    }
    
    @Override
    public void popFragment() {
        // Follows the same rule as popFragmentImediate for the animated pop.
        boolean lastChild = getChildFragmentManager().getBackStackEntryCount() == 1;
        super.popFragment();
        if (lastChild) {
            if (mScaleImageView.scaleStatus == ScaleImageView.SCALE_STATUS.SCALE_UP) {
                mScaleImageView.collapseAnimator.start();
            }
        }
    }

    final void pushSubCategoryFragment(ECCategory category) {
        // A null category pushes nothing; otherwise its toString and id are passed to the child's
        // factory.
        if (category != null) {
            ECSubCategoryClusterFragment clusterFragment = ECSubCategoryClusterFragment
                    .newInstance(category.toString(), category.getCategoryId());
            pushFragment(clusterFragment);
        }
    }
}
