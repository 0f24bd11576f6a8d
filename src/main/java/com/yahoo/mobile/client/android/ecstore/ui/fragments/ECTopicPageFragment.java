/*
 * Shows one shopping topic: a header with the topic's image and description, a horizontal strip of
 * the topic's categories, and a two-column staggered product grid. When the activity is created,
 * it starts one background task that fetches the topic detail by topic name and another that
 * fetches city and district data. The first category in the topic detail sets the keyword,
 * category and sort order in a search model, and a product adapter is then built from that model.
 * Tapping a category rewrites the same model and asks the adapter to load again; tapping a product
 * pushes a product detail fragment. Product count updates toggle the empty view, and views and
 * clicks are logged as analytics events.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECTopic;
import com.yahoo.mobile.client.android.ecstore.models.ECTopicPage;
import com.yahoo.mobile.client.android.ecstore.models.ECTopicPage.ECTopicCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECTopicPage.ECTopicGroup;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$SourceType;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tasks.GetTopicDetailTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetTopicDetailTask.GetTopicDetailTaskListener;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECHorizontalScrollLayout$HorizontalScrollLayoutListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.FlingBehavior;
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter.OnItemClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2$ProductListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$SortType;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback arrives at this one instance: both task listeners, category strip taps, product
 * item taps and the adapter's list callbacks.
 */
public class ECTopicPageFragment extends ECFragment implements GetCityTaskListener, GetTopicDetailTaskListener, ECHorizontalScrollLayout$HorizontalScrollLayoutListener, OnItemClickListener, ProductListAdapterV2$ProductListAdapterListener {

    private RecyclerView mRecyclerView;

    private ECHorizontalScrollLayout mHorizontalScrollLayout;
    /**
     * Built once, when the first topic detail arrives, and kept on the fragment instance so that a
     * rebuilt view reattaches it in onActivityCreated instead of fetching again.
     */
    private ProductListAdapterV2 mAdapter;

    private View mNoResultView;

    /**
     * Stays null until GetCityTask reports back; it is given to the adapter either when the
     * adapter is created or later, with a refresh.
     */
    private ECCityDistrictCollection mCityDistrictCollection;

    /**
     * This instance is handed to the adapter's constructor; updateSearchCriteria changes its
     * fields in place before each reload.
     */
    private ECSearchDataModel mSearchDataModel;

    /**
     * Kept so that a running fetch can be cancelled before a new one starts and in onDestroy.
     */
    private GetTopicDetailTask mGetTopicDetailTask;

    private GetCityTask mGetCityTask;

    /**
     * Bundle key under which newInstance stores the topic's string form for onCreate to parse
     * back.
     */
    static final String ARGUMENT_TOPIC = "topic";

    private ECTopic mTopic;
    /**
     * Stays null until the topic detail task returns a non-null page; the category list and the
     * strip restore depend on it.
     */
    private ECTopicPage mTopicPage;

    /**
     * Set once a category has been applied; onActivityCreated only starts the topic detail fetch
     * while it is still null.
     */
    private String mSearchKeyword;

    /**
     * Index of the last tapped category, used to restore the strip's selection when the view is
     * rebuilt.
     */
    private int mSelectedCategoryPosition;

    /**
     * Given to the adapter as its maxCount.
     */
    static final int MAX_TOTAL_PRODUCT_COUNT = 100;

