/*
 * Builds and drives a product detail page inside a larger activity, for ordinary products and for
 * three kinds of timed deal pages. The static factories put either a serialized product or only a
 * product id, plus an optional page type and deal timing, into the arguments. onCreate and
 * onActivityCreated read these and start background tasks for details, promotions,
 * recommendations, similar products and, for vouchers, city data. Their results are expected to
 * land in the mCurrent* fields and the show* methods, with updateProductDetailAfterReceived as the
 * hub that fills the page once details arrive. The deal timer lives in the action bar and is added
 * in onResume and onHiddenChanged, then removed in onPause and onDestroyView. An adult-content
 * check goes through a separate activity whose result comes back in onActivityResult.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECPredictionPoint;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Addon;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Description;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Freebie;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$PayType;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$PayTypes;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$SpecDimension;
import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion;
import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion$ECProductPromotions;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProductCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategories;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.AddToCartTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker$ScreenName;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton$OnProductCollectionEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECProductPromotionFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECProductPromotionFrameLayout$OnPromotionItemClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECRecommendedProductsFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECRestrictedAdultSettingActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECSimilarProductsFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerAnimationView$OnTimerAnimationListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView$OnTimeTickingListener;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.ObservableScrollView;
import com.yahoo.mobile.client.android.ecstore.ui.OverscrollRectagnularViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.OverscrollRectagnularViewPager$OnOverscrollHandler;
import com.yahoo.mobile.client.android.ecstore.ui.RectangularViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.RibbonTextView;
import com.yahoo.mobile.client.android.ecstore.ui.ScratchView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.RectangularViewPagerAdapter;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Besides showing the page, the fragment is the callback target for many child views and helper
 * screens: the image pager and its overscroll wrapper, the favorite button, the promotion,
 * recommended and similar grids, the action bar timer, the scratch card, the add-on picker and the
 * specification chooser. Each of these is registered with this instance in onCreateView,
 * showTimerView, showAddonsPage or showSpecChooserDialog. The callbacks mostly log analytics or
 * open another page.
 */
