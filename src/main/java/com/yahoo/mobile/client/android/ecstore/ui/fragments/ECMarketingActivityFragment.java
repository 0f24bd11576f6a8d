/*
 * Shows a marketing activity page: a banner pager above a two-column grid of marketing items,
 * loaded for a module id and data key passed as arguments. onCreateView starts
 * GetMarketingActivityDetailTask, which queries the store client off the main thread. The task
 * hands the parsed detail back through onPostExecute into mMarketingActivityDetail and then calls
 * showMarketingActivityDetail, which fills the banner and grid or shows a no-result page. Taps on
 * grid items and banners push other fragments onto ECStoreActivity. Swipes, taps and screen views
 * are reported to YI13NTracker and FlurryTracker, with screen and event names switched by the
 * voucher flag.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityDetail;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingItem;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECHeaderGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECMarketingActivityBannerViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.ECMarketingActivityBannerViewPager$OnClickMarketingBannerListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.FixedSizeURIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MarketingActivityAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.RectangularViewPagerAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

public class ECMarketingActivityFragment extends ECFragment implements
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        ECMarketingActivityBannerViewPager$OnClickMarketingBannerListener{

    final static String TAG = ECProductItemFragment.class.getSimpleName();

    /**
     * Grid column count; onItemClick also uses it to split a tapped position into a row and a
     * column for tracking.
     */
    private final int NUM_COLUMNS = 2;

    private static final String ARGUMENT_MODULEID = "arg_moduleId";
    private static final String ARGUMENT_DATAKEY = "arg_dataKey";
    private static final String ARGUMENT_FROM_VOUCHER = "arg_fromVoucher";

    /**
     * Promo type values that pick the destination in onItemClick; they are compared ignoring case.
     */
    private static final String PROMOTE_TYPE_AMOUNT = "amount";
    private static final String PROMOTE_TYPE_ECOUPON = "ecoupon";
    private static final String PROMOTE_TYPE_ECOUPON_LINK = "ecoupon2";

    /**
     * Read from the arguments in onCreate. The module id and data key form the query's where
     * clause and the tracked page label, and mFromVoucher selects the voucher names for tracking.
     */
    String mDataKey;
    String mModuleId;
    boolean mFromVoucher = false;

    private GetMarketingActivityDetailTask mMarketingActivityDetailTask;
    private MarketingActivityAdapter mAdapter;
    /**
     * Loaded detail. It stays null until the task delivers it, and stays null if the load failed.
     * It survives a view rebuild, so onCreateView can show it again without another query.
     */
    ECMarketingActivityDetail mMarketingActivityDetail;

    private ECMarketingActivityBannerViewPager mBanner;
    private MarketingBannerAdapter mImagePagerAdapter;
    /**
     * Index of the previously shown banner page, compared in onPageSelected to tell the swipe
     * direction.
     */
    private int mLastSelectedPage = 0;

    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;
    private HeartBeatingView mHeartBeat;
    private ECHeaderGridView mHeaderGridView;

    public static ECMarketingActivityFragment newInstance(String moduleId, String dataKey){
        ECMarketingActivityFragment fragment = new ECMarketingActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MODULEID, moduleId);
        args.putString(ARGUMENT_DATAKEY, dataKey);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Same as newInstance but sets the voucher flag, so screen tracking uses the voucher screen
     * and Flurry events carry voucheractivity names.
     */
    public static ECMarketingActivityFragment newInstanceFromVoucher(String moduleId, String dataKey){
        ECMarketingActivityFragment fragment = new ECMarketingActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MODULEID, moduleId);
        args.putString(ARGUMENT_DATAKEY, dataKey);
        args.putBoolean(ARGUMENT_FROM_VOUCHER, true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModuleId = getArguments().getString(ARGUMENT_MODULEID);
        mDataKey = getArguments().getString(ARGUMENT_DATAKEY);
        // Defaults to false, so instances built by newInstance track as a marketing activity.
        mFromVoucher = getArguments().getBoolean(ARGUMENT_FROM_VOUCHER, false);
    }
    @Override
    protected void logScreen(){
        ECScreenParams pref;
        // Screen views are logged only once the detail is loaded; the task's onPostExecute logs
        // the same view when loading finishes. A non-empty visual list is labelled multiple
        // banners and an empty one single banner. The page label joins the module id and data key,
        // so module m1 with key k2 gives m1 + k2.
        if(mMarketingActivityDetail != null){
            if(mMarketingActivityDetail.visualList.size() > 0){
                pref = new ECScreenParams(mMarketingActivityDetail.activityName, mModuleId + " + " + mDataKey, "multiple banners");
            }else{
                pref = new ECScreenParams(mMarketingActivityDetail.activityName, mModuleId + " + " + mDataKey, "single banner");
            }
            YI13NTracker.trackScreen(mFromVoucher ? YI13NTracker.voucherActivity : YI13NTracker.marketingActivity, pref);
            FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(mFromVoucher ? YI13NTracker.voucherActivity : YI13NTracker.marketingActivity)
                    .withLoginStatus().withBcookie());
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels a load still in flight when the fragment leaves its activity and drops the
        // reference. The task also checks the fragment on its own through a weak reference.
        if (mMarketingActivityDetailTask != null) {
            mMarketingActivityDetailTask.cancel(true);
            mMarketingActivityDetailTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is empty until the detail is loaded; showMarketingActivityDetail sets it again
        // afterwards.
        getActivity().setTitle(getTitle());

        View v = inflater.inflate(R.layout.fragment_marketing_activity, container, false);
        // The banner is inflated without a parent and added below as a grid header that cannot be
        // selected, so it scrolls together with the items.
        mBanner = (ECMarketingActivityBannerViewPager) inflater.inflate(R.layout.banner_view_pager_layout, null);

        mHeaderGridView = (ECHeaderGridView) findViewById(v, R.id.gridview);
        mHeaderGridView.setOnItemClickListener(this);
        mHeaderGridView.setNumColumns(NUM_COLUMNS);
        mHeaderGridView.addHeaderView(mBanner, null, false);

        mHeartBeat = (HeartBeatingView)findViewById(v, R.id.empty_view);
        mNoResultView = v.findViewById(R.id.ec_simple_page);
        mNoResultText = (TextView)v.findViewById(R.id.ec_simple_page_text);
        mNoResultText.setText(R.string.no_marketing_activity_detail);
        mNoResultImg = (ImageView)v.findViewById(R.id.ec_simple_page_img);
        mNoResultImg.setImageResource(R.drawable.img_cart_noresult);
        // The no-result page stays hidden until showMarketingActivityDetail finds nothing to show;
        // that method also hides the heart-beat view once a result arrives.
        mNoResultView.setVisibility(View.GONE);
        // If the fragment kept its detail across a view rebuild, the detail is shown directly.
        // Otherwise the module id and data key go to a new task on the thread pool executor.
        if (mMarketingActivityDetail == null){
            mMarketingActivityDetailTask = new GetMarketingActivityDetailTask(this);
            mMarketingActivityDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{mModuleId, mDataKey});
        }else {
            showMarketingActivityDetail();
        }
        return v;
    }

    @Override
    public String getTitle(){
        if(mMarketingActivityDetail == null || mMarketingActivityDetail.activityName == null){
            return "";
        }
        return mMarketingActivityDetail.activityName;
    }
    /**
     * Has three outcomes. No detail shows the no-result page with its default text. A module
     * status other than "1" shows the page with the no-activity text. Otherwise, while still
     * attached, the banner and grid are filled. The grid adapter is built once and reused when the
     * view is recreated.
     */
    final void showMarketingActivityDetail(){
        mHeartBeat.setVisibility(View.GONE);

        if (mMarketingActivityDetail == null) {
            mHeaderGridView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
        } else if (!mMarketingActivityDetail.moduleStatus.equalsIgnoreCase("1")) {
            mHeaderGridView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
            mNoResultText.setText(getActivity().getResources().getString(R.string.no_marketing_activity));
        } else if (getActivity() != null) {
            setBanner();
            if(mAdapter == null){
                mAdapter = new MarketingActivityAdapter(getActivity(), mMarketingActivityDetail);
            }
            mHeaderGridView.setAdapter(mAdapter);
        }
        // update the title again
        if(getActivity() != null){
            getActivity().setTitle(getTitle());
        }
    }

    /**
     * Registers this fragment for banner clicks and page changes. It then feeds each visual's
     * banner image URL to the pager adapter under its list index, so banner position i in
     * onMarketingBannerClick maps back to visualList entry i.
     */
    private void setBanner() {
        mBanner.setOnMarketingBannerClickListener(this);
        mBanner.addPageChangeListener(this);
        if (mImagePagerAdapter == null){
            mImagePagerAdapter = new MarketingBannerAdapter();
        }
        for(int i =0; i < mMarketingActivityDetail.visualList.size(); i++){
            String uri = mMarketingActivityDetail.visualList.get(i).f_banner_img;
            mImagePagerAdapter.addUrl(i ,uri);
        }

        mBanner.setAdapter(mImagePagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Direction comes from comparing with the previous page: moving from page 2 to page 1 is a
     * right swipe, and from 1 to 2 a left swipe. Both report the page being left as the column.
     * Only left swipes also go to Flurry, and re-selecting the same page reports nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if(mLastSelectedPage == position){
            return;
        } else if(mLastSelectedPage > position){
            YI13NTracker.trackEvent("right_swipe", new ECEventParams("banner", null, null, null,
                    null, 0, mLastSelectedPage, null, null));
        } else {
            YI13NTracker.trackEvent("left_swipe", new ECEventParams("banner", null, null, null,
                    null, 0, mLastSelectedPage, null, null));
            FlurryTracker.logEvent(mFromVoucher ? "voucheractivity_banner_swipe" : "marketing_banner_swipe",
                    new ECFlurryParams());
        }
        mLastSelectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Picks a destination from which fields of the tapped item are set, testing the branches in
     * order so the first match wins. It then pushes the chosen fragment onto ECStoreActivity and
     * reports the tap. If no branch matches, nothing opens but the tap is still tracked, with a
     * null target type and id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns early when FastClickUtils rates this tap as too soon after the previous one, so
        // a double tap does not open the target twice.
        if(FastClickUtils.isFastClick()) return;

        Fragment f=null;
        boolean isAmountPromotion = false;
        String targetId = null;
        String targetName = null;
        String targetType = null;

        ECMarketingItem marketingItem = (ECMarketingItem) adapterView.getItemAtPosition(position);

        // Applies to items with a store, a promo id and a promo type. An amount promo opens no
        // fragment but sets the flag for the promotion activity started below. An ecoupon promo
        // opens the ecoupon detail, and any other type opens the store's main page.
        if(marketingItem.f_store_id!=null && marketingItem.f_promo_id!=null && marketingItem.f_promo_type!=null) {
            if(marketingItem.f_promo_type.equalsIgnoreCase(PROMOTE_TYPE_AMOUNT)){
                isAmountPromotion = true;
                targetType = "amount promotion";
                targetId = String.format("%s - %s", marketingItem.f_store_id, marketingItem.f_promo_id);
            } else if(marketingItem.f_promo_type.equalsIgnoreCase(PROMOTE_TYPE_ECOUPON)) {
                f = ECEcouponPromotionDetailsFragment.newInstance(marketingItem.f_promo_id,
                        marketingItem.f_store_id, null);
                targetType = "ecoupon promotion";
                targetId = String.format("%s - %s", marketingItem.f_store_id, marketingItem.f_promo_id);
            } else {
                f = ECStoreMainPageFragment.newInstanceWithIds(marketingItem.f_store_id,
                        null, false, true);
                targetType = "store";
                targetId = marketingItem.f_store_id;
            }
        } else if(marketingItem.f_link_url!=null && PROMOTE_TYPE_ECOUPON_LINK.equalsIgnoreCase(marketingItem.f_promo_type)) {
            f = ECMarketingActivityNoteFragment.newInstance(marketingItem.f_link_url);
            targetType = "ecoupon promotion_web";
            targetId = marketingItem.f_link_url;
        } else if(marketingItem.f_keyword != null && marketingItem.f_store_id != null) {
            f = new ECSearchResultClusterFragment();

            // Starts from the shared search arguments when there are any, then adds the keyword,
            // the store and category 0 to search within that store.
            Bundle data = getSearchArguments(-1);
            if (data == null) {
                data = new Bundle();
            }
            data.putString("searchKeyword", marketingItem.f_keyword);
            data.putString("searchStoreId", marketingItem.f_store_id);
            data.putString("seachCategory", "0");
            f.setArguments(data);

            targetType = "store keyword";
            targetId = String.format("%s - %s", marketingItem.f_store_id, marketingItem.f_keyword);
        } else if(marketingItem.f_keyword != null && marketingItem.f_product_id != null
                && marketingItem.f_store_id == null) {
            f = new ECSearchResultClusterFragment();

            Bundle data = getSearchArguments(-1);
            if (data == null) {
                data = new Bundle();
            }
            data.putString("searchKeyword", marketingItem.f_keyword);
            f.setArguments(data);

            targetType = "keyword";
            targetId = marketingItem.f_keyword;
        } else if(marketingItem.f_store_id!=null && marketingItem.f_ccat_id!=null && marketingItem.f_promo_id==null){

            f = ECStoreMainPageFragment.newInstanceWithIds(marketingItem.f_store_id,
                    marketingItem.f_ccat_id, false, true);
            targetType = "store category";
            targetId = String.format("%s - %s", marketingItem.f_store_id, marketingItem.f_ccat_id);
        } else if(marketingItem.f_store_id!=null && marketingItem.f_promo_id==null){
            f = ECStoreMainPageFragment.newInstanceWithIds(marketingItem.f_store_id,
                    null, false, true);
            targetType = "store";
            targetId = marketingItem.f_store_id;
        } else if (marketingItem.f_product_id != null && marketingItem.f_store_id == null){
            f = ECProductItemFragment.newInstanceWithId(marketingItem.f_product_id);
            targetType = "item";
            targetId = marketingItem.f_product_id;
        }

        // Navigation happens only inside ECStoreActivity; in any other host the tap is tracked but
        // opens nothing.
        if (getActivity() instanceof ECStoreActivity) {
            if (f != null) {
                ((ECStoreActivity)getActivity()).pushFragment(
                        f, R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (isAmountPromotion) {
                ECPromotionDetailActivity.start(getActivity(), marketingItem.f_promo_id, marketingItem.f_store_id);
            }
        }

        targetName = marketingItem.f_item_name;
        // Maps the grid position to a row and a column across two columns, so position 5 gives row
        // 2, column 1. The integer division already truncates, so the floor does not change the
        // value.
        int row = (int)Math.floor(position/ NUM_COLUMNS);
        int col = position%NUM_COLUMNS;
        YI13NTracker.trackEvent("tap", new ECEventParams("items", "items", targetType,
                targetId, targetName, row, col, null, null));
        // Flurry gets the same target id and name, skipping empty values.
        FlurryTracker.logEvent(mFromVoucher ? "voucheractivity_item_click" : "marketing_item_click",
                new ECFlurryParams()
                        .putIfNotEmpty("target_id", targetId)
                        .putIfNotEmpty("target_name", targetName));
    }

    /**
     * Opens the tapped banner's rules URL in the notes web page and reports the tap. Nothing
     * happens when the list, the entry or its rules URL is null. Banner taps are reported with the
     * data key and module id instead of an item target.
     */
    @Override
    public void onMarketingBannerClick(int position) {
        if(FastClickUtils.isFastClick()) return;

        if (mMarketingActivityDetail.visualList == null
                || mMarketingActivityDetail.visualList.get(position) == null
                || mMarketingActivityDetail.visualList.get(position).f_rules_url == null) {

        } else {
            String linkUrl = mMarketingActivityDetail.visualList.get(position).f_rules_url;
            if(linkUrl != null){
                ECMarketingActivityNoteFragment f = ECMarketingActivityNoteFragment.newInstance(linkUrl);
                ECStoreActivity activity = (ECStoreActivity)getActivity();
                if(activity != null){
                    activity.pushFragment(f, R.anim.slide_in_right, R.anim.slide_out_left);
                }
                YI13NTracker.trackEvent("tap", new ECEventParams("banner", "notes",
                        "notes", linkUrl, null, 0, position, null, null));
                FlurryTracker.logEvent(mFromVoucher ? "voucheractivity_banner_click" : "marketing_banner_click",
                        new ECFlurryParams()
                                .putIfNotEmpty("target_id", mDataKey)
                                .putIfNotEmpty("target_name", mModuleId));

            }
        }
    }

    /**
     * Pager adapter for the banner. Each page is a new fixed-size image view, bound by the
     * inherited bindImageView to the URL stored for that position. The view is added to the
     * container at index 0 and returned as the page key.
     */
    class MarketingBannerAdapter extends RectangularViewPagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            FixedSizeURIImageView iv = new FixedSizeURIImageView(getActivity());
            bindImageView(iv, position);
            container.addView(iv, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }
    }

    /**
     * Loads the detail off the main thread. It holds the fragment only weakly, so the task does
     * not keep a destroyed fragment alive. Both callbacks return early when the fragment is gone
     * or isValid reports false.
     */
    static class GetMarketingActivityDetailTask extends YQLAsyncTask {
        private WeakReference<ECMarketingActivityFragment> fragmentRef;

        public GetMarketingActivityDetailTask(ECMarketingActivityFragment fragment) {
            fragmentRef = new WeakReference<ECMarketingActivityFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] params = (String[])objects;
            ECMarketingActivityFragment fragment = fragmentRef.get();
            if(fragment == null || !fragment.isValid()){
                return null;
            }
            ECMarketingActivityDetail result = null;
            // Reuses the detail already on the fragment. Otherwise it builds the query as the
            // client's base query plus a URL-encoded where clause on module_id and data_key.
            // Builds that are not production also add includeDraft. A null body yields null, which
            // later shows the no-result page.
            if (fragment.mMarketingActivityDetail == null) {
                String query = ECStoreClient.marketingActivityDetailQuery + Uri.encode(" where module_id=\"" + quoteValue(params[0]) + "\" "
                + "and data_key=\"" + quoteValue(params[1]) + "\"");
                if(!ECStoreApplication.isProduction()){
                    query += Uri.encode(" and includeDraft=\"true\"");
                }
                String body = client.executeQuery(query, ECStoreClient.QUERY_TYPE.BASE);
                result = (body == null) ? null : ECMarketingActivityDetail.parse(body);
            } else {
                result = fragment.mMarketingActivityDetail;
            }

            return result;
        }

        /**
         * Escapes backslashes before quotes, so the newly added escapes are not doubled again; for
         * example a"b becomes a\"b. A null value becomes the text null through String.valueOf.
         */
        private static String quoteValue(String value) {
            return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
        }

        @Override
        protected void onPostExecute(Object result) {
            ECMarketingActivityDetail activity = (ECMarketingActivityDetail)result;

            ECMarketingActivityFragment fragment = fragmentRef.get();
            if(fragment == null || !fragment.isValid()){
                return;
            }
            if (activity == null) {
                Log.debug(TAG, "no marketing activity details");
            }

            // Stores the result even when it is null. showMarketingActivityDetail then shows the
            // no-result page, and a rebuilt view would start a new load.
            fragment.mMarketingActivityDetail = activity;
            fragment.showMarketingActivityDetail();

            // Logs the screen view with the same rules as logScreen, now that data has arrived.
            ECScreenParams pref;
            if(fragment.mMarketingActivityDetail != null){
                if(fragment.mMarketingActivityDetail.visualList.size() > 0){
                    pref = new ECScreenParams(fragment.mMarketingActivityDetail.activityName, fragment.mModuleId + " + " + fragment.mDataKey, "multiple banners");
                }else{
                    pref = new ECScreenParams(fragment.mMarketingActivityDetail.activityName, fragment.mModuleId + " + " + fragment.mDataKey, "single banner");
                }
                YI13NTracker.trackScreen(fragment.mFromVoucher ? YI13NTracker.voucherActivity : YI13NTracker.marketingActivity, pref);
                FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(fragment.mFromVoucher ? YI13NTracker.voucherActivity : YI13NTracker.marketingActivity)
                        .withLoginStatus().withBcookie());
            }
        }

    }
}