    /**
     * The topic travels as its toString form and is rebuilt with ECTopic.parseArgument in
     * onCreate; a null topic throws a NullPointerException here.
     */
    public static ECTopicPageFragment newInstance(ECTopic topic) {
        ECTopicPageFragment topicPageFragment = new ECTopicPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TOPIC, topic.toString());
        topicPageFragment.setArguments(bundle);
        return topicPageFragment;
    }

    /**
     * A missing or null topic argument leaves mTopic null, which turns off the header text, the
     * title, the detail fetch and all event logging.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        enableSearchMenu(false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getString(ARGUMENT_TOPIC) != null) {
                mTopic = ECTopic.parseArgument(arguments.getString(ARGUMENT_TOPIC), ECTopic.class);
            }
        }

        mSearchDataModel = new ECSearchDataModel();
        // The filter starts from sort mode 0; updateSearchCriteria only changes the sort while
        // this filter is non-null.
        mSearchDataModel.filter = FilterDataModel.fromSortMode(0);
        mSearchDataModel.sourceType = ECSearchDataModel$SourceType.TOPIC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ec_fragment_topic_page, container, false);

        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.ec_id_app_bar_layout);
        // Only CoordinatorLayout params can carry a Behavior, so an app bar under any other parent
        // keeps its default scrolling.
        if (appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            FlingBehavior behavior = new FlingBehavior();
            layoutParams.setBehavior(behavior);
        }

        mNoResultView = v.findViewById(R.id.empty);

        URIImageView topicImageView = (URIImageView) v.findViewById(R.id.ec_id_topic_image);
        TextView topicDescTextView = (TextView) v.findViewById(R.id.ec_id_topic_desc);
        // Without a topic, the header views keep their layout defaults and no title is set.
        if (mTopic != null) {
            if (topicImageView != null) {
                topicImageView.setURL(mTopic.f_topic_img_l);
            }
            if (topicDescTextView != null) {
                // A lone "." stands for an empty description
                if (!TextUtils.isEmpty(mTopic.f_topic_desc) && !mTopic.f_topic_desc.equals(".")) {
                    topicDescTextView.setText(mTopic.f_topic_desc);
                } else {
                    topicDescTextView.setVisibility(View.GONE);
                }
            }
            getActivity().setTitle(getTitle());
        }

        mHorizontalScrollLayout = (ECHorizontalScrollLayout) v.findViewById(R.id.ec_id_horizontal_scroll_layout);
        // Category taps come back through onHorizontalScrollLayoutItemClick.
        mHorizontalScrollLayout.setOnItemClickListener(this);

        mRecyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        // With no item animator, refreshes and reloads redraw items without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ProductListItemDecoration itemDecoration = new ProductListItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);

        return v;
    }

    /**
     * Takes one of two paths. If an adapter already exists, for example when the view is rebuilt,
     * it is reattached and its last known count is replayed to set the empty view. Otherwise the
     * topic detail and city data are fetched. In both cases the category strip is restored if a
     * topic page is already loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            ECConstants$LIST_VIEW_TYPE viewType = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID;
            ViewUtils.applyStaggeredListViewType(mRecyclerView, mAdapter, viewType);

            int totalCount = mAdapter.totalCount;
            // Only counts of zero or more are replayed; a negative count leaves the empty view
            // unchanged.
            if (totalCount >= 0) {
                this.onProductListUpdated(totalCount, mAdapter.backFillCollection);
            }

        } else {
            String keyword = mSearchKeyword;
            if (keyword == null) {
                if (mTopic != null && !TextUtils.isEmpty(mTopic.f_topic_name)) {
                    // Cancelling any earlier task keeps a single detail fetch in flight.
                    if (mGetTopicDetailTask != null) {
                        mGetTopicDetailTask.cancel(true);
                        mGetTopicDetailTask = null;
                    }
                    mGetTopicDetailTask = new GetTopicDetailTask(this);
                    mGetTopicDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTopic.f_topic_name);
                }
            }

            // City data is fetched only until it has been loaded once for this fragment instance.
            if (mCityDistrictCollection == null) {
                if (mGetCityTask != null) {
                    mGetCityTask.cancel(true);
                    mGetCityTask = null;
                }
                mGetCityTask = new GetCityTask(this);
                mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // Restores the strip at the saved position, so a rebuilt view shows the category that was
        // last tapped.
        if (mTopicPage != null && mHorizontalScrollLayout != null) {
            List<ECTopicCategory> categoryList = getCategoryList();
            if (categoryList != null && !categoryList.isEmpty()) {
                mHorizontalScrollLayout.setItems(categoryList, mSelectedCategoryPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled with interruption allowed, before the superclass teardown runs.
        if (mGetTopicDetailTask != null) {
            mGetTopicDetailTask.cancel(true);
            mGetTopicDetailTask = null;
        }

        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }

        super.onDestroy();
    }

    @Override
    public String getTitle() {
        // The title comes from the topic's app name field, not from its name; it is null when
        // there is no topic.
        return mTopic != null ? mTopic.f_topic_appname : null;
    }

    @Override
    protected void logScreen() {
        // Nothing is logged when there is no topic.
        if (mTopic != null) {
            FlurryTracker.logEvent("topic_view_classic", new ECFlurryParams()
                    .withScreen(YI13NTracker.topicMain)
                    .withLoginStatus()
                    .withBcookie()
                    .putIfNotEmpty("content_name", mTopic.f_topic_name));
        }
    }

    /**
     * Stores the page, applies the first category's criteria, and fills the strip with index 0
     * selected. For example, groups [A with fields c1, null, c2] and [B with null fields] flatten
     * to [c1, c2], so c1 drives the first search. A null page, or a fragment that is no longer
     * valid, changes nothing.
     */
    @Override
    public void onGetTopicDetailTaskCompleted(ECTopicPage topicPage) {
        if (!isValid() || topicPage == null) {
            return;
        }

        mTopicPage = topicPage;
        List<ECTopicCategory> categoryList = getCategoryList();
        if (categoryList != null && !categoryList.isEmpty() && categoryList.get(0) != null) {
            updateSearchCriteria(categoryList.get(0));
            if (mHorizontalScrollLayout != null) {
                mHorizontalScrollLayout.setItems(categoryList, 0);
                FlurryTracker.logEvent("topic_category_display", new ECFlurryParams());
            }
        }

        // The adapter is created only once; a later detail result updates the criteria and the
        // strip but keeps the existing adapter.
        if (mAdapter == null) {
            // The search model must already hold the first category's criteria at this point,
            // because the adapter is built from it and startLoadMoreTask is called straight away.
            mAdapter = new ProductListAdapterV2(mSearchDataModel);
            mAdapter.setListener(this);
            mAdapter.itemClickListener = this;
            mAdapter.startLoadMoreTask();

            mAdapter.maxCount = MAX_TOTAL_PRODUCT_COUNT;
            mAdapter.setCityDistrictCollection(mCityDistrictCollection);
            mRecyclerView.setAdapter(mAdapter);

            ECConstants$LIST_VIEW_TYPE viewType = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID;
            ViewUtils.applyStaggeredListViewType(mRecyclerView, mAdapter, viewType);
        }
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection collection) {
        if (!isValid()) {
            return;
        }

        mCityDistrictCollection = collection;
        if (mAdapter != null) {
            mAdapter.setCityDistrictCollection(mCityDistrictCollection);
            mAdapter.refresh();
        }
    }

    @Override
    public void onItemClicked(View view, Object object, int position) {
        // Rapid repeat taps are dropped before any work is done.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        if (object instanceof ECProduct) {
            ECProduct product = (ECProduct) object;

            // A tap on the position that last opened a product is ignored while
            // mSelectedItemPosition still holds it; for example, tapping position 3 twice opens
            // only one detail page.
            if (mSelectedItemPosition != position && product != null) {
                mSelectedItemPosition = position;

                ECProductItemFragment fragment = ECProductItemFragment.newInstance(product.toString());
                // The detail fragment is only pushed when the host is an ECStoreActivity, but the
                // click event below is logged either way.
                if (getActivity() instanceof ECStoreActivity) {
                    ((ECStoreActivity) getActivity()).pushFragment(fragment, R.anim.ec_anim_slide_in_from_right, R.anim.ec_anim_slide_out_to_left);

                }

                if (mTopic != null) {
                    FlurryTracker.logEvent("topic_topic_click", new ECFlurryParams()
                            .putIfNotEmpty("content_name", mTopic.f_topic_name)
                            .putIfNotEmpty("target_name", product.getName())
                            .putIfNotEmpty("target_id", product.productId));

                }
            }
        }
    }

    @Override
    public void onProductListUpdated(int totalCount, ECProducts$ECBackFillCollection backFillCollection) {
        if (!isValid()) {
            return;
        }

        if (mNoResultView != null) {
            if (totalCount <= 0) {
                mNoResultView.setVisibility(View.VISIBLE);

            } else {
                mNoResultView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProductCategoryClicked(View itemView, int position, ECStoreCategory item) {
    }

    @Override
    public void onHorizontalScrollLayoutItemClick(View view, Object object, int position) {
        mSelectedCategoryPosition = position;
        if (object instanceof ECTopicCategory) {
            ECTopicCategory item = (ECTopicCategory) object;
            updateSearchCriteria(item);

            if (mAdapter != null) {
                mAdapter.startLoadingMore();
            }

            if (mTopic != null) {
                FlurryTracker.logEvent("topic_category_click", new ECFlurryParams()
                        .putIfNotEmpty("content_name", mTopic.f_topic_name)
                        .putIfNotEmpty("target_name", item.f_title));

            }
        }
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean added) {
        if (product != null && mTopic != null) {
            FlurryTracker.logEvent("topic_favorite_click", new ECFlurryParams()
                    .putIfNotEmpty("content_name", mTopic.f_topic_name)
                    .putIfNotEmpty("target_name", product.getName())
                    .putIfNotEmpty("target_id", product.productId)
                    .putIfNotEmpty("target_type", added ? "add" : "remove"));

        }
    }

    /**
     * Applies a category to the search model. A null category changes nothing. The keyword is
     * copied both to mSearchKeyword and to the model, and an empty category id clears categoryIds.
     * Sort codes 0 to 3 map to sale rank, relevance, lowest price and highest price; for example,
     * f_sortby 2 gives SORT_TYPE_LOWEST. Any other code leaves the previous sort type in place.
     */
    private void updateSearchCriteria(ECTopicCategory topicCategory) {
        if (topicCategory != null) {
            mSearchKeyword = topicCategory.f_keyword;
            mSearchDataModel.keyword = mSearchKeyword;

            if (!TextUtils.isEmpty(topicCategory.f_categoryid)) {
                mSearchDataModel.setCategoryId(topicCategory.f_categoryid);
            } else {
                mSearchDataModel.categoryIds = null;
            }

            FilterDataModel filter = mSearchDataModel.filter;
            if (filter != null) {
                switch (topicCategory.f_sortby) {
                    case 0:
                        filter.sortType = FilterDataModel$SortType.SORT_TYPE_SALERANK;
                        break;
                    case 1:
                        filter.sortType = FilterDataModel$SortType.SORT_TYPE_RELATIVENESS;
                        break;
                    case 2:
                        filter.sortType = FilterDataModel$SortType.SORT_TYPE_LOWEST;
                        break;
                    case 3:
                        filter.sortType = FilterDataModel$SortType.SORT_TYPE_HIGHEST;
                        break;
                }
            }
        }
    }

    /**
     * Flattens the fields of every group in order, skipping null groups, null field lists and null
     * categories. It never returns null; the list is empty when no page is loaded.
     */
    private List<ECTopicCategory> getCategoryList() {
        List<ECTopicCategory> categoryList = new ArrayList<ECTopicCategory>();

        if (mTopicPage != null && mTopicPage.main != null && !mTopicPage.main.isEmpty()) {
            for (ECTopicGroup item : mTopicPage.main) {
                if (item != null && item.fields != null) {
                    for (ECTopicCategory category : item.fields) {
                        if (category != null) {
                            categoryList.add(category);
                        }
                    }
                }
            }
        }

        return categoryList;
    }
}