@SuppressLint("ShowToast")
public class ECProductItemFragment extends ECFragment implements
        ViewPager.OnPageChangeListener, GetCityTask.GetCityTaskListener,
        AddProductCollectionButton$OnProductCollectionEventListener,
        ECProductPromotionFrameLayout$OnPromotionItemClickListener,
        ECRecommendedProductsFrameLayout.OnRecommendedProductCollectionChangedListener,
        ECRecommendedProductsFrameLayout.OnRecommendedProductItemClickListener,
        ECSimilarProductsFrameLayout.OnSimilarProductCollectionChangedListener,
        ECSimilarProductsFrameLayout.OnSimilarProductItemClickListener,
        ECTimerAnimationView$OnTimerAnimationListener,
        ECTimerView$OnTimeTickingListener, OverscrollRectagnularViewPager$OnOverscrollHandler,
        ScratchView.OnScratchViewListener,
        ECProductAddonsFragment$OnAddonsFragmentListener,
        ECProductItemSpecChooserFragment$OnSpecChooserListener {

    /**
     * Log tag, used by the debug and error logs in showShoppingNotePage and showProductItemDetail.
     */
    static final String TAG = ECProductItemFragment.class.getSimpleName();

    /** Argument keys. */
    private static final String ARGUMENT_PRODUCTID = "productId";
    /**
     * When this flag is true, onBackPressed finishes the whole host activity instead of letting
     * the back stack pop this page. Only the second newInstanceWithId overload sets it.
     */
    private static final String ARGUMENT_IS_FROM_EXTERNAL_LINK = "isFromExternalLink";
    /**
     * Stored as an enum ordinal and read back by comparing against ordinals in initPageType and
     * onCreateView. newInstance and newInstanceWithId never store it, so getInt returns 0 for them
     * and the page stays GENERAL unless one of the three deal constants has ordinal 0.
     */
    private static final String ARGUMENT_PAGE_TYPE = "pageType";
    /**
     * Start of the deal countdown in milliseconds on the System.currentTimeMillis clock.
     * showTimerView subtracts it from the current time to find how much of the countdown has
     * already passed.
     */
    private static final String ARGUMENT_DEALS_STARTTIME = "dealsStartTime";
    private static final String ARGUMENT_DEALS_EXPIREDTIME = "dealsExpiredTime";
    /**
     * Length of the deal countdown in minutes. It is a float so fractional minutes survive, and it
     * is turned into milliseconds by multiplying by 60 * 1000. For example, 1.5 gives 90000 ms.
     */
    private static final String ARGUMENT_DEALS_COUNTMINUTES = "countMinutes";
    /**
     * Holds a whole product as a string. getCurrentProduct parses it with
     * ECProductDetails.parseArgument, and the same string form is produced with toString wherever
     * a product is handed to another fragment.
     */
    private static final String ARGUMENT_PRODUCT = "product";
    private static final float SCROLLING_SPEED = 0.5f;

    /** Buy action type */
    private static final int BUY_TYPE_PURCHASE_NONE = -1;

    /** Header part. */
    private ActionBar mActionBar;
    /**
     * Custom view inflated into the support action bar by showTimerView. It stays null on GENERAL
     * pages, and it is assigned together with mActionBar.
     */
    private ECTimerView mTimerView;
    /**
     * Outer pager that detects swiping past the last image. Its overscroll triggers
     * onShowOverscrollView while dragging and onOverscrollTriggered on release.
     */
    OverscrollRectagnularViewPager mOverscrollViewPager;
    /**
     * The inner image pager, taken from the overscroll wrapper in onCreateView. setUpImagePager
     * gives it one more indicator than there are images, and that extra indicator stands for the
     * overscroll target.
     */
    RectangularViewPager mImagePager;
    private TextView mNumberOfBuyers;
    private TextView mNoInvoice;
    private TextView mIsLimit;
    private TextView mDeliveryDate;
    private TextView mNumberOfBuyersLabel;
    private TextView mNoInvoiceLabel;
    private TextView mIsLimitLabel;
    private TextView mDeliveryDateLabel;
    /**
     * Loading indicator. It is visible while the page waits for product details and hidden once
     * details arrive or the product turns out to be offline.
     */
    private HeartBeatingView mHeartBeat;

    private Button mProductQnAButton;

    /** Product info container part. */
    private int mPredictionPointTextColor;
    /**
     * Reassigned on every showProductPredictionPoints call, because vouchers and ordinary products
     * put the point text in different views of the same layout.
     */
    private TextView mPredictionPointView;
    private TextView mProductName;
    private TextView mStoreName;
    private TextView mStoreRating;
    private AddProductCollectionButton mFavoriteButton;
    private TextView mOriginalPrice;
    private TextView mOriginalPriceLabel;
    private TextView mPromotionPrice;
    private TextView mPromotionPriceLabel;
    private TextView mPromotionTitle;
    /**
     * Row holding the promotion price. showProductPromotionInfo reveals it only when a valid
     * lowest promotion price exists.
     */
    private ViewGroup mPromotionPriceRow;
    private TextView mMarketPrice;
    private TextView mLocation;
    private TextView mPromotionPeriod;
    private TextView mPromotionPeriodLabel;
    private TextView mVoucherType;
    private RibbonTextView mDiscount;
    /**
     * The adapter owns the list of image URLs. initImagePager may replace that list, while
     * setUpImagePager appends to it.
     */
    private RectangularViewPagerAdapter mImagePagerAdapter;

    /**
     * Pay-type icon. showInfoForProduct hides it and setUpPayType shows it again when the matching
     * pay-type id appears in the product details.
     */
    private ImageView mPayTypeSevenEleven;
    private ImageView mPayTypeFamilyMart;

    private TextView mSpecLabel;

    /**
     * Holds one inflated row per specification dimension. setUpProductSpec skips any container
     * that already has children, so each view is filled at most once.
     */
    private LinearLayout mSpecContainer;
    private LinearLayout mRelatedInfoContainer;
    /**
     * Store category buttons are inserted into this container just before mAllStoreProductButton
     * by showStoreCategories. They carry the tag "storeCategoryButton" so they can be found and
     * removed again.
     */
    private LinearLayout mRelatedCategoryContainer;
    /**
     * Divider shown by showProductDetails when at least one of the related-info labels is visible,
     * and left unchanged otherwise.
     */
    private View mDivider;
    private Button mVoucherInstructionButton;
    private Button mProductDetailsButton;
    private Button mPurchaseNow;
    private Button mAddShoppingCart;
    private Button mShare;
    private Button mShoppingGuide;
    private Button mPayTypeButton;

    private Button mAllStoreProductButton;

    /** Timer deal part. */
    private TextView mTimerLimitPrice;
    private TextView mTimerLimitTag;
    private ViewGroup mTimerLimitTagContainer;
    private TextView mTimerLimitLeft;

    // Freebies
    private View mFreebiesLayout;
    private TextView mFreebiesCount;

    // Addon
    private View mAddonLayout;
    private TextView mAddonCount;
    private TextView mAddon;
    /**
     * Ids of the add-ons the user picked, as reported through onAddonsChanged. It stays null until
     * the first report. It is passed back to the add-on page so the selection can be restored,
     * counted on the add-on button, and joined into the add-to-cart request.
     */
    private Set<String> addonsIdSet;

    /** Promotion part. */
    private TextView mPromotionCountText;
    /**
     * Pager of promotions. Its adapter's list is replaced by showRelatedPromotions, and clicks
     * come back through onPromotionItemClick.
     */
    private ECProductPromotionFrameLayout mPromotionFrameLayout;
    private View mPromotionContainer;

    /** Recommended product part. */
    private View mRecommendedProductsContainer;
    private ECRecommendedProductsFrameLayout mRecommendedProductGridFrameLayout;

    /** Similar product part. */
    private View mSimilarProductsContainer;
    private ECSimilarProductsFrameLayout mSimilarProductGridFrameLayout;

    /** empty view when product is null, meaning this product is offline. */
    private View mEmptyView;

    FrameLayout mPhotolayout;
    /**
     * Main scrolling content. onDestroyView saves its offset into mScrollY, and onCreateView
     * restores it after layout when that offset is not zero.
     */
    ObservableScrollView mScrollView;

    /**
     * The three scratch-card members are set only after the scratch view stub has been inflated on
     * a SCRACH_DEALS page. On other pages they stay null, which is why updateScratchOverlayBitmap
     * checks mScratchView before use.
     */
    ScratchView mScratchView;
    TextView mScratchIcon;
    RotateDrawable mScratchFinger;

    /**
     * Loads the city and district table needed to format a voucher's location. Before a new one
     * starts, any earlier instance is cancelled and dropped, so at most one is referenced at a
     * time.
     */
    private GetCityTask mGetCityTask;
    /**
     * Cached result of the city task. While it is non-null, onActivityCreated and setUpVoucherInfo
     * use it directly instead of starting the task again.
     */
    private ECCityDistrictCollection mCityDistrictCollection;

    /**
     * Inflater saved in onCreateView so that setUpProductSpec, which runs later from data
     * callbacks, can inflate specification rows.
     */
    private LayoutInflater mInflater;

    /**
     * Set in onActivityCreated when the fragment was created with only an id.
     * updateProductDetailAfterReceived then runs its first-load branch, which fills the page and
     * starts the dependent tasks, and clears the flag only when details were actually received.
     */
    private boolean shouldLoadProductData;

    // dealsStarttime of Ui.
    private long mDisplayTime;
    // float deal's count minutes
    private float mDealsCountMinutes;
    // expired time for Surprise deals
    private long mExpiredTime;

    /**
     * Stops showStoreCategories from inserting its buttons twice. onResume resets it so the
     * buttons are rebuilt, and showStoreCategories first removes any buttons that are already
     * there.
     */
    private boolean mIsStoreCategoriesAdded = false;

    /**
     * Scratch-card deal page that carries the full product string, so no id-only detail fetch is
     * needed. The page type tells onCreateView to inflate the scratch stub.
     */
    public static ECProductItemFragment newInstanceForScratch(String product,
            long startTime, float countMinutes) {
        ECProductItemFragment fragment = new ECProductItemFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT, product);
        bundle.putLong(ARGUMENT_DEALS_STARTTIME, startTime);
        bundle.putFloat(ARGUMENT_DEALS_COUNTMINUTES, countMinutes);
        bundle.putInt(ARGUMENT_PAGE_TYPE, ECProductItemFragment$ProductPageType.SCRACH_DEALS.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Timer deal page with the full product. Start time and count minutes together set the
     * countdown shown in the action bar.
     */
    public static ECProductItemFragment newInstanceForTimer(String product, long startTime,
            float countMinutes) {
        ECProductItemFragment fragment = new ECProductItemFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT, product);
        bundle.putLong(ARGUMENT_DEALS_STARTTIME, startTime);
        bundle.putFloat(ARGUMENT_DEALS_COUNTMINUTES, countMinutes);
        bundle.putInt(ARGUMENT_PAGE_TYPE, ECProductItemFragment$ProductPageType.TIMER_DEALS.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Notification deal page that carries only the product id, so details are fetched first. It
     * stores an expiry time instead of a start time, and showForTimerDeals derives the countdown
     * anchor from it.
     */
    public static ECProductItemFragment newInstanceForSurpriseDealsId(String productId,
            long expiredTime, float countMinutes) {
        ECProductItemFragment fragment = new ECProductItemFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCTID, productId);
        bundle.putLong(ARGUMENT_DEALS_EXPIREDTIME, expiredTime);
        bundle.putFloat(ARGUMENT_DEALS_COUNTMINUTES, countMinutes);
        bundle.putInt(ARGUMENT_PAGE_TYPE, ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ordinary product page built from a serialized product. No page type is stored, so the page
     * is treated as GENERAL.
     */
    public static ECProductItemFragment newInstance(String product) {
        ECProductItemFragment fragment = new ECProductItemFragment();

        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT, product);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Ordinary product page that knows only the id. onActivityCreated takes the load-details-first
     * path because no product string is available.
     */
    public static ECProductItemFragment newInstanceWithId(String productId) {
        ECProductItemFragment fragment = new ECProductItemFragment();

        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCTID, productId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same as the single-argument overload, but it also records whether the page was opened from
     * an external link, which changes how onBackPressed behaves.
     */
    public static ECProductItemFragment newInstanceWithId(String productId,
            boolean isFromExternalLink) {
        ECProductItemFragment fragment = new ECProductItemFragment();
        // Set arguments
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCTID, productId);
        bundle.putBoolean(ARGUMENT_IS_FROM_EXTERNAL_LINK, isFromExternalLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Current product, taken from the loaded data or else parsed from the arguments. */
    private ECProductDetails getCurrentProduct() {
        if (mCurrentProduct != null) {
            return mCurrentProduct;
        }
        if (mCurrentProductDetails != null) {
            return mCurrentProductDetails;
        }
        if (getArguments().getString(ARGUMENT_PRODUCT) != null) {
            return ECProductDetails.parseArgument(getArguments().getString(ARGUMENT_PRODUCT),
                    ECProductDetails.class);
        }
        return null;
    }

    private String getCurrentProductName() {
        return getCurrentProduct() != null ? getCurrentProduct().getName() : null;
    }

    /**
     * Prefers the id on the current product and falls back to the id argument when the product is
     * missing or its id is empty. That way id-only pages still report an id to analytics before
     * details load.
     */
    private String getCurrentProductId() {
        String productId = null;
        if (getCurrentProduct() != null) {
            productId = getCurrentProduct().productId;
        }
        return TextUtils.isEmpty(productId) ? getArguments().getString(ARGUMENT_PRODUCTID) : productId;
    }

    private ECProduct.ProductClass getCurrentProductClassType() {
        return getCurrentProduct() != null ? getCurrentProduct().getProductClassType() : null;
    }

    /**
     * Uses the product's own store id and falls back to the nested store object when it is empty.
     * The result is null when neither is present or no product is known.
     */
    final String getCurrentProductStoreId() {
        String storeId = null;
        if (getCurrentProduct() != null) {
            storeId = getCurrentProduct().storeId;
            if (TextUtils.isEmpty(storeId) && getCurrentProduct().store != null) {
                storeId = getCurrentProduct().store.storeId;
            }
        }
        return storeId;
    }

    /**
     * Joins the category path ids with commas. For example, ids 12, 345 and 6 give "12,345,6". It
     * returns null when the product, its path or the id list is missing.
     */
    final String getCurrentProductCategoryPath() {
        if (getCurrentProduct() != null && getCurrentProduct().categoryPath != null
                && getCurrentProduct().categoryPath.categoryId != null) {
            return TextUtils.join(",", getCurrentProduct().categoryPath.categoryId);
        }
        return null;
    }

    /**
     * Resolves the product from the arguments early so that onCreateView can bind and show it. For
     * id-only pages mCurrentProduct stays null, and that null is what onActivityCreated and
     * onCreateView branch on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mIsFromExternalLink = getArguments().getBoolean(ARGUMENT_IS_FROM_EXTERNAL_LINK,
                false);
        mCurrentProduct = getCurrentProduct();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Id-only path. Only the detail task starts here, and the other tasks wait for
        // updateProductDetailAfterReceived, because they need data from the details.
        if (mCurrentProduct == null) {
            shouldLoadProductData = true;
            String productId = getArguments().getString(ARGUMENT_PRODUCTID);
            // set up/start AsyncTasks
            mProductDetailsTask = new ECProductItemFragment$GetProductDetailTask(this);
            mProductDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    productId);
        } else {

            // Known-product path. Because the product id and store are already available, details,
            // promotions, recommendations and similar products are requested in parallel.
            String productId = mCurrentProduct.productId;
            String storeId = mCurrentProduct.storeId;

            if (TextUtils.isEmpty(storeId) && mCurrentProduct.store != null) {
                storeId = mCurrentProduct.store.storeId;
            }

            // set up/start AsyncTasks
            mProductDetailsTask = new ECProductItemFragment$GetProductDetailTask(this);
            mProductDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    productId);

            // Get product promotion
            mProductPromosionsTask = new ECProductItemFragment$GetProductPromotionsTask(this);
            mProductPromosionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    productId);

            // Get recommend products
            if (mCurrentRecommendProducts == null) {
                mRecommendProductsTask = new ECProductItemFragment$GetRecommendProductsTask(this);
                mRecommendProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        productId, storeId);
            }

            // Get similar products
            if (mSimilarProducts == null) {
                mSimilarProductsTask = new ECProductItemFragment$GetSimilarProductsTask(this);
                mSimilarProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        productId);
            }

            // load city district data for vouchers
            if (mCurrentProduct.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
                if (mCityDistrictCollection == null) {
                    // Cancel and drop any running city task before starting a new one, so only the
                    // newest result is tracked.
                    if (mGetCityTask != null) {
                        mGetCityTask.cancel(true);
                        mGetCityTask = null;
                    }

                    mGetCityTask = new GetCityTask(this);
                    mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // cancel tasks if not null
        if (mProductDetailsTask != null) {
            mProductDetailsTask.cancel(true);
            mProductDetailsTask = null;
        }
        if (mProductPromosionsTask != null) {
            mProductPromosionsTask.cancel(true);
            mProductPromosionsTask = null;
        }
        if (mRecommendProductsTask != null) {
            mRecommendProductsTask.cancel(true);
            mRecommendProductsTask = null;
        }
        if (mSimilarProductsTask != null) {
            mSimilarProductsTask.cancel(true);
            mSimilarProductsTask = null;
        }
        if (mSractchOverlapTask != null) {
            mSractchOverlapTask.cancel(true);
            mSractchOverlapTask = null;
        }
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        if (mObjAnim != null) {
            mObjAnim.cancel();
            mObjAnim = null;
        }
        if (mGetPredictionPointTask != null) {
            mGetPredictionPointTask.cancel(true);
            mGetPredictionPointTask = null;
        }
        if (mStoreCategoriesTask != null) {
            mStoreCategoriesTask.cancel(true);
            mStoreCategoriesTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // The scroll offsets must be read while the views still exist, so they are saved before
        // super.onDestroyView. The timer is also removed from the shared action bar so it does not
        // outlive this page's view.
        mScrollY = mScrollView.getScrollY();
        mPhotolayoutY = mPhotolayout.getScrollY();
        showTimerView(false);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
        if (item.getItemId() == R.id.menu_item_item_share && mCurrentProduct != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, mCurrentProduct.getName()
                    + " https://mall.example/item/" + mCurrentProduct.productId);
            share.setType("text/plain");
            startActivity(share);
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_info", "share", null, null, null, 0, 0, null, null));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showTimerView(!hidden);
    }

    private void initImagePager() {
        // When the product has no image list, the page falls back to a single large main image.
        // This replaces the adapter's URL list outright instead of appending to it.
        if (mCurrentProduct.images == null || mCurrentProduct.images.image == null
                || mCurrentProduct.images.image.size() == 0) {
            if (mCurrentProduct.largeMainImageUrl != null) {
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(mCurrentProduct.largeMainImageUrl);
                mImagePagerAdapter.urls = urls;
                mImagePagerAdapter.notifyDataSetChanged();
            }
        } else {
            setUpImagePager(mCurrentProduct.images);
        }
    }

    private void setUpImagePager(Images images) {
        // Appends each usable large image URL to the end of the adapter's list, skipping null
        // entries and entries without a URL. The add position is the current list size, or 0 when
        // the list has not been created yet.
        if (images == null || images.image == null || images.image.size() == 0) {
            return;
        }

        int size = images.image.size();
        for (int i = 0; i < size; ++i) {
            Images.Image image = images.image.get(i);
            if (image == null) {
                continue;
            }

            if (image.largeImageUrl == null) {
                continue;
            }

            String imageUrl = images.image.get(i).largeImageUrl;
            mImagePagerAdapter.addUrl(
                    mImagePagerAdapter.urls == null ? 0 : mImagePagerAdapter.urls.size(),
                    imageUrl);
        }

        if (mImagePager != null) {
            int urlCount = mImagePagerAdapter.getCount();
            // Adds one extra indicator slot and a thumbnail drawable after the last image to
            // represent the overscroll target. For example, 3 images give a minimum indicator
            // count of 4, with the drawable at index 3. onShowOverscrollView highlights that slot
            // while the user drags past the end.
            mImagePager.setIndicatorMinimumCount(urlCount + 1);
            // extra item drawable shown after the last image
            mImagePager.itemDrawables.put(
                    urlCount,
                    getResources().getDrawable(
                            R.drawable.srh_product_pic_thumbnail_horizontal));
        }

        mImagePagerAdapter.notifyDataSetChanged();
        YI13NTracker.trackEvent("display_module",
                new ECEventParams("item_pics", "items", null, null, null, 0, 0, null, null));
    }

    private void setUpPayType(ECProductDetails$PayTypes payTypes) {
        // Shows one pay-type icon for id 11 and the other for id 13 or 14, using the constants at
        // the end of the class. Unknown ids are ignored, and with no pay types the icons keep the
        // hidden state set by showInfoForProduct.
        if (payTypes == null || payTypes.payType == null) {
            return;
        }

        for (ECProductDetails$PayType payType : payTypes.payType) {
            if (payType.payTypeId == SEVEN_PAY_ID) {
                if (mPayTypeSevenEleven != null) {
                    mPayTypeSevenEleven.setVisibility(View.VISIBLE);
                }
            } else if (payType.payTypeId == FAMILY_MART_PAY_ID_1
                    || payType.payTypeId == FAMILY_MART_PAY_ID_2) {
                if (mPayTypeFamilyMart != null) {
                    mPayTypeFamilyMart.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** whenever buy now or add to cart is clicked, this type purchases action. */
    private int mBuyActionType = BUY_TYPE_PURCHASE_NONE;

    /**
     * Shows the specification chooser dialog when the product has
     * specifications and no buy action is pending.
     *
     * @param actionType
     * @param productDetails
     * @return true if the dialog was shown.
     */
    public boolean showSpecChooserDialog(int actionType,
            ECProductDetails productDetails) {

        // Refuses when the product has no specification dimensions or an action is already
        // waiting. The second check means a second tap while the chooser is open does not open
        // another one, and the method then returns false.
        if (productDetails == null || productDetails.specDimensions == null
                || mBuyActionType != BUY_TYPE_PURCHASE_NONE) {
            return false;
        }

        // remember the action until the user picks a specification.
        mBuyActionType = actionType;
        // The product is passed to the chooser in its string form. Registering this fragment as
        // listener is what delivers the chosen specification id back to addItemToCart.
        ECProductItemSpecChooserFragment fragment = ECProductItemSpecChooserFragment
                .newInstance(productDetails.toString());
        fragment.setOnSpecChooserListener(this);
        // use childFragmentManager since this dialogFragment would be added as
        // child.
        fragment.show(getChildFragmentManager(), "ECProductItemSpecChooserFragment");
        return true;
    }

    private void initPageType() {
        // Starts from GENERAL and switches only on an exact ordinal match. A missing or unknown
        // value therefore leaves an ordinary page. onCreateView runs this before any view work, so
        // the layout decisions below can rely on mPageType.
        Bundle bundle = getArguments();
        // set page type and customize views and function
        mPageType = ECProductItemFragment$ProductPageType.GENERAL;
        if (bundle != null) {
            int type = bundle.getInt(ARGUMENT_PAGE_TYPE);
            if (type == ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS.ordinal()) {
                mPageType = ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS;
            } else if (type == ECProductItemFragment$ProductPageType.TIMER_DEALS.ordinal()) {
                mPageType = ECProductItemFragment$ProductPageType.TIMER_DEALS;
            } else if (type == ECProductItemFragment$ProductPageType.SCRACH_DEALS.ordinal()) {
                mPageType = ECProductItemFragment$ProductPageType.SCRACH_DEALS;
            }
        }
    }

    /**
     * Inflates the layout, finds and wires every view, and then chooses between three states. An
     * offline product shows the empty view, a known product is painted from whatever data is
     * already held, and an id-only page shows the loading indicator. Data fields that survive view
     * destruction, such as promotions or recommendations, are shown again here, which lets the
     * page rebuild after coming back from the back stack.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item, container, false);

        initPageType();

        mInflater = inflater;

        mBuyerCountString = getString(R.string.ec_item_buyer_count_string);
        mPhotolayout = (FrameLayout) view.findViewById(R.id.photolayout);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        // The scroll listener is told about every scroll and applies the parallax effect to the
        // photo area.
        mScrollView.setOnScrollListener(new ECProductItemFragment$ParallaxScrollListener(this));

        mPredictionPointTextColor = getResources()
                .getColor(R.color.ec_prediction_point_text);

        // Initialize image pager
        mOverscrollViewPager = (OverscrollRectagnularViewPager) view.findViewById(R.id.productitem_images);
        mOverscrollViewPager.setOnOverscrollEventListener(this);
        // OverscrollViewPager in this case contains only one ViewPager.
        mImagePager = (RectangularViewPager) mOverscrollViewPager.getOverscrollView();
        mImagePager.showIndicators();
        mImagePagerAdapter = new RectangularViewPagerAdapter();
        mImagePager.setAdapter(mImagePagerAdapter);
        mImagePager.setOnPageChangeListener(this);
        // The touch listener on the image pager is where the image reminder is handled. See
        // shouldShowImageReminder and showImageReminder.
        mImagePager.setOnTouchListener(new ECProductItemFragment$ImageReminderTouchListener(this));

        mNumberOfBuyers = (TextView) view
                .findViewById(R.id.textview_item_number_of_buyers);
        mNumberOfBuyersLabel = (TextView) view
                .findViewById(R.id.textview_item_number_of_buyers_label);

        mIsLimit = (TextView) view.findViewById(R.id.textview_item_is_limit);
        mIsLimitLabel = (TextView) view
                .findViewById(R.id.textview_item_is_limit_label);

        mNoInvoice = (TextView) view.findViewById(R.id.textview_item_no_invoice);
        mNoInvoiceLabel = (TextView) view
                .findViewById(R.id.textview_item_no_invoice_label);

        mDeliveryDate = (TextView) view
                .findViewById(R.id.textview_item_delivery_date);
        mDeliveryDateLabel = (TextView) view
                .findViewById(R.id.textview_item_delivery_date_label);

        // Initialize views in info container
        mStoreName = (TextView) view.findViewById(R.id.textview_store_name);
        mStoreName.setOnClickListener(new ECProductItemFragment$StoreNameClickListener(this));
        mStoreRating = (TextView) view.findViewById(R.id.textview_meta_rating);
        mProductName = (TextView) view.findViewById(R.id.itemname);
        mFavoriteButton = (AddProductCollectionButton) view
                .findViewById(R.id.favorite_button);
        // The product may still be null here for id-only pages. updateProductDetailAfterReceived
        // binds the button again once details arrive.
        mFavoriteButton.bindProduct(mCurrentProduct, "iteminfo");
        mFavoriteButton.setOnProductCollectionEventListener(this);

        mOriginalPrice = (TextView) view.findViewById(R.id.textview_item_orgprice);
        mOriginalPriceLabel = (TextView) view
                .findViewById(R.id.textview_item_orgprice_label);
        mPromotionPrice = (TextView) view
                .findViewById(R.id.textview_item_promotion_price);
        mPromotionPriceLabel = (TextView) view
                .findViewById(R.id.textview_item_promotion_price_label);
        mPromotionTitle = (TextView) view.findViewById(R.id.textview_item_promo_name);
        mPromotionPriceRow = (ViewGroup) view
                .findViewById(R.id.viewgroup_item_promotion_price_row);
        mMarketPrice = (TextView) view.findViewById(R.id.textview_item_price_value);
        mLocation = (TextView) view.findViewById(R.id.textview_location);
        mPromotionPeriod = (TextView) view
                .findViewById(R.id.textview_item_voucher_valid_date);
        mPromotionPeriodLabel = (TextView) view
                .findViewById(R.id.textview_item_voucher_valid_date_label);
        mVoucherType = (TextView) view
                .findViewById(R.id.textview_item_voucher_instant_uses);
        mDiscount = (RibbonTextView) view
                .findViewById(R.id.textview_item_discount);
        mPayTypeSevenEleven = (ImageView) view
                .findViewById(R.id.item_info_pay_type_7_11);
        mPayTypeFamilyMart = (ImageView) view
                .findViewById(R.id.item_info_pay_type_familymart);

        // Spec
        mSpecLabel = (TextView) view.findViewById(R.id.textview_spec);
        mSpecContainer = (LinearLayout) view.findViewById(R.id.viewgroup_spec);

        mRelatedInfoContainer = (LinearLayout) view
                .findViewById(R.id.related_info_container);

        mRelatedCategoryContainer = (LinearLayout) view
                .findViewById(R.id.related_category_container);

        mDivider = view.findViewById(R.id.item_divider);

        // Set action buttons for product details
        mPurchaseNow = (Button) view
                .findViewById(R.id.product_item_footer_purchase_now);
        // Both purchase buttons start hidden. showProductDetails reveals them according to the
        // product status, so no button appears before the status is known.
        mPurchaseNow.setVisibility(View.GONE);
        mPurchaseNow.setOnClickListener(new ECProductItemFragment$BuyNowClickListener(this));

        mAddShoppingCart = (Button) view
                .findViewById(R.id.product_item_footer_add_shoppingcart);
        mAddShoppingCart.setVisibility(View.GONE);
        mAddShoppingCart.setOnClickListener(new ECProductItemFragment$AddToCartClickListener(this));

        mShare = (Button) view
                .findViewById(R.id.product_item_footer_share_button_only);
        mShare.setOnClickListener(new ECProductItemFragment$ShareClickListener(this));

        mVoucherInstructionButton = (Button) view
                .findViewById(R.id.product_item_footer_content_voucher_instruction);
        mVoucherInstructionButton.setOnClickListener(
                new ECProductItemFragment$VoucherDetailsClickListener(this));

        mProductDetailsButton = (Button) view
                .findViewById(R.id.product_item_footer_product_details);
        mProductDetailsButton.setOnClickListener(new ECProductItemFragment$DetailsClickListener(this));

        mProductQnAButton = (Button) view
                .findViewById(R.id.product_item_footer_product_QnA);
        mProductQnAButton.setOnClickListener(new ECProductItemFragment$QnAClickListener(this));

        mShoppingGuide = (Button) view
                .findViewById(R.id.product_item_footer_shopping_guide);
        mShoppingGuide.setOnClickListener(new ECProductItemFragment$ShoppingNoteClickListener(this));

        // initial Addon button
        mAddonLayout = view.findViewById(R.id.product_item_footer_addon);
        mAddonCount = (TextView) mAddonLayout.findViewById(R.id.number);
        mAddon = (TextView) mAddonLayout.findViewById(R.id.text);
        mAddonLayout.setOnClickListener(new ECProductItemFragment$AddonsClickListener(this));

        // initial Freebies
        mFreebiesLayout = view.findViewById(R.id.product_item_footer_freebies);
        TextView text = (TextView) mFreebiesLayout.findViewById(R.id.text);
        text.setText(getActivity().getResources().getString(
                R.string.ec_item_freebies_button));
        mFreebiesCount = (TextView) mFreebiesLayout.findViewById(R.id.number);
        mFreebiesLayout.setOnClickListener(new ECProductItemFragment$FreebiesClickListener(this));

        mPayTypeButton = (Button) view.findViewById(R.id.product_item_pay_type);

        mPayTypeButton.setOnClickListener(new ECProductItemFragment$PayTypeClickListener(this));

        mAllStoreProductButton = (Button) view.findViewById(R.id.all_store_products);

        mAllStoreProductButton.setOnClickListener(new ECProductItemFragment$AllStoreProductsClickListener(this));

        // Initialize promotion views
        mPromotionContainer = view.findViewById(R.id.promo_container);
        mPromotionCountText = (TextView) view.findViewById(R.id.textview_promo_count);
        mPromotionFrameLayout = (ECProductPromotionFrameLayout) view
                .findViewById(R.id.promo_frame);
        mPromotionFrameLayout.setOnPromotionItemClickListener(this);

        // Initialize recommended product grid views
        mRecommendedProductsContainer = view.findViewById(R.id.related_product_container);
        mRecommendedProductGridFrameLayout = (ECRecommendedProductsFrameLayout) view
                .findViewById(R.id.related_product_frame);
        mRecommendedProductGridFrameLayout.setOnRecommendedProductItemClickListener(this);
        mRecommendedProductGridFrameLayout
                .setOnRecommendedProductCollectionChangedListener(this);

        // Initialize similar product grid views
        mSimilarProductsContainer = view.findViewById(R.id.similar_product_container);
        mSimilarProductGridFrameLayout = (ECSimilarProductsFrameLayout) view
                .findViewById(R.id.recommend_product_frame);
        mSimilarProductGridFrameLayout.setOnSimilarProductItemClickListener(this);
        mSimilarProductGridFrameLayout
                .setOnSimilarProductCollectionChangedListener(this);

        // Heartbeat
        mHeartBeat = (HeartBeatingView) findViewById(view, R.id.empty_text);

        // Empty view
        mEmptyView = view.findViewById(R.id.ec_empty);

        ImageView emptyProductImage = (ImageView) mEmptyView
                .findViewById(R.id.ec_empty_image);
        emptyProductImage.setImageResource(R.drawable.srh_no_products);

        TextView emptyProductText = (TextView) mEmptyView
                .findViewById(R.id.ec_empty_message);
        emptyProductText.setText(R.string.ec_item_state_product_empty);

        // display title in actionbar.
        getActivity().setTitle(getResources().getString(R.string.ec_screen_name_product_details));

        // A product status of 0 is treated as offline: the loading indicator and content are
        // hidden and the empty view is shown. The empty view is made clickable so taps do not
        // reach views behind it.
        if (mCurrentProduct != null) {
            if (mCurrentProduct.getProductStatusType() == 0) {
                mHeartBeat.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setClickable(true);
            } else {
                // Adult products wait for the adult setting screen when the user has not confirmed
                // yet. The content is then filled from onActivityResult instead of here.
                if (needAdultSetting(mCurrentProduct)) {
                    showAdultSettingActivity();
                } else {
                    showInfoForProduct();
                }
                // These fields are already filled when the view is being recreated for an existing
                // instance. Showing them here restores the page without waiting for the tasks
                // again.
                if (mCurrentProductDetails != null) {
                    showProductDetails(mCurrentProductDetails);
                }
                // Show promotions
                showProductPromotionInfo(mCurrentProductPromotions);
                if (mCurrentProductPromotions != null) {
                    showRelatedPromotions(mCurrentProductPromotions);
                }
                // Show recommended products
                if (mCurrentRecommendProducts != null) {
                    showRecommendProducts(mCurrentRecommendProducts);
                }
                // Show similar products
                if (mSimilarProducts != null) {
                    showSimilarProducts(mSimilarProducts);
                }

                mPredictionPointView = (TextView) view
                        .findViewById(R.id.textview_prediction_points);

                if (mProductPredictionPoints != null) {
                    showProductPredictionPoints(mProductPredictionPoints);
                }

                // Restoring is posted so that it runs after the new layout has been measured.
                // Scrolling before layout would have no content height to scroll into.
                if (mScrollY != 0) {
                    view.post(new ECProductItemFragment$RestoreScrollRunnable(this, this));
                }
                Bundle bundle = getArguments();
                if (bundle != null) {
                    int type = bundle.getInt(ARGUMENT_PAGE_TYPE);
                    // The timer and scratch layouts are set up only for deal pages, and mPageType
                    // is set again here from the same argument that initPageType read.
                    if (type == ECProductItemFragment$ProductPageType.TIMER_DEALS.ordinal()) {
                        mPageType = ECProductItemFragment$ProductPageType.TIMER_DEALS;
                        showForTimerDeals(view);
                    } else if (type == ECProductItemFragment$ProductPageType.SCRACH_DEALS.ordinal()) {
                        mPageType = ECProductItemFragment$ProductPageType.SCRACH_DEALS;
                        // inflate viewStub only when the page for scratch
                        // card.
                        ViewStub viewStub = (ViewStub) view
                                .findViewById(R.id.viewstub_itemscratch);
                        viewStub.inflate();
                        mScratchView = (ScratchView) view
                                .findViewById(R.id.scratchview);
                        mScratchIcon = (TextView) view
                                .findViewById(R.id.textview_scratchicon);
                        // Index 1 of the compound drawables is the top drawable. The finger hint
                        // is expected to be a RotateDrawable there, otherwise this cast fails.
                        mScratchFinger = (RotateDrawable) mScratchIcon
                                .getCompoundDrawables()[1];
                        PreferenceUtils.SurpriseDealScratchStatus preferenceFlag = PreferenceUtils
                                .getSurpriseDealScratchStatus(mCurrentProduct.productId);

                        // A card that was fully scratched earlier, as stored per product id in
                        // preferences, is not covered again. The page behaves as a timer deal
                        // instead.
                        if (preferenceFlag == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
                            // change page type to timer deals page.
                            mPageType = ECProductItemFragment$ProductPageType.TIMER_DEALS;
                        } else {
                            // change page type to scratch card page.
                            mPageType = ECProductItemFragment$ProductPageType.SCRACH_DEALS;
                            Bitmap bitmap = BitmapUtils.createOverlayBitmap(
                                    BitmapFactory.decodeResource(getResources(), R.drawable.catfish_cover));
                            mScratchView.scratchListener = this;
                            mScratchView.setScratchable(true);
                            mScratchView.setOverlayBitmap(bitmap,
                                    ScratchView.SetOverlayBitmapType.Overlay_Bitmap_Replace);
                            mScratchView.setVisibility(View.VISIBLE);
                            // A card that has never been touched starts not scratchable and shows
                            // the finger hint. animationTheFinger makes it scratchable once its
                            // hint time has run out.
                            if (preferenceFlag == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_NONE) {
                                mScratchView.setScratchable(false);
                                mScratchIcon.setVisibility(View.VISIBLE);
                            }
                            bitmap.recycle();
                        }
                        showForTimerDeals(view);
                    } else if (type == ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS
                            .ordinal()) {
                        mPageType = ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS;
                        if (mCurrentProduct != null) {
                            showForNotificationDeals(view);
                        }
                    }
                }
            }
        } else {
            // Id-only page: only the loading indicator shows until
            // updateProductDetailAfterReceived swaps in the content or the empty view.
            mHeartBeat.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
        return view;
    }

    private void showForNotificationDeals(View view) {
        // Notification deals use the same timer layout. The difference is only the countdown
        // anchor, which showForTimerDeals chooses when mPageType is NOTIFICATION_DEALS.
        showForTimerDeals(view);
    }

    /**
     * Animator for one round of the scratch finger hint. It is cancelled before each new round and
     * in onDestroy.
     */
    private ObjectAnimator mObjAnim;
    /** initialize duration and offset for finger animation. */
    int level = 0;
    int offset = 500;
    /**
     * Length of one finger-hint round in milliseconds. animationTheFinger adds this to
     * totalDuration on each round it starts.
     */
    long duration = 2000;
    /** total time for finger animation */
    private long totalDuration = 0;

    /**
     * Animates the scratch finger hint until 3 seconds have passed, then
     * hides the hint and lets the user scratch the panel.
     */
    final void animationTheFinger() {
        // Works only while the hint icon is visible. Each call that starts a round first adds 2000
        // ms to the total, and a call made once the total has reached 3000 ms ends the hint.
        // Trace, assuming it is called again after each round: the first call raises the total
        // from 0 to 2000 and animates, the second raises it to 4000 and animates, and the third
        // sees 4000 at or over 3000, hides the icon and allows scratching.
        if (mScratchIcon.getVisibility() == View.VISIBLE) {
            if (totalDuration >= 3 * 1000) {
                mScratchIcon.setVisibility(View.GONE);
                mScratchView.setScratchable(true);
            } else {
                totalDuration += duration;
                if (mObjAnim != null) {
                    mObjAnim.cancel();
                    mObjAnim = null;
                }
                // Both animated values are 0, so the animator works as a 2000 ms clock. The update
                // and end listeners do the visible work.
                mObjAnim = ObjectAnimator.ofInt(this, "dummyInt", new int[] {0, 0});
                mObjAnim.setDuration(duration);
                mObjAnim.addUpdateListener(new ECProductItemFragment$ScratchFingerUpdateListener(this));
                mObjAnim.addListener(new ECProductItemFragment$ScratchFingerAnimatorListener(this));
                mObjAnim.start();
            }
        }
    }

    /**
     * Fills the deal header: the price, the discount or completed badge, and a low-stock line. It
     * then starts the action bar countdown and hides the favorite, share and cart buttons. It
     * reads mCurrentProduct and its first specification without checks, so callers must have a
     * loaded product.
     */
    private void showForTimerDeals(View view) {
        Bundle bundle = getArguments();

        if (bundle == null || view == null) {
            return;
        }
        // get displayTime, countDownTime.
        mDisplayTime = bundle.getLong(ARGUMENT_DEALS_STARTTIME);
        mDealsCountMinutes = bundle.getFloat(ARGUMENT_DEALS_COUNTMINUTES);
        if (mPageType == ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS) {
            mExpiredTime = bundle.getLong(ARGUMENT_DEALS_EXPIREDTIME);
            long currTime = System.currentTimeMillis();
            // For notification deals the anchor depends on whether a full countdown would run past
            // the expiry. Example with 15 count minutes: if the deal expires 10 minutes from now,
            // now plus 900000 ms is past the expiry, so the anchor becomes the expiry time and
            // showTimerView computes 900000 - (now - expiry) = 1500000 ms. If the deal expires 20
            // minutes from now, the anchor is now and the countdown is 900000 ms.
            if ((currTime + mDealsCountMinutes * (60 * 1000)) >= mExpiredTime) {
                mDisplayTime = mExpiredTime;
            } else {
                mDisplayTime = currTime;
            }
        }

        // initialize views
        mTimerLimitPrice = (TextView) view.findViewById(R.id.textview_timer_price);
        mTimerLimitTag = (TextView) view.findViewById(R.id.textview_timer_tag);
        mTimerLimitTagContainer = (ViewGroup) view
                .findViewById(R.id.viewgroup_timer_tag_container);

        int marketPrice = mCurrentProduct.marketPrice;
        // The price string is parsed as a float and truncated, so "199.9" becomes 199. A string
        // that is not a number throws NumberFormatException here.
        int price = (int) Float.parseFloat(mCurrentProduct.price);
        // Badge rule in integer percent. With market price 1000 and price 150: 150 * 100 / 1000 =
        // 15, which is at least 10, so the discount badge with its text is shown. With price 50
        // the result is 5, below 10, so the completed badge is used. A market price at or below
        // the price also uses the completed badge, and this check runs first, which keeps a market
        // price of 0 out of the division.
        if (marketPrice <= price) {
            mTimerLimitTag.setBackgroundResource(R.drawable.srh_badges_timer_completed);
        } else if (price * 100 / marketPrice < 10) {
            mTimerLimitTag.setBackgroundResource(R.drawable.srh_badges_timer_completed);
        } else {
            mTimerLimitTag.setBackgroundResource(R.drawable.srh_badges_timer);

            int tagTextSize = getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.ec_timer_margin);
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(tagTextSize);
            String discountText = StringUtils.formatDiscountPercent(
                    mCurrentProduct.price,
                    String.valueOf(mCurrentProduct.marketPrice));
            Spannable spannableString = new SpannableString(discountText);
            spannableString.setSpan(textSizeSpan, 0, discountText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTimerLimitTag.setText(spannableString);

        }

        int priceTextSize = getActivity().getResources().getDimensionPixelOffset(
                R.dimen.ec_timer_text);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(priceTextSize);
        String priceText = StringUtils.formatPrice(mCurrentProduct.price);
        Spannable spannableString = new SpannableString(priceText);
        // The size span starts at index 1, so the first character of the formatted price keeps its
        // default size while the rest is enlarged.
        spannableString.setSpan(textSizeSpan, 1, priceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTimerLimitPrice.setText(spannableString);

        mTimerLimitTagContainer.setVisibility(View.VISIBLE);

        mTimerLimitLeft = (TextView) view.findViewById(R.id.textview_timer_left);
        // Stock comes from the first specification only. Under 40 units a stock line is shown,
        // otherwise it is hidden.
        int currentStock = mCurrentProduct.specs.spec.get(0).currentStock;
        if (currentStock < 40) {
            int stockTextSize = getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.discovery_surprise_deals_remain_count);
            AbsoluteSizeSpan stockSizeSpan = new AbsoluteSizeSpan(stockTextSize);
            String stockString = String.valueOf(currentStock);
            String stockLeft = String.format(getActivity().getResources().getString(
                    R.string.ec_timer_left), stockString);
            Spannable currentStockString = new SpannableString(
                    String.valueOf(stockLeft));
            // Only the first occurrence of the stock number inside the formatted sentence is
            // enlarged. For stock 7, the span covers that "7" and is one character long.
            int spanFoStart = stockLeft.indexOf(stockString);
            int spanFoEnd = stockLeft.indexOf(stockString);
            currentStockString.setSpan(stockSizeSpan, spanFoStart,
                    spanFoEnd + stockString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTimerLimitLeft.setText(currentStockString);
            mTimerLimitLeft.setVisibility(View.VISIBLE);
        } else {
            mTimerLimitLeft.setVisibility(View.GONE);
        }

        showTimerView(true);

        // do not show buy bars.
        layoutForSurpriseDeal();
    }

    private void layoutForSurpriseDeal() {
        // Deal pages of any kind hide the favorite, share and add-to-cart buttons, so buying goes
        // through the purchase-now button alone.
        if (mPageType != ECProductItemFragment$ProductPageType.GENERAL) {
            mFavoriteButton.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            mAddShoppingCart.setVisibility(View.GONE);
        }
    }

    /**
     * show ECTimerView with its instance for counting down.
     *
     * @param shouldNeedTimerView
     */
    private void showTimerView(boolean shouldNeedTimerView) {

        // Set up Action Bar
        if (shouldNeedTimerView) {
            // The timer is added only on deal pages and only while attached to an activity. On
            // GENERAL pages, and when detached, this branch does nothing.
            Activity activity = getActivity();
            if (mPageType != ECProductItemFragment$ProductPageType.GENERAL && activity != null) {
                mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                mActionBar.setCustomView(R.layout.actionbar_timer);
                mActionBar.setDisplayShowCustomEnabled(true);
                mTimerView = (ECTimerView) mActionBar.getCustomView();
                mTimerView.setOnTimeTickingListener(this);

                // Remaining time is the full countdown minus the time elapsed since the anchor.
                // Example: 15 count minutes with an anchor 5 minutes ago gives 900000 - 300000 =
                // 600000 ms. The title is also replaced with the deal title from getTitle.
                long countDownTime = (long) (mDealsCountMinutes * (60 * 1000))
                        - (System.currentTimeMillis() - mDisplayTime);
                mTimerView.startCountDown(countDownTime);

                // While the timer's own animation is running, onAnimationStart has set the flag
                // and the timer stays invisible. onAnimationEnd makes it visible afterwards.
                if (mIsAnimatingTimerView) {
                    mTimerView.setVisibility(View.INVISIBLE);
                } else {
                    mTimerView.setVisibility(View.VISIBLE);
                }
                activity.setTitle(getTitle());
            }
        } else {
            // Removal works only after a previous add has set mActionBar. It clears the custom
            // view and cancels the countdown so no more ticks reach onRemainTimeChanged.
            if (mPageType != ECProductItemFragment$ProductPageType.GENERAL && mActionBar != null) {
                mActionBar.setCustomView(null);
                mActionBar.setDisplayShowCustomEnabled(false);

                mTimerView.cancelCountDown();
                mTimerView.setOnTimeTickingListener(null);

            }
        }
    }

    final void showShoppingNotePage() {
        // Store id lookup order: the product's store object, then the details' store object, then
        // the product's plain store id. The large picture comes from whichever store object is
        // used, and from the details' store when the product's store has no picture. Without any
        // store id no page is opened.
        String storeId = null;
        String largePictureUrl = null;
        if (mCurrentProduct.store != null) {
            storeId = mCurrentProduct.store.storeId;
            if (mCurrentProduct.store.largeImageUrl != null) {
                largePictureUrl = mCurrentProduct.store.largeImageUrl;
            } else if (mCurrentProductDetails != null
                    && mCurrentProductDetails.store != null
                    && mCurrentProductDetails.store.largeImageUrl != null) {
                largePictureUrl = mCurrentProductDetails.store.largeImageUrl;
            }
        } else if (mCurrentProductDetails != null
                && mCurrentProductDetails.store != null) {
            storeId = mCurrentProductDetails.store.storeId;
            if (mCurrentProductDetails.store.largeImageUrl != null) {
                largePictureUrl = mCurrentProductDetails.store.largeImageUrl;
            }
        } else if (mCurrentProduct.storeId != null) {
            storeId = mCurrentProduct.storeId;
        }

        if (storeId != null) {
            ECProductShoppingNoteFragment fragment = ECProductShoppingNoteFragment
                    .newInstance(storeId, largePictureUrl);
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(fragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        } else {
            Log.d(TAG, "no storeID");
        }
    }

    /* Process freebies list */
    final void showFreebiesPage() {
        // The freebie ids are joined with commas, so "11" and "22" give "11,22". Both branches
        // below push the same page, and the only difference is whether the current product is
        // passed in its string form or as null.
        if (mCurrentProductDetails != null && mCurrentProductDetails.freebies != null
                && mCurrentProductDetails.freebies.freebie.size() > 0) {
            List<String> freebieProductIdList = new ArrayList<String>();

            for (ECProductDetails$Freebie freebie : mCurrentProductDetails.freebies.freebie) {
                freebieProductIdList.add(freebie.productId);
            }

            String freebieProductId = TextUtils.join(",", freebieProductIdList);

            if (mCurrentProduct != null) {
                ECProductFreebiesFragment fragment = ECProductFreebiesFragment
                        .newInstance(freebieProductId, mCurrentProduct.toString());
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (activity != null) {
                    activity.pushFragment(fragment,
                            R.anim.ec_activity_anim_enter_from_right,
                            R.anim.ec_activity_anim_exit_to_left);
                }
            } else {
                ECProductFreebiesFragment fragment = ECProductFreebiesFragment
                        .newInstance(freebieProductId, null);
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (activity != null) {
                    activity.pushFragment(fragment,
                            R.anim.ec_activity_anim_enter_from_right,
                            R.anim.ec_activity_anim_exit_to_left);
                }
            }
        } else {
            Log.e("EC", "Strange! A null product detail!");
        }
    }

    /* Process addons list */
    final void showAddonsPage() {
        // Returns early when there are no add-on entries. Otherwise it collects their product ids
        // into one comma list for the add-on page.
        if (mCurrentProductDetails == null || mCurrentProductDetails.addons == null
                || mCurrentProductDetails.addons.addon.size() <= 0) {
            Log.e("EC", "Strange! A null product detail!");
            return;
        }
        List<String> addonsProductIdList = new ArrayList<String>();
        for (ECProductDetails$Addon addon : mCurrentProductDetails.addons.addon) {
            addonsProductIdList.add(addon.productId);
        }

        String addonsProductId = TextUtils.join(",", addonsProductIdList);
        ECProductAddonsFragment fragment;
        // A previous selection is passed back so the add-on page can start with it. Registering
        // this fragment as listener brings later changes back through onAddonsChanged.
        if (addonsIdSet != null) {
            fragment = ECProductAddonsFragment.newInstance(
                    addonsProductId, mCurrentProductDetails.toString(), addonsIdSet);
        } else {
            fragment = ECProductAddonsFragment.newInstance(
                    addonsProductId, mCurrentProductDetails.toString());
        }
        fragment.setOnAddonsFragmentListener(this);
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        if (activity != null) {
            activity.pushFragment(fragment, R.anim.ec_activity_anim_enter_from_right,
                    R.anim.ec_activity_anim_exit_to_left);
        }
    }

    final void showVoucherInstruction(ECProductDetails productDetails) {
        // Opens the voucher instruction page only for products that have an extra description.
        // That is the same condition showProductDetails uses to reveal this button.
        if (productDetails == null || productDetails.extraDescription == null) {
            return;
        }
        ECProductVoucherInstruction voucherInstructionFragment = ECProductVoucherInstruction
                .newInstance(productDetails.toString());
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        if (activity != null) {
            activity.pushFragment(voucherInstructionFragment,
                    R.anim.ec_activity_anim_enter_from_right,
                    R.anim.ec_activity_anim_exit_to_left);
        } else {
            ECLog.d("EC", "Strange! A null product detail!");
        }
    }

    final void showDetailsPage(String productId) {
        // show product details
        if (mCurrentProductDetails != null
                && mCurrentProductDetails.longDescription != null) {
            String productDetailsHtml = StringUtils.buildProductHtml(mCurrentProductDetails);
            ECProductDetailsFragment fragment = ECProductDetailsFragment
                    .newInstance(productId, mCurrentProductDetails.toString(),
                            productDetailsHtml);
            if (getActivity() instanceof ECStoreActivity) {
                ((ECStoreActivity) getActivity()).pushFragment(fragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        } else if (productId != null) {
            ECProductDetailsFragment fragment = ECProductDetailsFragment
                    .newInstance(productId, null);
            if (getActivity() instanceof ECStoreActivity) {
                ((ECStoreActivity) getActivity()).pushFragment(fragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        } else {
            Log.e("EC", "Strange! A null product id!");
        }
    }

    final void askUserLoginForQnAPage(final String productId) {
        // The login listener gets this fragment both directly and through a weak reference,
        // together with the product id for the question-and-answer page.
        WeakReference<ECProductItemFragment> fragmentReference = new WeakReference<ECProductItemFragment>(
                this);
        NetworkUtils.loginWithListener(getActivity(),
                new ECProductItemFragment$QnALoginListener(this, fragmentReference, productId));
    }

    final void showQnAPage(String productId) {
        // show product QnA
        if (!TextUtils.isEmpty(productId)) {
            ECProductQnAFragment fragment = ECProductQnAFragment.newInstance(productId);
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(fragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        }
    }

    final void showProductItemPayTypePage(ECProductDetails productDetails) {
        // The payment page receives the details in string form. A null argument only logs an
        // error.
        if (productDetails != null) {
            ECProductItemPaymentFragment productItemPaymentFragment =
                    ECProductItemPaymentFragment.newInstance(productDetails.toString());
            ECStoreActivity activity = (ECStoreActivity) getActivity();

            if (activity != null) {
                activity.pushFragment(productItemPaymentFragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        } else {
            Log.e("EC", "Strange! A null product detail!");
        }
    }

    final void showStoreInfo() {
        // Fills the store name and rating when the product carries a store object, and hides them
        // otherwise. Hiding uses INVISIBLE, so the rows keep their space.
        if (mCurrentProduct.store != null) {
            mStoreName.setVisibility(View.VISIBLE);
            mStoreRating.setVisibility(View.VISIBLE);
            mStoreName.setText(mCurrentProduct.store.getStoreName());
            mStoreRating
                    .setText(String.valueOf(mCurrentProduct.store.getRatingAvg()));

            // Only ordinary pages record the product as recently browsed. It is recorded per
            // logged-in account, when the client feature is on and when the status is 1 or 2.
            // showProductDetails treats those as the purchasable and ended-buying states.
            if (mPageType == ECProductItemFragment$ProductPageType.GENERAL) {
                // save to recently browsed products
                ECStoreClient client = ECStoreClient.getInstance();
                ECProduct product = mCurrentProduct;
                int productStatusType = product.getProductStatusType();
                if (NetworkUtils.isLoggedIn() && client.recentBrowsedEnabled
                        && (productStatusType == 1 || productStatusType == 2)) {
                    IAccount account = NetworkUtils.getCurrentAccount();
                    if (account != null) {
                        PreferenceUtils.addRecentBrowsedProductId(account.getStoredYid(), product.productId);
                        ECDataCacheManager.getInstance(client.context)
                                .insertData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, product);
                    }
                }
            }

            // The question-and-answer button appears only when the store's display info allows it.
            // That info may come from the store task started in updateProductDetailAfterReceived.
            if (mCurrentProduct.store.storeDisplayInfo != null
                    && mCurrentProduct.store.storeDisplayInfo.showProductQandA) {
                mProductQnAButton.setVisibility(View.VISIBLE);
                FlurryTracker.logEvent("item_lnfo_display",
                        new ECFlurryParams().putIfNotEmpty("link_name", "qna"));
            }
        } else {
            mStoreName.setVisibility(View.INVISIBLE);
            mStoreRating.setVisibility(View.INVISIBLE);
            mProductQnAButton.setVisibility(View.GONE);
        }
    }

    /** insert store category buttons into the page if it has. */
    final void showStoreCategories() {
        // add categories info
        if (mStoreCategories != null && mStoreCategories.storeCategory != null
                && !mIsStoreCategoriesAdded && mRelatedCategoryContainer != null) {

            // remove those already inflated buttons, because the logic latter
            // will take care of them.
            List<View> foundViewsByTag = ViewUtils.findViewsByTag(
                    mRelatedCategoryContainer, "storeCategoryButton");
            // Buttons added by an earlier call are removed first, found by their tag, so
            // rebuilding after a reset of mIsStoreCategoriesAdded does not duplicate them.
            if (foundViewsByTag != null && !foundViewsByTag.isEmpty()) {
                for (View view : foundViewsByTag) {
                    if (view != null && view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            }
            // Every button is inserted at the index of the all-products button, which pushes
            // earlier insertions down. Categories A and B with that button at index 2 end as B at
            // 2, A at 3 and the button at 4, so categories appear in reverse order above it.
            int indexOfHasShownButton = mRelatedCategoryContainer
                    .indexOfChild(mAllStoreProductButton);

            Context context = ECStoreApplication.getAppContext();
            String storeId = getCurrentProductStoreId();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // When the all-products button is not in the container the index is -1 and nothing is
            // inserted. The added flag is still set, so a later call adds nothing until onResume
            // resets it.
            if (indexOfHasShownButton >= 0 && context != null) {
                for (ECStoreCategory category : mStoreCategories.storeCategory) {
                    // Skip invalid category
                    if (category == null || TextUtils.isEmpty(category.name)) {
                        continue;
                    }
                    String categoryId = category.storeCategoryId;
                    @SuppressLint("InflateParams")
                    Button btnCustomerStoreCategory = (Button) layoutInflater
                            .inflate(R.layout.btn_product_category, null, false);
                    btnCustomerStoreCategory.setTag("storeCategoryButton");
                    btnCustomerStoreCategory.setText(Html.fromHtml(category.name));
                    btnCustomerStoreCategory.setOnClickListener(
                            new ECProductItemFragment$StoreCategoryClickListener(this, storeId, categoryId));
                    mRelatedCategoryContainer.addView(btnCustomerStoreCategory,
                            indexOfHasShownButton);
                }
            }
            mIsStoreCategoriesAdded = true;
        }
    }

    // Saved scroll positions
    int mScrollY = 0;

    int mPhotolayoutY = 0;

    /**
     * Set once the image reminder has been shown on this page, so that shouldShowImageReminder
     * returns false for the rest of its life.
     */
    boolean mIsImageReminderShown = false;

    /**
     * Handler that receives the pop-page messages sent from onActivityResult and onResume. onPause
     * sets its paused flag, and onResume gives it a fresh weak reference to this fragment before
     * resuming it.
     */
    public final ECProductItemFragment$AdultSettingHandler mAdultSettingHandler = new ECProductItemFragment$AdultSettingHandler();
    /** as flurry analysis item page type */
    ECProductItemFragment$ProductPageType mPageType = ECProductItemFragment$ProductPageType.GENERAL;

    /**
     * The product the page is showing. On id-only pages it is null until
     * updateProductDetailAfterReceived points it at the same object as mCurrentProductDetails.
     */
    ECProductDetails mCurrentProduct;

    /**
     * Full details returned by the detail task. Unlike mCurrentProduct, it is kept for showing
     * details again whenever the page resumes.
     */
    ECProductDetails mCurrentProductDetails;

    /** store the recommended products. */
    List<ECProductDetails> mCurrentRecommendProducts;

    /** store the similar products. */
    ECRecommendedProductCollection mSimilarProducts;

    /** the prediction point of this product. */
    ECPredictionPoint mProductPredictionPoints;

    /** Current product promotion */
    ECProductPromotion$ECProductPromotions mCurrentProductPromotions;

    /** store categories info */
    ECStoreCategories mStoreCategories;
    /**
     * Read from the arguments in onCreate. When true, back closes the whole activity.
     */
    private boolean mIsFromExternalLink = false;

    /**
     * Tasks started by this fragment. onDestroy cancels each of them that is non-null, except the
     * store info task and the add-to-cart task.
     */
    ECProductItemFragment$GetProductDetailTask mProductDetailsTask;

    // Async task to get product promotion
    private ECProductItemFragment$GetProductPromotionsTask mProductPromosionsTask;

    // Async task to get recommend products
    private ECProductItemFragment$GetRecommendProductsTask mRecommendProductsTask;

    // Async task to get similar products
    private ECProductItemFragment$GetSimilarProductsTask mSimilarProductsTask;
    private ECProductItemFragment$GetPredictionPointTask mGetPredictionPointTask;
    private ECProductItemFragment$GetStoreInfoTask mStoreInfoTask;
    private ECProductItemFragment$GetStoreCategoriesTask mStoreCategoriesTask;

    /**
     * Shared by all instances. It stays null until shouldShowImageReminder first loads it from
     * preferences, and onOverscrollTriggered sets it to true and saves that.
     */
    private static Boolean sImageReminderAcknowledged;

    @Override
    public String getTitle() {
        // Ordinary pages use the fixed product screen title. Deal pages format the count minutes
        // into a reminder title, truncated toward zero, so 15.7 minutes shows as 15.
        if (mPageType == ECProductItemFragment$ProductPageType.GENERAL) {
            return getResources().getString(R.string.ec_screen_name_product_details);
        } else {
            return String.format(getActivity().getResources().getString(R.string.ec_timer_title_remind_time),
                    (int) mDealsCountMinutes);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page index before the latest selection, used to tell swipe direction in onPageSelected.
     */
    private int mLastSelectedPage = 0;

    @Override
    public void onPageSelected(int pos) {
        // Selecting the same page logs nothing. A lower index is logged as a right swipe and
        // "previous", a higher one as a left swipe and "next". The index reported is the page
        // being left, so moving from 2 to 1 reports 2.
        if (mLastSelectedPage == pos) {
            return;
        }
        if (mLastSelectedPage > pos) {
            YI13NTracker.trackEvent("right_swipe", new ECEventParams(
                    "item_pics", "picture",
                    null, null, null, mLastSelectedPage, 0, null, null));
        } else {
            YI13NTracker.trackEvent("left_swipe", new ECEventParams(
                    "item_pics", "picture",
                    null, null, null, mLastSelectedPage, 0, null, null));
        }

        if (mLastSelectedPage > pos) {
            FlurryTracker.logEvent("item_picture_swipe",
                    new ECFlurryParams().putIfNotEmpty("target_type", "previous"));
        } else {
            FlurryTracker.logEvent("item_picture_swipe",
                    new ECFlurryParams().putIfNotEmpty("target_type", "next"));
        }

        mLastSelectedPage = pos;
    }

    /** scratch view have been scratched. */
    private boolean isScratched = false;

    @Override
    public void onScratchPercentChange(float completePercent) {
        // At 42.5 percent scratched the card counts as fully revealed. The listener is cleared so
        // later progress does not log again, the status is stored as SCRATCH_ALL for this product
        // id, and the overlay fades out over one second.
        if (completePercent >= 0.425f) {
            mScratchView.scratchListener = null;
            PreferenceUtils.setSurpriseDealScratchStatus(mCurrentProduct.productId,
                    PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL);

            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setInterpolator(new DecelerateInterpolator());
            fadeOut.setDuration(1000);
            fadeOut.setAnimationListener(new ECProductItemFragment$ScratchFadeOutListener(this));
            mScratchView.setAnimation(fadeOut);
            fadeOut.startNow();
            YI13NTracker.trackEvent("finish_wipe",
                    new ECEventParams("glass", null,
                            "item", mCurrentProduct.productId,
                            mCurrentProduct.name, 0, 0, null, null));
        } else if (completePercent > 0 && !isScratched) {
            isScratched = true;
            PreferenceUtils.setSurpriseDealScratchStatus(mCurrentProduct.productId,
                    PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_PARTIAL);
            YI13NTracker.trackEvent("start_wipe", new ECEventParams(
                    "glass", null, "item",
                    mCurrentProduct.productId, mCurrentProduct.name, 0, 0, null, null));
        }
    }

    /** Task that refreshes the scratch overlay bitmap. */
    private ECProductItemFragment$DisplayScratchOverlapBitmapTask mSractchOverlapTask;

    @Override
    public void onAnimationEnd() {
        // Clears the animation flag that showTimerView consults, so a timer added later is shown
        // immediately.
        mIsAnimatingTimerView = false;
        if (mTimerView != null) {
            mTimerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean mIsAnimatingTimerView = false;

    @Override
    public void onAnimationStart() {
        // While the animation runs the timer is kept invisible. showTimerView also checks the
        // flag, so a timer added during the animation starts hidden.
        mIsAnimatingTimerView = true;
        // set invisible since we want to see actionbar only.
        if (mTimerView != null) {
            mTimerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRemainTimeChanged(long millis) {
        // Only the exact zero tick opens a dialog. Scratch and timer pages get the time-up dialog
        // with the page type ordinal, and notification pages get the notification time-up dialog
        // with a dismiss listener. Both dialogs are shown through the parent fragment's child
        // manager, so this fragment must have a parent.
        if (millis == 0) {
            if (mPageType == ECProductItemFragment$ProductPageType.SCRACH_DEALS
                    || mPageType == ECProductItemFragment$ProductPageType.TIMER_DEALS) {
                // prompt current timer is timeUp.
                ECSurpriseDealsDialogFragment.newInstance(mPageType.ordinal()).show(
                        getParentFragment().getChildFragmentManager(),
                        "ECSurpriseDealsDialogFragment");
            } else if (mPageType == ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS) {
                // prompt current timer is timeUp
                ECSurpriseDealsNotificationDialogFragment timeUpDialog = ECSurpriseDealsNotificationDialogFragment
                        .newInstance(ECSurpriseDealsNotificationDialogFragment.PageType.TIMEUP);
                timeUpDialog.setOnDismissListener(
                        new ECProductItemFragment$TimeUpDialogDismissListener(this, timeUpDialog));
                timeUpDialog.show(getParentFragment().getChildFragmentManager(),
                        "ECSurpriseDealsNotificationDialogFragment");
            }
        }
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection cityDistrictCollection) {
        // Results that arrive after the page is no longer valid are dropped. Otherwise the table
        // is cached and the voucher location is painted.
        if (!isValid()) {
            return;
        }
        mCityDistrictCollection = cityDistrictCollection;
        showVoucherLocation(mCurrentProduct);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only for pages opened from an external link, and only after finishing the
        // activity. Other pages return false.
        boolean shouldFinishActivity = false;

        if (mIsFromExternalLink) {
            getActivity().finish();
            shouldFinishActivity = true;
        }
        return shouldFinishActivity;
    }

    // On product collection change event
    @Override
    public void onProductCollectionChanged(ECProduct product, boolean isAdding) {
        // Logs adding or removing the shown product from favorites, with its id and name when
        // known. The screen name follows getFlurryScreenName.
        if (!isValid()) {
            return;
        }

        ECFlurryParams keys = new ECFlurryParams()
                .withScreen(getFlurryScreenName());
        if (product != null) {
            keys.putIfNotEmpty("content_id", product.productId);
            keys.putIfNotEmpty("content_name", product.getName());
        }
        if (isAdding) {
            keys.putIfNotEmpty("target_type", "add");
        } else {
            keys.putIfNotEmpty("target_type", "remove");
        }

        FlurryTracker.logEvent("item_favorite_click", keys);
    }

    @Override
    public void onOverscrollTriggered() {
        // Releasing the overscroll counts as learning the gesture. The acknowledgement is stored
        // both in the static flag and in preferences so the reminder is not shown again, and then
        // the details page opens.
        if (!isValid()) {
            return;
        }
        sImageReminderAcknowledged = true;
        PreferenceUtils.setReminderAcknowledged(
                PreferenceUtils.ReminderType.ITEMPAGE_IMAGE_REMINDER_ACKNOWLEDGED,
                sImageReminderAcknowledged.booleanValue());

        showDetailsPage(mCurrentProduct.productId);
        YI13NTracker.trackEvent("slide", new ECEventParams("item_info",
                "details", null, null, null, 0, 0, null, null));
        FlurryTracker.logEvent("item_details_swipe", new ECFlurryParams());
    }

    @Override
    public void onShowOverscrollView(boolean isReleaseToTrigger) {
        if (!isValid()) {
            return;
        }
        if (mImagePager != null) {
            // While dragging past the end the extra last indicator is highlighted. Passing -1
            // removes the forced highlight. The pager is invalidated so the change is drawn at
            // once.
            if (isReleaseToTrigger) {
                mImagePager.setIndicatorForceHighlightPosition(mImagePager
                        .getIndicatorMinimumCount() - 1);
            } else {
                mImagePager.setIndicatorForceHighlightPosition(-1);
            }
            mImagePager.invalidate();
        }
    }

    @Override
    public void onRecommendedProductItemClick(ECProductDetails product) {
        // Rapid repeat taps are ignored so one product page is not pushed several times.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (product != null) {
            showProductItemDetail(product);
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_recs", "recommended_item", "item",
                    product.productId, product.getName(), 0, 0, null, null));
            ECFlurryParams keys = new ECFlurryParams().withScreen(getFlurryScreenName())
                    .putIfNotEmpty("target_id", product.productId)
                    .putIfNotEmpty("target_name", product.getName())
                    .putIfNotEmpty("ccode", product.ccode);

            FlurryTracker.logEvent("item_recommend_click", keys);
        }
    }

    @Override
    public void onRecommendedProductCollectionChanged(ECProduct product,
            boolean isAdding) {
        // Logs a favorite change made on a recommended product. The event includes the page's own
        // product as content and the tapped product as target, and the ccode is added when the
        // tapped product is a details object.
        if (!isValid()) {
            return;
        }
        ECFlurryParams keys = new ECFlurryParams()
                .withScreen(getFlurryScreenName());
        if (mCurrentProduct != null) {
            keys.putIfNotEmpty("content_id", mCurrentProduct.productId);
            keys.putIfNotEmpty("content_name", mCurrentProduct.getName());
        }
        if (product != null) {
            keys.putIfNotEmpty("target_id", product.productId);
            keys.putIfNotEmpty("target_name", product.getName());
        }
        if (isAdding) {
            keys.putIfNotEmpty("target_type", "add");
        } else {
            keys.putIfNotEmpty("target_type", "remove");
        }
        if (product instanceof ECProductDetails) {
            keys.putIfNotEmpty("ccode", ((ECProductDetails) product).ccode);
        }
        FlurryTracker.logEvent("itemrelated_favorite_click", keys);
    }

    @Override
    public void onSimilarProductItemClick(ECRecommendedProduct item) {
        // Rapid repeat taps are ignored. Entries without a product are skipped, and the rest open
        // a new product page as on recommended clicks.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (item != null && item.product != null) {
            ECProduct product = item.product;
            showProductItemDetail(product);
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_img_recs", "recommended_item", "item",
                    product.productId, product.getName(), 0, 0, null, null));
            ECFlurryParams keys = new ECFlurryParams().withScreen(getFlurryScreenName())
                    .putIfNotEmpty("target_id", product.productId)
                    .putIfNotEmpty("target_name", product.getName());

            FlurryTracker.logEvent("item_similarity_click", keys);
        }
    }

    @Override
    public void onSimilarProductCollectionChanged(ECProduct product,
            boolean isAdding) {
        // Logs favorite changes in the similar grid under the same event name as the recommended
        // grid, but without a ccode.
        if (!isValid()) {
            return;
        }
        ECFlurryParams keys = new ECFlurryParams()
                .withScreen(getFlurryScreenName());
        if (mCurrentProduct != null) {
            keys.putIfNotEmpty("content_id", mCurrentProduct.productId);
            keys.putIfNotEmpty("content_name", mCurrentProduct.getName());
        }
        if (product != null) {
            keys.putIfNotEmpty("target_id", product.productId);
            keys.putIfNotEmpty("target_name", product.getName());
        }
        if (isAdding) {
            keys.putIfNotEmpty("target_type", "add");
        } else {
            keys.putIfNotEmpty("target_type", "remove");
        }

        FlurryTracker.logEvent("itemrelated_favorite_click", keys);
    }

    @Override
    public void onPromotionItemClick(ECProductPromotion item) {
        // Only an ECStoreActivity host opens the promotion detail activity, but the tap is logged
        // either way. The target id is built from the store id and promotion id joined by "/".
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (item != null) {
            Activity activity = getActivity();
            if (activity instanceof ECStoreActivity) {
                ECPromotionDetailActivity.start(getActivity(), item.promotionId,
                        item.storeId);
            }

            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "promotions", "promotion", "promotion",
                    item.storeId + "/" + item.promotionId, item.title, 0, 0, null, null));
            ECFlurryParams keys = new ECFlurryParams()
                    .putIfNotEmpty("target_id", item.promotionId)
                    .putIfNotEmpty("target_name", item.storeId + "/" + item.title);

            FlurryTracker.logEvent("itempromotions_promotion_click", keys);
        }
    }

    @Override
    protected void logScreen() {
        String productName = getCurrentProductName();
        String productId = getCurrentProductId();
        String storeId = getCurrentProductStoreId();
        String categoryId = getCurrentProductCategoryPath();

        // Picks one screen for analytics, checked in order. A scratch page not yet fully scratched
        // is logged as the scratcher. Any page whose product was fully scratched is logged as a
        // revealed surprise deal. Then vouchers, then every remaining non-scratch page as the main
        // item screen. Module displays for recommendations and similar products are logged after
        // it.
        if (mPageType == ECProductItemFragment$ProductPageType.SCRACH_DEALS
                && PreferenceUtils.getSurpriseDealScratchStatus(productId)
                != PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            // surprise deal scratcher
            YI13NTracker.trackScreen(YI13NTracker.surpriseDealScratcher,
                    new ECScreenParams(productName, productId, null));

            FlurryTracker.logEvent("surperiseitem_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.surpriseDeals)
                            .withLoginStatus().withBcookie()
                            .putIfNotEmpty("content_id", productId)
                            .putIfNotEmpty("content_name", productName)
                            .putIfNotEmpty("content_store", storeId)
                            .putIfNotEmpty("content_catpath", categoryId));
        } else if (PreferenceUtils.getSurpriseDealScratchStatus(productId)
                == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            YI13NTracker.trackScreen(YI13NTracker.surpriseDeal,
                    new ECScreenParams(productName, productId, null));

            FlurryTracker.logEvent("item_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.itemMain)
                            .withLoginStatus().withBcookie()
                            .putIfNotEmpty("content_id", productId)
                            .putIfNotEmpty("content_name", productName)
                            .putIfNotEmpty("content_store", storeId)
                            .putIfNotEmpty("content_catpath", categoryId));
        } else if (getCurrentProductClassType() == ECProduct.ProductClass.VOUCHER) {
            YI13NTracker.trackScreen(YI13NTracker.voucherItem,
                    new ECScreenParams(productName, productId, null));

            FlurryTracker.logEvent("voucher_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.voucherItem)
                            .withLoginStatus().withBcookie()
                            .putIfNotEmpty("content_id", productId)
                            .putIfNotEmpty("content_name", productName)
                            .putIfNotEmpty("content_store", storeId)
                            .putIfNotEmpty("content_catpath", categoryId));

        } else if (mPageType != ECProductItemFragment$ProductPageType.SCRACH_DEALS) {
            YI13NTracker
                    .trackScreen(YI13NTracker.itemMain, new ECScreenParams(productName,
                            productId, null));

            FlurryTracker.logEvent("item_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.itemMain)
                            .withLoginStatus().withBcookie()
                            .putIfNotEmpty("content_id", productId)
                            .putIfNotEmpty("content_name", productName)
                            .putIfNotEmpty("content_store", storeId)
                            .putIfNotEmpty("content_catpath", categoryId));

        }
        logScreenForRecommendedProducts();
        logScreenForSimilarProducts();
    }

    final void logScreenForRecommendedProducts() {
        // Logs only when recommendations are present. The ccode is taken from the first product
        // alone.
        if (mCurrentRecommendProducts == null || mCurrentRecommendProducts.isEmpty()) {
            return;
        }

        YI13NTracker.trackEvent("display_module", new ECEventParams(
                "item_recs", null, null, null, null, 0, 0, null, null));

        ECFlurryParams keys = new ECFlurryParams().withScreen(getFlurryScreenName())
                .putIfNotEmpty("ccode", mCurrentRecommendProducts.get(0).ccode);
        FlurryTracker.logEvent("item_recommend_display", keys);
    }

    final void logScreenForSimilarProducts() {
        // Logs only when the similar collection has at least one result.
        if (mSimilarProducts == null || mSimilarProducts.result == null
                || mSimilarProducts.result.isEmpty()) {
            return;
        }

        YI13NTracker.trackEvent("display_module", new ECEventParams(
                "item_img_recs", null, null, null, null, 0, 0, null, null));

        ECFlurryParams keys = new ECFlurryParams().withScreen(getFlurryScreenName());
        FlurryTracker.logEvent("item_similarity_display", keys);
    }

    public YI13NTracker$ScreenName getFlurryScreenName() {
        String productId = getCurrentProductId();
        // Uses the same order as logScreen. na is returned only when none of the
        // earlier checks match.
        if (mPageType == ECProductItemFragment$ProductPageType.SCRACH_DEALS
                && PreferenceUtils.getSurpriseDealScratchStatus(productId)
                != PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            return YI13NTracker.surpriseDeals;
        }
        if (PreferenceUtils.getSurpriseDealScratchStatus(productId)
                == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            return YI13NTracker.itemMain;
        }
        if (getCurrentProductClassType() == ECProduct.ProductClass.VOUCHER) {
            return YI13NTracker.voucherItem;
        }
        if (mPageType != ECProductItemFragment$ProductPageType.SCRACH_DEALS) {
            return YI13NTracker.itemMain;
        }
        return YI13NTracker.na;
    }

    /** This method is to be invoked when the ProductDetail is ready. */
    final void updateProductDetailAfterReceived() {
        // First-load branch for id-only pages. It adopts the details as the current product,
        // starts the tasks that need fields from the details, and reveals content or the empty
        // view.
        if (shouldLoadProductData) {

            mCurrentProduct = mCurrentProductDetails;
            // When the details carry only a store id and no store object, store info is requested
            // so that showStoreInfo has something to show.
            if (mCurrentProduct != null && mCurrentProduct.store == null && mCurrentProduct.storeId != null) {
                mStoreInfoTask = new ECProductItemFragment$GetStoreInfoTask(this);
                mStoreInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mCurrentProduct.storeId);
            }

            if (mCurrentProduct != null && mStoreCategories == null && mCurrentProduct.storeCategoryIds != null) {
                mStoreCategoriesTask = new ECProductItemFragment$GetStoreCategoriesTask(this,
                        mCurrentProduct.storeId, mCurrentProduct.storeCategoryIds.storeCategoryId);
                mStoreCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

            mHeartBeat.setVisibility(View.GONE);

            // No details means the product could not be loaded, so the empty view is shown. The
            // return happens before shouldLoadProductData is cleared, so a later call takes this
            // branch again.
            if (mCurrentProductDetails == null) {
                mScrollView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setClickable(true);

                return;
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            showInfoForProduct();
            showProductDetails(mCurrentProductDetails);
            // The favorite button was bound in onCreateView while the product was still null, so
            // it is bound again to the loaded product.
            mFavoriteButton.bindProduct(mCurrentProduct, "iteminfo");

            // set up/start AsyncTasks
            mProductPromosionsTask = new ECProductItemFragment$GetProductPromotionsTask(this);
            mProductPromosionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mCurrentProductDetails.productId);

            String storeId = mCurrentProduct.storeId;
            if (TextUtils.isEmpty(storeId) && mCurrentProduct.store != null) {
                storeId = mCurrentProduct.store.storeId;
            }

            // Get recommend products
            if (mCurrentRecommendProducts == null) {
                mRecommendProductsTask = new ECProductItemFragment$GetRecommendProductsTask(this);
                mRecommendProductsTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        mCurrentProductDetails.productId, storeId);
            }

            // Get similar products
            if (mSimilarProducts == null) {
                mSimilarProductsTask = new ECProductItemFragment$GetSimilarProductsTask(this);
                mSimilarProductsTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        mCurrentProductDetails.productId);
            }

            // Cleared only after the full first load, so later calls from onResume or
            // onActivityResult take the repaint branch below.
            shouldLoadProductData = false;
        } else {
            // Repaint branch. Known-product pages reach it on every resume, and it shows the
            // details again without restarting tasks.
            showProductDetails(mCurrentProductDetails);
        }
        // load storeInfo when the display info is missing.
        if (mStoreInfoTask == null && mCurrentProduct != null && mCurrentProduct.store != null
                && mCurrentProduct.store.storeDisplayInfo == null) {
            mStoreInfoTask = new ECProductItemFragment$GetStoreInfoTask(this);

            mStoreInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mCurrentProduct.store.storeId);

        }
        if (mStoreCategories != null) {
            showStoreCategories();
        }
        // start get store categories
        if (mStoreCategoriesTask == null && mCurrentProductDetails != null
                && mCurrentProductDetails.storeCategoryIds != null && mStoreCategories == null) {
            mStoreCategoriesTask = new ECProductItemFragment$GetStoreCategoriesTask(this,
                    mCurrentProductDetails.storeId, mCurrentProductDetails.storeCategoryIds.storeCategoryId);
            mStoreCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        // Notification deal timing depends on the loaded product, so the header and timer are set
        // up again now. getView may be null, in which case showForTimerDeals returns without doing
        // anything.
        if (mPageType == ECProductItemFragment$ProductPageType.NOTIFICATION_DEALS) {
            showForNotificationDeals(getView());
        }
    }

    private void showInfoForProduct() {
        // Paints the parts known from the product alone and resets price extras, the promotion
        // title and pay-type icons to hidden. showProductPromotionInfo and showProductDetails
        // reveal them afterwards, so this must run before those calls, as it does in onCreateView
        // and updateProductDetailAfterReceived.
        if (mCurrentProduct != null) {
            initImagePager();
            int iconColor = ResourceUtils.getProductColor(getActivity(),
                    mCurrentProduct, ResourceUtils.CategoryColorType.COLOR_TEXT);
            mImagePager.setIndicatorColor(iconColor);
            int textColor = ResourceUtils.getProductColorSafe(getActivity(),
                    mCurrentProduct, ResourceUtils.CategoryColorType.COLOR_TEXT);
            // A colour of 0 leaves the default store name and rating colours. mutate gives the
            // rating background its own drawable state, so the tint does not spread to other users
            // of that drawable.
            if (textColor != 0) {
                mStoreName.setTextColor(textColor);
                Drawable getHeartIcon = mStoreRating.getBackground().mutate();
                getHeartIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                mStoreRating.setBackgroundDrawable(getHeartIcon);
            }

            if (mCurrentProduct.getName() != null) {
                mProductName.setText(mCurrentProduct.getName());
            }
            showStoreInfo();
            if (mCurrentProduct.price != null && mOriginalPrice != null) {
                mOriginalPrice.setText(StringUtils
                        .formatPrice(mCurrentProduct.price));
            }
            if (mCurrentProduct.getProductClassType() != ECProduct.ProductClass.VOUCHER
                    && mOriginalPriceLabel != null) {
                mOriginalPriceLabel.setVisibility(View.VISIBLE);
            }
            if (mMarketPrice != null) {
                mMarketPrice.setText("");
                mMarketPrice.setVisibility(View.GONE);
            }
            if (mPromotionTitle != null) {
                mPromotionTitle.setVisibility(View.GONE);
                mPromotionTitle.setText("");
            }
            if (mPayTypeSevenEleven != null) {
                mPayTypeSevenEleven.setVisibility(View.GONE);
            }
            if (mPayTypeFamilyMart != null) {
                mPayTypeFamilyMart.setVisibility(View.GONE);
            }
        }
    }

    final void showProductPredictionPoints(ECPredictionPoint predictionPoint) {
        // Vouchers and ordinary products each have their own point view and text. The value is
        // shown only when it is above zero, otherwise the view is hidden.
        if (getCurrentProductClassType() == ECProduct.ProductClass.VOUCHER) {
            mPredictionPointView = (TextView) mScrollView
                    .findViewById(R.id.textview_voucher_prediction_points);
        } else {
            mPredictionPointView = (TextView) mScrollView
                    .findViewById(R.id.textview_prediction_points);
        }
        if (mPredictionPointView != null) {
            if (predictionPoint != null
                    && predictionPoint.predictionPoint > 0) {
                String pointValueString = String
                        .valueOf(predictionPoint.predictionPoint);
                String numberOfPredictionPointString;
                if (getCurrentProductClassType() == ECProduct.ProductClass.VOUCHER) {
                    numberOfPredictionPointString = getString(
                            R.string.ec_item_voucher_number_of_prediction_points,
                            pointValueString);
                } else {
                    numberOfPredictionPointString = getString(
                            R.string.ec_item_number_of_prediction_points,
                            pointValueString);
                }
                SpannableString spanString = new SpannableString(
                        numberOfPredictionPointString);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        mPredictionPointTextColor);
                // Only the first occurrence of the number inside the formatted text is coloured.
                // For 120 points, the three characters "120" get the colour span.
                int indexOfPointValueString = numberOfPredictionPointString
                        .indexOf(pointValueString, 0);
                spanString.setSpan(colorSpan, indexOfPointValueString,
                        pointValueString.length() + indexOfPointValueString,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPredictionPointView.setText(spanString);
                mPredictionPointView.setVisibility(View.VISIBLE);
            } else {
                mPredictionPointView.setVisibility(View.GONE);
            }
        }
    }

    final void showRelatedPromotions(ECProductPromotion$ECProductPromotions promotions) {
        // The adapter's list is cleared before the new promotions are added, so the pager shows
        // exactly this response. Without promotions both the container and the count are hidden.
        if (promotions != null && promotions.promotion != null && !promotions.promotion.isEmpty()) {
            mPromotionContainer.setVisibility(View.VISIBLE);
            mPromotionCountText.setVisibility(View.VISIBLE);
            mPromotionCountText.setText(getString(2131231461, promotions.promotion.size()));
            mPromotionFrameLayout.pagerAdapter.promotions.clear();
            mPromotionFrameLayout.pagerAdapter.promotions.addAll(promotions.promotion);
            mPromotionFrameLayout.pagerAdapter.notifyDataSetChanged();
        } else {
            mPromotionContainer.setVisibility(View.GONE);
            mPromotionCountText.setVisibility(View.GONE);
        }
    }

    final void showRecommendProducts(List<ECProductDetails> products) {
        if (products != null && !products.isEmpty()) {
            mRecommendedProductsContainer.setVisibility(View.VISIBLE);
            // show at most 6 products
            List<ECProductDetails> shownProducts = products.size() > 6 ? products.subList(0, 6) : products;
            mRecommendedProductGridFrameLayout.adapter.clear();
            mRecommendedProductGridFrameLayout.adapter.addAll(shownProducts);
            mRecommendedProductGridFrameLayout.adapter.notifyDataSetChanged();
        } else {
            mRecommendedProductsContainer.setVisibility(View.GONE);
        }
    }

    final void showSimilarProducts(ECRecommendedProductCollection collection) {
        if (collection != null && collection.result != null && collection.result.size() > 0) {
            mSimilarProductsContainer.setVisibility(View.VISIBLE);
            // show at most 6 products
            if (collection.result.size() > 6) {
                collection.result = collection.result.subList(0, 6);
            }
            mSimilarProductGridFrameLayout.adapter.clear();
            mSimilarProductGridFrameLayout.adapter.addAll(collection.result);
            mSimilarProductGridFrameLayout.adapter.notifyDataSetChanged();
        } else {
            mSimilarProductsContainer.setVisibility(View.GONE);
        }
    }

    final void showProductPromotionInfo(ECProductPromotion$ECProductPromotions promotions) {
        // Promotion related info
        if (promotions != null) {
            // A lowest promotion price is shown only when it parses, is above zero and is not
            // above the original price. Example: promotion "80" and original "100" pass. If the
            // promotion string fails to parse it stays 0, and if the original fails it becomes 0,
            // and either case fails the test.
            if (promotions.lowestPriceInfo != null) {
                float promoPrice = 0;
                float originPrice;
                try {
                    promoPrice = Float.valueOf(promotions.lowestPriceInfo.promotionPrice);
                    originPrice = Float.valueOf(promotions.lowestPriceInfo.originalPrice);
                } catch (NumberFormatException nfe) {
                    YCrashManager.handleSilentException(nfe);
                    originPrice = 0;
                }

                if (promoPrice > 0 && originPrice >= promoPrice) {
                    ECProductPromotion promo = promotions
                            .getPromotion(promotions.lowestPriceInfo.promotionId);
                    if (promo != null && !TextUtils.isEmpty(promo.promotionShortString)) {
                        CharSequence promoShortStringSequence = Html.fromHtml(promo.promotionShortString);
                        Spannable promoShortSpannableString = new SpannableString(
                                getString(R.string.ec_item_content_voucher_name, promoShortStringSequence));
                        // The first three characters of the formatted title are coloured red. With
                        // a promotion, the original price is restyled as the smaller struck value
                        // and the promotion price row takes its place, while the market price is
                        // hidden.
                        promoShortSpannableString.setSpan(new ForegroundColorSpan(
                                getResources().getColor(R.color.ec_product_promo_count_red)), 0, 3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (mPromotionTitle != null) {
                            mPromotionTitle.setText(promoShortSpannableString);
                            mPromotionTitle.setVisibility(View.VISIBLE);
                        }

                        // show original price
                        if (mOriginalPrice != null) {
                            mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.ec_item_promo_orgprice_font_size));
                            mOriginalPrice.setTextColor(getResources().getColor(R.color.ec_item_promo_orgprice_font_color));
                            mOriginalPrice.setText(StringUtils.formatPrice(promotions.lowestPriceInfo.originalPrice));
                        }

                        // show promotion price
                        if (mPromotionPrice != null) {
                            mPromotionPrice.setText(StringUtils.formatPrice(promotions.lowestPriceInfo.promotionPrice));
                            mPromotionPrice.setVisibility(View.VISIBLE);
                        }
                        if (mPromotionPriceLabel != null) {
                            mPromotionPriceLabel.setVisibility(View.VISIBLE);
                        }
                        if (mPromotionPriceRow != null) {
                            mPromotionPriceRow.setVisibility(View.VISIBLE);
                        }
                        // Hide market price
                        if (mMarketPrice != null) {
                            mMarketPrice.setVisibility(View.GONE);
                        }
                    }
                    YI13NTracker.trackEvent("display_link",
                            new ECEventParams("item_info", "promotion_price", null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("item_lnfo_display",
                            new ECFlurryParams().putIfNotEmpty("link_name", "price"));
                }
            }

            // The promotion title opens the promotion when clicked. The listener is set whenever
            // promotions arrive, even if the title stayed hidden.
            if (mPromotionTitle != null) {
                mPromotionTitle.setOnClickListener(
                        new ECProductItemFragment$PromotionPriceClickListener(this, promotions));
            }
        }

        // The voucher market price is considered only when no promotion title is showing. A
        // visible title, or a missing view, ends the method here.
        if (mPromotionTitle == null || mPromotionTitle.getVisibility() != View.GONE) {
            return;
        }

        // Handle voucher case, show market price only if it is a voucher
        // product AND market price is > price
        ECProductDetails details = getCurrentProduct();
        if (details == null
                || details.getProductClassType() != ECProduct.ProductClass.VOUCHER
                || details.price == null) {
            return;
        }

        float price;
        try {
            // The voucher price is parsed as a float, and a failed parse becomes 0. The market
            // price shows only when it is greater, for example market 1200 and price "999".
            price = Float.valueOf(details.price);
        } catch (NumberFormatException nfe) {
            YCrashManager.handleSilentException(nfe);
            price = 0;
        }

        if (details.marketPrice > price && mMarketPrice != null) {
            mMarketPrice.setText(StringUtils.formatPrice(String.valueOf(
                    details.marketPrice)));
            mMarketPrice.setVisibility(View.VISIBLE);
        }
    }

    private void showProductItemDetail(ECProduct productDetails) {
        // Opens another page of this same fragment class for the tapped product. It uses
        // newInstance, so the new page is an ordinary GENERAL page.
        if (productDetails != null) {
            ECProductItemFragment productItemFragment =
                    ECProductItemFragment.newInstance(productDetails.toString());
            ECStoreActivity activity = (ECStoreActivity) getActivity();

            if (activity != null) {
                activity.pushFragment(productItemFragment,
                        R.anim.ec_activity_anim_enter_from_right,
                        R.anim.ec_activity_anim_exit_to_left);
            }
        } else {
            Log.e(TAG, "Strange! A null product!");
        }
    }

    private void showProductDetails(final ECProductDetails productDetails) {
        // Paints everything that needs the full details, in order: images, buyer count, flags,
        // pre-order info, status buttons, freebies, add-ons, pay types, specifications and voucher
        // info. It then starts the prediction point task, sets the divider and logs a seller
        // event. It returns when the page is no longer valid.
        if (productDetails == null || !isValid()) {
            return;
        }

        setUpImagePager(productDetails.images);

        // The buyer count shows only when it is above zero. Otherwise the text is cleared and both
        // views are hidden, so a stale count from an earlier paint does not remain.
        if (productDetails.saleInfo != null && productDetails.saleInfo.buyerCount > 0) {
            if (mNumberOfBuyers != null) {
                mNumberOfBuyers
                        .setText(StringUtils.formatNumber(productDetails.saleInfo.buyerCount)
                                + mBuyerCountString);
                mNumberOfBuyers.setVisibility(View.VISIBLE);
            }
            if (mNumberOfBuyersLabel != null) {
                mNumberOfBuyersLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNumberOfBuyers != null) {
                mNumberOfBuyers.setText("");
                mNumberOfBuyers.setVisibility(View.GONE);
            }
            if (mNumberOfBuyersLabel != null) {
                mNumberOfBuyersLabel.setVisibility(View.GONE);
            }
        }

        // No invoice
        if (productDetails.isNoInvoice) {
            if (mNoInvoice != null) {
                mNoInvoice.setVisibility(View.VISIBLE);
            }
            if (mNoInvoiceLabel != null) {
                mNoInvoiceLabel.setVisibility(View.VISIBLE);
            }
        }

        // is limit
        if (productDetails.isLimit) {
            if (mIsLimit != null) {
                mIsLimit.setVisibility(View.VISIBLE);
            }
            if (mIsLimitLabel != null) {
                mIsLimitLabel.setVisibility(View.VISIBLE);
            }
        }

        // reset margins
        if (productDetails.isNoInvoice && productDetails.isLimit && mNoInvoice != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNoInvoice.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mNoInvoice.setLayoutParams(layoutParams);
        }

        setPreOrderInfo(productDetails);

        // Update product name and price
        mProductName.setText(productDetails.getName());
        if (mOriginalPrice != null) {
            mOriginalPrice.setText(StringUtils.formatPrice(String
                    .valueOf(productDetails.price)));
        }

        // The status is read from mCurrentProductDetails, not from the argument. Status 1 shows
        // both buttons, 2 shows a disabled end-of-buying button and 3 a disabled sold-out button.
        switch (mCurrentProductDetails.getProductStatusType()) {
        case 0:
            mHeartBeat.setVisibility(View.GONE);

            mScrollView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setClickable(true);

        case 3:
            mPurchaseNow.setText(getActivity().getString(R.string.ec_item_soldout));
            mPurchaseNow.setEnabled(false);
            mPurchaseNow.setVisibility(View.VISIBLE);
            mAddShoppingCart.setVisibility(View.GONE);
            break;
        case 1:
            mPurchaseNow.setVisibility(View.VISIBLE);
            mAddShoppingCart.setVisibility(View.VISIBLE);
            break;
        case 2:
            mPurchaseNow.setText(getActivity().getString(R.string.ec_item_end_buying));
            mPurchaseNow.setEnabled(false);
            mPurchaseNow.setVisibility(View.VISIBLE);
            mAddShoppingCart.setVisibility(View.GONE);
            break;
        default:
            break;
        }

        // deal pages have no add-to-cart button.
        if (mPageType != ECProductItemFragment$ProductPageType.GENERAL) {
            mAddShoppingCart.setVisibility(View.GONE);
        }

        // Freebies and add-ons each show their entry with a count only when their list is
        // non-empty. Otherwise the entry is hidden.
        if (productDetails.freebies != null && productDetails.freebies.freebie.size() > 0) {
            mFreebiesCount.setText(Integer.toString(productDetails.freebies.freebie.size()));
            mFreebiesLayout.setVisibility(View.VISIBLE);
            YI13NTracker.trackEvent("display_link", new ECEventParams(
                    "item_info", "freebies", null, null, null, 0, 0, null, null));
            FlurryTracker.logEvent("item_lnfo_display",
                    new ECFlurryParams().putIfNotEmpty("link_name", "freebies"));
        } else {
            mFreebiesLayout.setVisibility(View.GONE);
        }
        if (productDetails.addons != null && productDetails.addons.addon.size() > 0) {
            updateAddonButtonText();
            mAddonLayout.setVisibility(View.VISIBLE);
            YI13NTracker.trackEvent("display_link", new ECEventParams(
                    "item_info", "add-ons", null, null, null, 0, 0, null, null));
            FlurryTracker.logEvent("item_lnfo_display",
                    new ECFlurryParams().putIfNotEmpty("link_name", "addons"));
        } else {
            mAddonLayout.setVisibility(View.GONE);
        }

        setUpPayType(productDetails.payTypes);
        setUpProductSpec(productDetails, mSpecContainer, mSpecLabel);

        if (productDetails.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
            if (productDetails.extraDescription != null) {
                mVoucherInstructionButton.setVisibility(View.VISIBLE);
                YI13NTracker.trackEvent("display_link", new ECEventParams(
                        "item_info", "voucher_details", null, null, null, 0, 0, null, null));
            }
            setUpVoucherInfo(productDetails);

        }
        // A running prediction task is cancelled before a new one starts, so a late result from an
        // older call cannot overwrite the newer one.
        if (mGetPredictionPointTask != null && !mGetPredictionPointTask.isCancelled()) {
            mGetPredictionPointTask.cancel(true);
            mGetPredictionPointTask = null;
        }

        // get current seller's prediction point.
        if (!TextUtils.isEmpty(mCurrentProduct.price)) {
            mGetPredictionPointTask = new ECProductItemFragment$GetPredictionPointTask(this);
            // The store id falls back to the details' store object when the plain id is missing.
            mGetPredictionPointTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    productDetails.storeId != null ? productDetails.storeId : productDetails.store.storeId,
                    mCurrentProduct.price);
        }

        // Display dividers for related view
        if (mDivider != null) {
            // The divider appears if any one of these labels is visible. It is never hidden here,
            // so it stays visible once shown.
            View[] items = {mPromotionPeriodLabel, mNumberOfBuyersLabel,
                    mDeliveryDateLabel, mNoInvoiceLabel, mIsLimitLabel,
                    mSpecLabel};

            for (View item : items) {
                if (item != null && item.getVisibility() == View.VISIBLE) {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        }

        ECSellerParams params = new ECSellerParams().withPt("itempage").withAPt("itempage")
                .withCategoryId(mCurrentProduct.getStoreCategoryIdString());
        String storeCategoryIdString = mCurrentProduct.getStoreCategoryIdString();

        if (storeCategoryIdString != null && storeCategoryIdString.length() != 0) {
            params.setParam("MsCatId", storeCategoryIdString);
        }

        ECSellerParams sellerParams = params.withSeller(mCurrentProduct.storeId)
                .withMitmId(mCurrentProduct.productId)
                .withItemName(mCurrentProduct.name);
        // The view type follows the same order as logScreen: scratcher, revealed, then plain view
        // for other non-scratch pages.
        if (mPageType == ECProductItemFragment$ProductPageType.SCRACH_DEALS
                && PreferenceUtils.getSurpriseDealScratchStatus(mCurrentProduct.productId)
                != PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            sellerParams.withViewType("surp_scratcher");
        } else if (PreferenceUtils.getSurpriseDealScratchStatus(mCurrentProduct.productId)
                == PreferenceUtils.SurpriseDealScratchStatus.SCRATCH_ALL) {
            sellerParams.withViewType("surp_revealed");
        } else if (mPageType != ECProductItemFragment$ProductPageType.SCRACH_DEALS) {
            sellerParams.withViewType("view");
        }

        YI13NTracker.trackEvent("seller_product", sellerParams);
    }

    /**
     * update scratch overlay image.
     */
    final void updateScratchOverlayBitmap() {
        // Refreshes the scratch overlay only while the card is visible and the view exists. Any
        // running refresh is cancelled so only the newest one runs.
        if (mScratchView == null || mScratchView.getVisibility() != View.VISIBLE || getView() == null) {
            return;
        }

        if (mSractchOverlapTask != null) {
            mSractchOverlapTask.cancel(true);
            mSractchOverlapTask = null;
        }
        mSractchOverlapTask = new ECProductItemFragment$DisplayScratchOverlapBitmapTask(this);
        mSractchOverlapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void setPreOrderInfo(final ECProductDetails productDetails) {
        // Two sale types show a delivery row. "PreSaleByShipDate" formats saleTypeInfo as a
        // timestamp into year/month/day, and "PreSaleByShipdays" puts the day count into a
        // shipping sentence, using an empty string when it is missing. Other values show nothing.
        if (productDetails == null || productDetails.saleType == null || getActivity() == null) {
            return;
        }

        if (productDetails.saleType.equals("PreSaleByShipDate")) {
            // Display delivery date
            if (mDeliveryDateLabel != null) {
                mDeliveryDateLabel.setVisibility(View.VISIBLE);
            }
            if (mDeliveryDate != null) {
                final String deliveryDate = StringUtils.formatTimestampString(
                        productDetails.saleTypeInfo, "yyyy/MM/dd");
                mDeliveryDate.setText(deliveryDate);
                mDeliveryDate.setVisibility(View.VISIBLE);
            }

        } else if (productDetails.saleType.equals("PreSaleByShipdays")) {

            // Display shipping days
            if (mDeliveryDateLabel != null) {
                mDeliveryDateLabel.setVisibility(View.VISIBLE);
            }
            if (mDeliveryDate != null) {
                final String deliveryDate = getString(R.string.ec_item_shipping_date,
                        productDetails.saleTypeInfo == null ? "" : productDetails.saleTypeInfo);
                mDeliveryDate.setText(deliveryDate);
                mDeliveryDate.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showVoucherLocation(ECProductDetails voucher) {
        // Needs both the voucher's zip codes and the city table. setUpVoucherInfo and
        // onGetCityTaskCompleted both call this, and whichever runs when both are present paints
        // the location. An empty formatted location leaves the row hidden.
        if (voucher == null || voucher.zipCodes == null
                || mCityDistrictCollection == null) {
            return;
        }

        final String formatedLocation = StringUtils.formatProductLocation(
                voucher, mCityDistrictCollection);
        if (!TextUtils.isEmpty(formatedLocation)) {
            mLocation.setText(formatedLocation);
            mLocation.setVisibility(View.VISIBLE);
        }
    }

    private void setUpVoucherInfo(ECProductDetails details) {

        // Set discount rate text and market price
        if (details.marketPrice > 0 && mDiscount != null) {
            String discountText = StringUtils.formatDiscountPercent(
                    details.price, String.valueOf(details.marketPrice));
            if (discountText.length() > 0) {
                if (mDiscount != null) {
                    mDiscount.setText(discountText);
                    mDiscount.setVisibility(View.VISIBLE);
                }
                if (mMarketPrice != null) {
                    mMarketPrice.setText(StringUtils.formatPrice(String
                            .valueOf(details.marketPrice)));
                    mMarketPrice.setVisibility(View.VISIBLE);
                }
            }
        }

        // Set seller's city district
        if (details.zipCodes != null) {
            if (mCityDistrictCollection != null) {
                showVoucherLocation(details);
            } else {
                if (mGetCityTask != null) {
                    mGetCityTask.cancel(true);
                    mGetCityTask = null;
                }
                mGetCityTask = new GetCityTask(this);
                mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

        }

        // Set instant use
        if (details.isVoucherInstantUse() && mVoucherType != null) {
            mVoucherType.setVisibility(View.VISIBLE);
        }

        // Set Valid period
        if (details.attributes != null) {
            boolean isDynamicPeriod = false;
            String startDate = "";
            String endDate = "";
            String dynamicValidMonth = "";

            // Scans the attributes once. The start and end date names are matched ignoring case
            // and formatted as year/month/day. The two non-Latin literals are matched exactly: one
            // marks a dynamic period when its content is "dynamic", and the other supplies the
            // number of valid months.
            for (ECProduct.Attribute attribute : details.attributes) {
                if ("voucher_pd_sdate".equalsIgnoreCase(attribute.name)) {
                    startDate = StringUtils.formatTimestampString(
                            attribute.content, "yyyy/MM/dd");
                } else if ("voucher_pd_edate".equalsIgnoreCase(attribute.name)) {
                    endDate = StringUtils.formatTimestampString(attribute.content,
                            "yyyy/MM/dd");
                }

                if ("票券期間種類".equals(attribute.name) && "dynamic".equalsIgnoreCase(attribute.content)) {
                    isDynamicPeriod = true;
                } else if ("票券有效月數".equals(attribute.name)) {
                    dynamicValidMonth = getString(
                            R.string.ec_voucher_instruction_validity_valid_period,
                            attribute.content);
                }
            }

            // A dynamic period with a month count takes precedence. Otherwise both start and end
            // dates must be present to show a date range, and with neither the period row stays
            // hidden.
            if (isDynamicPeriod && !TextUtils.isEmpty(dynamicValidMonth)) {
                if (mPromotionPeriod != null) {
                    mPromotionPeriod.setText(dynamicValidMonth);
                    mPromotionPeriod.setVisibility(View.VISIBLE);
                }
                if (mPromotionPeriodLabel != null) {
                    mPromotionPeriodLabel.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(startDate)
                    && !TextUtils.isEmpty(endDate)) {
                Context ctx = ECStoreApplication.getAppContext();
                final String periodText = ctx.getString(
                        R.string.ec_date_period_text, startDate, endDate);
                if (mPromotionPeriod != null) {
                    mPromotionPeriod.setText(periodText);
                    mPromotionPeriod.setVisibility(View.VISIBLE);
                }
                if (mPromotionPeriodLabel != null) {
                    mPromotionPeriodLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setUpProductSpec(ECProductDetails product,
            ViewGroup specContainer, TextView specLabel) {
        // Skips a container that already has rows, so repeated calls on the same view add nothing.
        // With no specification dimensions nothing is logged either.
        if (product == null || product.specDimensions == null
                || specContainer == null || specContainer.getChildCount() != 0) {
            return;
        }
        for (ECProductDetails$SpecDimension dimension : product.specDimensions.specDimension) {

            // Inflating with a parent attaches the row to specContainer and returns specContainer,
            // so the last child is taken as this row's value view. The label is overwritten on
            // each pass, so it ends with the last dimension's name.
            ViewGroup viewGroup = (ViewGroup) mInflater.inflate(
                    R.layout.key_value_item, specContainer);
            TextView valueView = (TextView) viewGroup.getChildAt(viewGroup
                    .getChildCount() - 1);

            StringBuilder value = new StringBuilder();

            if (specLabel != null) {
                specLabel.setText(dimension.specDimensionName);
                specLabel.setVisibility(View.VISIBLE);
            }

            int index = 0;
            // Names are joined with the separator string. For example, "Red" and "Blue" become
            // "Red", the separator, then "Blue".
            for (ECProductDetails$Description description : dimension.descriptions.description) {
                if (index > 0) {
                    value.append(getResources().getString(
                            R.string.ec_item_value_separator));
                }
                value.append(description.name);
                index++;
            }
            valueView.setText(value);
        }

        YI13NTracker.trackEvent("display_link", new ECEventParams(
                "item_info", "item_attributes", null, null, null, 0, 0, null, null));
        FlurryTracker.logEvent("item_lnfo_display",
                new ECFlurryParams().withScreen(getFlurryScreenName())
                        .putIfNotEmpty("link_name", "attributes"));
    }

    @Override
    public void onSpecChooserOK(ECProductDetails productDetails, int specId) {
        // add specific product into shopping cart.
        if (mBuyActionType != BUY_TYPE_PURCHASE_NONE) {
            addItemToCart(mBuyActionType, specId);
        }
        // reset actionType
        mBuyActionType = BUY_TYPE_PURCHASE_NONE;
    }

    @Override
    public void onSpecChooserCancel(ECProductDetails productDetails) {
        mBuyActionType = BUY_TYPE_PURCHASE_NONE;
    }

    AddToCartTask mAddToCartTask;

    /**
     * Needs a store id, taken from the product's store object or else from the details. Without
     * one nothing is sent. The request always carries cart number 0, the store, product and
     * specification ids, plus the add-on ids joined with commas when any were picked, for example
     * "a,b" in the set's iteration order.
     */
    final void addItemToCart(int buyOrCart, int specId) {
        String storeId = null;
        Predicate.PredicateBuilder predicateBuilder = new Predicate.PredicateBuilder();

        if (mCurrentProduct != null && mCurrentProduct.store != null) {
            storeId = mCurrentProduct.store.storeId;
        } else if (mCurrentProductDetails != null) {
            storeId = mCurrentProductDetails.storeId;
        }

        if (storeId != null) {
            Predicate.PredicateBuilder cartPredicateBuilder = predicateBuilder.addIntPredicate("cartNumber", 0)
                    .addStringPredicate("storeId", storeId)
                    .addStringPredicate("productId", mCurrentProduct.productId);
            cartPredicateBuilder.addIntPredicate("specId", specId);

            if (addonsIdSet != null && addonsIdSet.size() > 0) {
                cartPredicateBuilder.addStringPredicate("addonProductIds",
                        TextUtils.join(",", addonsIdSet));
            }

            mAddToCartTask = new AddToCartTask(getActivity(), buyOrCart, cartPredicateBuilder.predicates);
            mAddToCartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            SplunkTracker.trackAddToCart(mCurrentProductDetails, "addtocart");
        }
    }

    @Override
    public void onAddonsChanged(Set<String> addonsIdSet) {
        // The selection is stored before the validity check, so it is kept for the next
        // add-to-cart call even when the page cannot repaint now.
        this.addonsIdSet = addonsIdSet;

        if (!isValid()) {
            return;
        }
        updateAddonButtonText();
    }

    private String mBuyerCountString;

    /**
     * Sets the add-on count badge and builds the button text from the base label followed by an
     * optional selected-count phrase. Everything after the base label gets the highlight colour
     * and size, so with no selection the span covers only whatever the format adds after the
     * label.
     */
    private void updateAddonButtonText() {
        String addonString = getActivity().getString(R.string.ec_item_addons_button);
        if (mCurrentProductDetails != null && mCurrentProductDetails.addons != null
                && mCurrentProductDetails.addons.addon != null) {
            mAddonCount.setText(Integer.toString(mCurrentProductDetails.addons.addon.size()));
        }

        String formatAddonString = getActivity().getString(R.string.ec_item_addons_item_selected);
        String addonSelectedCount = "";
        if (addonsIdSet != null && addonsIdSet.size() > 0) {
            addonSelectedCount = String.format(formatAddonString, addonsIdSet.size());
        }

        int addonTextColor = getActivity().getResources().getColor(
                R.color.ec_addons_selected_text_color);
        int addonTextSize = getActivity().getResources().getDimensionPixelOffset(
                R.dimen.item_spec_fontsize);
        String formatString = getActivity().getResources().getString(
                R.string.ec_item_addon_button_text_with_count);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(addonTextSize);
        Spannable spanString = new SpannableString(String.format(formatString,
                addonString, addonSelectedCount));
        spanString.setSpan(new ForegroundColorSpan(addonTextColor),
                addonString.length(), spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(textSizeSpan, addonString.length(), spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAddon.setText(spanString);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 9998 is the request code passed by showAdultSettingActivity. A missing product bundle, a
        // failed result or a user not over 18 pops the page through the handler. Confirmation
        // fills the page with updateProductDetailAfterReceived.
        if (requestCode == 9998) {

            Bundle bundle = intent == null ? null : intent
                    .getBundleExtra(PRODUCT_BUNDLE);

            if (bundle == null) {
                mAdultSettingHandler.sendMessage(mAdultSettingHandler
                        .obtainMessage(MSG_WHAT, Integer.valueOf(MSG_POP_FRAGMENT)));
                return;
            }

            Bundle friendBundle = intent.getExtras();
            boolean isAdult = friendBundle.getBoolean("is_over_18");

            if (resultCode == Activity.RESULT_OK && isAdult) {
                updateProductDetailAfterReceived();
            } else {
                mAdultSettingHandler.sendMessage(mAdultSettingHandler
                        .obtainMessage(MSG_WHAT, Integer.valueOf(MSG_POP_FRAGMENT)));
            }
        }
    }

    @Override
    public void onPause() {
        // The timer is removed and the handler is marked paused before the base class pauses.
        showTimerView(false);
        mAdultSettingHandler.paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler gets a fresh weak reference because the instance it pointed to may have
        // changed. While the adult setting is still pending for an adult product the page is
        // popped. Otherwise the category flag is reset and the page either asks for the adult
        // setting or repaints.
        showTimerView(true);

        mAdultSettingHandler.fragmentRef = new WeakReference<ECProductItemFragment>(
                this);
        mAdultSettingHandler.resume();

        // finish the page if the adult setting is still pending, otherwise
        // continue the normal flow.
        if (mCurrentProductDetails != null && mCurrentProductDetails.isAdult
                && ECRestrictedAdultSettingActivity.isRestrictedAdultSettingPending()) {

            mAdultSettingHandler.sendMessage(mAdultSettingHandler
                    .obtainMessage(MSG_WHAT, Integer.valueOf(MSG_POP_FRAGMENT)));

        } else {
            ECRestrictedAdultSettingActivity.setRestrictedAdultSettingPending(false);
            // reset store categories prepared logic.
            mIsStoreCategoriesAdded = false;
            if (mCurrentProductDetails != null && needAdultSetting(mCurrentProductDetails)) {
                showAdultSettingActivity();
            } else if (mCurrentProduct != null) {

                updateProductDetailAfterReceived();
            }
        }
    }

    final boolean needAdultSetting(ECProductDetails product) {
        // True for adult products until the user has confirmed in preferences.
        return product.isAdult && !PreferenceUtils.isAdultConfirmed();
    }

    final void showAdultSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECRestrictedAdultSettingActivity.class);
        // An empty bundle is sent as the product bundle, and onActivityResult treats its absence
        // on return as cancellation. The activity is started from the parent fragment with the
        // same request code that onActivityResult checks.
        intent.putExtra(PRODUCT_BUNDLE, new Bundle());
        getParentFragment().startActivityForResult(intent, 9998);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // Entering with a transition animation posts the delayed page listener. When the animation
        // cannot be loaded, the listener is still posted and null is returned.
        if (enter && nextAnim > 0) {
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                if (animation == null) {
                    getActivity().runOnUiThread(
                            new ECProductItemFragment$DelayedPageAnimationListener(this));

                    return animation;
                }
            }
            getActivity().runOnUiThread(new ECProductItemFragment$DelayedPageAnimationListener(this));
        }
        return animation;
    }

    /** Flag to determine if we should show image reminder */
    final boolean shouldShowImageReminder() {
        // The shared acknowledgement is read from preferences once and then kept in memory. The
        // reminder shows only if this page has not shown it and it was never acknowledged.
        if (sImageReminderAcknowledged == null) {
            sImageReminderAcknowledged = PreferenceUtils
                    .isReminderAcknowledged(PreferenceUtils.ReminderType.ITEMPAGE_IMAGE_REMINDER_ACKNOWLEDGED);
        }

        // Show reminder if not reminded and not acknowledged
        return !mIsImageReminderShown && !sImageReminderAcknowledged;
    }

    // Show image reminder tip that could be dismissed by swipe to product
    // details page
    final void showImageReminder() {
        if (mOverscrollViewPager != null) {
            // The reminder runs one second after this call, posted on the overscroll pager so that
            // it executes on the UI thread.
            mOverscrollViewPager
                    .postDelayed(new ECProductItemFragment$DelayedImageReminderRunnable(this),
                            IMAGE_REMINDER_DELAY);
        }
    }

    /**
     * Extra key for the bundle sent to and read back from the adult setting activity.
     */
    static final String PRODUCT_BUNDLE = "product_bundle";

    /**
     * Delay in milliseconds before the image reminder runs.
     */
    private static final int IMAGE_REMINDER_DELAY = 1000;
    private static final int IMAGE_REMINDER_DURATION = 1500;

    // Relevant constants for pay type
    private static final int FAMILY_MART_PAY_ID_1 = 13;
    private static final int FAMILY_MART_PAY_ID_2 = 14;
    private static final int SEVEN_PAY_ID = 11;
}
