/*
 * Shows the stores that match a search keyword in a pull-to-refresh list, with a header giving the
 * total store count and a separate view for when nothing matches. The keyword comes from the
 * fragment arguments at creation, or later from performSearchStore. setupContent turns the keyword
 * into a `keyword="..."` criteria string and hands it to a StoreListAdapter. The adapter reports
 * back through this fragment's callbacks: total count ready, refresh complete and favorite
 * changed. onCreateView must run before setupContent, because setupContent uses the views found
 * there without null checks. Screen views, searches, store taps and favorite toggles are reported
 * to YI13NTracker and FlurryTracker.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchTitleType;
import com.yahoo.mobile.client.android.ecstore.search.ECOneSearchStrategy;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.search.TrackData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoreListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoreListAdapter.OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoreListAdapter.StoreListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

import java.util.ArrayList;

/**
 * The fragment for showing store list in search result
 * 
 */
public class ECSearchResultStoreListFragment extends ECFragment implements
		OnItemClickListener, OnRefreshCompleteListener, OnStoreCollectionChangedListener,
		StoreListAdapterListener {
	/**
	 * Argument keys read in onCreate; newInstance stores only the keyword, and a missing track
	 * data entry reads as null, which makes the tracking call in onCreate do nothing.
	 */
	private static final String ARGS_SEARCH_KEYWORD = "searchKeyword";
	private static final String ARGS_SEARCH_TRACKDATA = "searchTrackData";

	/**
	 * Keys read from the Bundle given to performSearchStore, which is a different bundle from the
	 * fragment arguments even though the keyword key has the same text.
	 */
	private static final String CRITERIA_KEYWORD = "searchKeyword";
	private static final String CRITERIA_IS_FROM_EXTERNAL_LINK = "isFromExternalLink";

	/**
	 * Wraps mListView; its refresh listener is whichever adapter setupContent last attached.
	 */
	private ECPullToRefreshListView mPullToRefreshView;
	/**
	 * The store list view
	 */
	private ListView mListView;
	/**
	 * The adapter for displaying and retrieving store list
	 */
	private StoreListAdapter mAdapter;
	/**
	 * The header of list view
	 */
	private TextView mItemCountTextView;
	/**
	 * The view displayed when there is no result
	 */
	private View mNoResultView;
	/**
	 * The "No result" text
	 */
	private TextView mNoResultText;

	/**
	 * The format string for displaying "No result" text
	 */
	private String mNoResultString;
	/**
	 * The current search keyword
	 */
	private String mSearchKeyword;
	/**
	 * The flag indicated whether this page is opened in an external link
	 */
	private boolean mIsFromExternalLink;

	/**
	 * Static constructor to create an instance of this fragment
	 * 
	 * @return The new instance of ECSearchResultStoreListFragment
	 */
	public static ECSearchResultStoreListFragment newInstance(String keyword) {
		// Only the keyword is stored, so a fragment made here starts with mIsFromExternalLink
		// false until performSearchStore supplies the flag.
		ECSearchResultStoreListFragment result = new ECSearchResultStoreListFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_SEARCH_KEYWORD, keyword);
		result.setArguments(args);
		return result;
	}

	// === Android life cycle methods ===

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the keyword stays null, and setupContent then builds an empty criteria
		// string and leaves the no-result text unset.
		if (getArguments() != null) {
			mSearchKeyword = getArguments().getString(ARGS_SEARCH_KEYWORD);
			// A missing parcelable casts to null, and YI13NForSearch returns at once for null.
			YI13NForSearch((TrackData)(getArguments().getParcelable(ARGS_SEARCH_TRACKDATA)));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View storeListView = inflater.inflate(
				R.layout.ec_fragment_product_list, container, false);
		mNoResultView = storeListView
				.findViewById(R.id.no_search_result_container);

		mNoResultText = (TextView) storeListView
				.findViewById(R.id.search_no_result_text);

		// Store label followed by a format string; setupContent formats it with the keyword as its
		// one argument.
		mNoResultString = getString(R.string.ec_general_store)
				+ getString(R.string.ec_search_no_result_text_format_str);

		ImageView noResultImage = (ImageView) storeListView
				.findViewById(R.id.search_no_result_no_image);
		noResultImage.setImageResource(R.drawable.iconfinder_no_result);

		mPullToRefreshView = (ECPullToRefreshListView) storeListView
				.findViewById(R.id.product_list_view_container);
		// The pull-to-refresh view is given the no-result view, which this fragment itself shows
		// on a zero count and hides before each new search.
		mPullToRefreshView.setNoResultView(mNoResultView);

		mListView = mPullToRefreshView.getRefreshableView();
		Drawable listPressedBg = ResourceUtils.createCategoryPressedDrawable(
				getActivity(), null);
		mListView.setSelector(listPressedBg);
		mListView.setOnItemClickListener(this);
		// Inflated with the list as parent so its layout params fit, but not attached here;
		// addHeaderView attaches it.
		View listHeader = inflater.inflate(
				R.layout.ec_product_list_header, mListView, false);

		mItemCountTextView = (TextView) listHeader
				.findViewById(R.id.total_items_of_categery);

		// Copies the header text's existing params so that only the bottom margin changes and the
		// other three margins stay as inflated.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				mItemCountTextView.getLayoutParams());

		params.setMargins(params.leftMargin, params.topMargin,
				params.rightMargin, getResources()
						.getDimensionPixelOffset(
								R.dimen.ec_store_list_header_margin_bottom));

		mItemCountTextView.setLayoutParams(params);

		// The header is not selectable, but it still takes list position 0, so every store
		// position given to onItemClick is one higher than its index in the adapter.
		mListView.addHeaderView(listHeader, null, false);
		mListView.setHeaderDividersEnabled(false);

		return storeListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Search is enabled only when hosted by ECStoreActivity; any other host gets no search bar
		// state.
		if (getActivity() instanceof ECStoreActivity) {
			final ECStoreActivity ecStoreActivity = (ECStoreActivity) getActivity();
			ecStoreActivity.setSearchEnabled(true);
			ecStoreActivity.setSearchState(mSearchKeyword,
					getBelongCategoryName(), ECConstants$SearchTitleType.GENERAL);
		}

		// Passing false reuses an adapter still held from an earlier view, so the same adapter and
		// its stores are reattached to the new list instead of being replaced.
		setupContent(false);
	}

	@Override
	public void onDestroyView() {
		// Reverses the setSearchEnabled(true) of onActivityCreated.
		if (getActivity() instanceof ECStoreActivity) {
			final ECStoreActivity ecStoreActivity = (ECStoreActivity) getActivity();
			ecStoreActivity.setSearchEnabled(false);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops the adapter's refresh callback into this fragment once the fragment is destroyed.
		if (mAdapter != null) {
			mAdapter.setRefreshCompleteListener(null);
		}
		super.onDestroy();
	}

	// === Hooks for super class ===

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	protected void logScreen() {
		// The screen is always tracked, even with a null keyword; the Flurry view event below
		// needs a keyword.
		YI13NTracker.trackScreen(
				YI13NTracker.searchStoreResults,
				new ECScreenParams("all", mSearchKeyword,
						null),
				new ECSellerParams().withQuery(mSearchKeyword)
						.withQueryType("store")
						.withPt("srp")
						.withAPt("srp"));

		if (mSearchKeyword != null) {
			FlurryTracker.logEvent("storesearch_view_classic",
					new ECFlurryParams()
							.withScreen(
									YI13NTracker.searchStoreResults)
							.withLoginStatus().withBcookie()
							.putIfNotEmpty("content_name", mSearchKeyword));
		}
	}

	@Override
	protected void onScrollToTop() {
		if (mListView != null) {
			// Position 0 is the count header, so this scrolls to the very top of the list.
			mListView.setSelection(0);
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean result = false;
		// The back press is consumed only for pages opened from an external link, and then it
		// closes the whole activity; returning false leaves the back press to the caller.
		if (mIsFromExternalLink && getActivity() != null) {
			getActivity().finish();
			result = true;
		}
		return result;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (getActivity() instanceof ECStoreActivity) {
			final ECStoreActivity activity = (ECStoreActivity) getActivity();
			// Search follows visibility. When shown again, the search state is restored with a
			// null category, unlike onActivityCreated, which passes getBelongCategoryName().
			activity.setSearchEnabled(!hidden);
			if (!hidden) {
				activity.setSearchState(mSearchKeyword, null,
						ECConstants$SearchTitleType.GENERAL);
			}
		}
	}

	// === Start implementing adapter callbacks ===================================

	public void onStoreListReady() {
		// Do nothing
	}

	@Override
	public void onStoreListItemsTotalCountReady(int total) {
		// Adapter callbacks do nothing unless isValid holds.
		if (isValid()) {
			// This only ever shows the no-result view; setupContent hides it again before each new
			// search.
			if (mNoResultView != null && total == 0) {
				mNoResultView.setVisibility(View.VISIBLE);
			}
			if (mItemCountTextView != null) {
				// The count text is set for every total, including 0, where it shows alongside the
				// no-result view.
				mItemCountTextView.setText(getString(R.string.ec_store_count,
						total));
			}
		}
	}

	@Override
	public void onRefreshComplete() {
		if (isValid()) {
			// Stops the pull-to-refresh indicator once the adapter finishes a refresh.
			mPullToRefreshView.onRefreshComplete();
		}
	}

	// === End implementing adapter callbacks ===================================

	// === Start implementing OnStoreCollectionChangedListener ===================================
	@Override
	public void onStoreCollectionChanged(View view, ECStore store, boolean newStatus){
		if(isValid()){
            // Builds one favorite-toggle event. The store id and name are added only when a store
            // is given, and target_type is "add" when newStatus is true and "remove" otherwise.
            final ECFlurryParams flurryParams = new ECFlurryParams()
                    .putIfNotEmpty("content_name", mSearchKeyword);

            if (store != null) {
                flurryParams.putIfNotEmpty("target_id", store.storeId);
                flurryParams.putIfNotEmpty("target_name", store.getStoreName());
            }

            if (newStatus) {
                flurryParams.putIfNotEmpty("target_type", "add");
            } else {
                flurryParams.putIfNotEmpty("target_type", "remove");
            }

			FlurryTracker.logEvent("storesearch_favorite_click", flurryParams);
		}
	}
	// === End implementing OnStoreCollectionChangedListener ===================================

	// === Start implementing OnItemClickListener ===================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps arriving too soon after a previous one are ignored.
		if (!FastClickUtils.isFastClick()) {
			// getItemAtPosition resolves through the header row, so position 1 gives the first
			// store; rows without a store id are ignored.
			ECStore store = (ECStore) parent.getItemAtPosition(position);

			if (store != null && store.storeId != null) {
				ECStoreMainPageFragment fragment = ECStoreMainPageFragment.newInstance(
						store.storeId, store.toString(), null, store.getIsFavorite());

				// Returns null once detached, and then no page is pushed, though the events below
				// are still tracked.
				ECStoreActivity store_activity = (ECStoreActivity) getActivity();
				if (store_activity != null) {
					store_activity.pushFragment(fragment, R.anim.slide_left,
							R.anim.slide_right);
				}

				// The position tracked counts the header row, so the first store is reported as 1.
				YI13NTracker.trackEvent(
						"tap",
						new ECEventParams("stores",
								"store",
								"store", store.storeId,
								store.storeName, position, 0, null, null));

				if (mSearchKeyword != null) {
					FlurryTracker.logEvent("storesearch_store_click",
							new ECFlurryParams().putIfNotEmpty("content_name", mSearchKeyword)
									.putIfNotEmpty("target_id", store.storeId)
									.putIfNotEmpty("target_name", store.storeName)
									.withLinkPosition(position));
				}
			}
		}
	}

	// === End implementing OnItemClickListener ===================================

	// === Search related methods ===================================
	
	@Override
	public boolean performSearchStore(Bundle args, TrackData trackData) {
		// Reads the new keyword and external-link flag first, then rebuilds the list content with
		// a fresh adapter.
		setupQueryCriteria(args);
		updateQueryCriteria(mSearchKeyword);
		if (getActivity() instanceof ECStoreActivity) {
			((ECStoreActivity) getActivity()).setSearchState(mSearchKeyword,
					getBelongCategoryName(), ECConstants$SearchTitleType.GENERAL);

		}
		// Tracked after the criteria are read, so events carry the new keyword.
		YI13NForSearch(trackData);
		return true;
	}

	/**
	 * Reports a search to the trackers; null track data reports nothing. A "voice" type sends only
	 * input_voice. Any other type sends a search event whose query type is set only for
	 * "type_suggestion": position 0 gives "category", other positions give "all". A Flurry event
	 * then follows, named after the type: keyPad and history have their own names, and every other
	 * type, known or not, falls back to the assist name. For "auto-complete", the category id
	 * becomes content_id, with an empty id or "0" sent as "all"; for example, id "12" is sent as
	 * "12".
	 */
	private void YI13NForSearch(TrackData trackData) {
		if (trackData != null) {
			if (trackData.type.equals("voice")) {
				YI13NTracker.trackEvent(
						"input_voice",
						new ECEventParams("voice",
								mSearchKeyword, null, null, null, 0, 0, null,
								null));
			} else {
				String query = mSearchKeyword;
				String queryType = null;
				if (trackData.type.equals("type_suggestion")) {
					queryType = (trackData.position == 0) ? "category"
							: "all";
				}
				YI13NTracker.trackEvent(
						"search",
						new ECEventParams("search",
								trackData.type, query, null, null,
								trackData.position, 0, queryType, null));
				String searchEventName = "searchstart_assist_search";
				ECFlurryParams flurryParams = new ECFlurryParams().putIfNotEmpty("target_name",mSearchKeyword);
				if (trackData.type.equals("keyPad")) {
					searchEventName = "searchstart_keypad_search";
				} else if (trackData.type.equals("history")) {
					searchEventName = "searchstart_history_search";
				} else if (trackData.type.equals("auto-complete")) {
					searchEventName = "searchstart_assist_search";
					if( TextUtils.isEmpty(trackData.categoryId) || trackData.categoryId.equals("0")){
						flurryParams.putIfNotEmpty("content_id", "all");
					}else{
						flurryParams.putIfNotEmpty("content_id", trackData.categoryId);
					}
				} else if (trackData.type.equals("type_suggestion")) {
					searchEventName = "searchstart_assist_search";
					flurryParams.putIfNotEmpty("content_id", "all");
				}
				FlurryTracker.logEvent(searchEventName, flurryParams);
			}
		}
	}

	// === Search related methods ===================================

	// === Local methods ===================================

	private void setupQueryCriteria(Bundle criteria) {
		// A null bundle keeps the previous keyword and flag.
		if (criteria != null) {
			mSearchKeyword = criteria.getString(CRITERIA_KEYWORD);
			mIsFromExternalLink = criteria.getBoolean(
					CRITERIA_IS_FROM_EXTERNAL_LINK, false);
		}
	}

	private void updateQueryCriteria(String keyword) {
		// Does nothing unless isValid holds; the keyword already stored by setupQueryCriteria
		// stays for the next setupContent.
		if (isValid()) {
			mSearchKeyword = keyword;
			setupContent(true);
		}
	}

	private void setupContent(boolean isRefresh) {

		// Hidden until onStoreListItemsTotalCountReady reports zero for this search.
		mNoResultView.setVisibility(View.GONE);

		StringBuilder titleBuilder = new StringBuilder();

		// For keyword shoes the criteria become keyword="shoes", with quotes inside the keyword
		// escaped by escapeQuotedValue; a null or empty keyword leaves the criteria empty.
		if (mSearchKeyword != null && mSearchKeyword.length() > 0) {
			titleBuilder.append("keyword=\"" + ECOneSearchStrategy.escapeQuotedValue(mSearchKeyword) + "\"");
			mNoResultText.setText(String.format(mNoResultString, mSearchKeyword));
		}

		// A refresh always replaces the adapter, starting from an empty store list, and the three
		// callbacks are rewired to this fragment.
		if (isRefresh || mAdapter == null) {
			String searchCriteria = titleBuilder.toString();
			mAdapter = new StoreListAdapter(getActivity(), searchCriteria, new ArrayList<ECStore>());
			mAdapter.setStoreListAdapterListener(this);
			mAdapter.setRefreshCompleteListener(this);
			mAdapter.setOnStoreCollectionChangedListener(this);
		}

		// Reattached on every call, because the list view may be new even when the adapter is
		// reused.
		mListView.setAdapter(mAdapter);
		mPullToRefreshView.setOnRefreshListener(mAdapter);

		if (mAdapter != null) {
			// Replays a count the adapter already holds, so a reused adapter restores the header
			// and no-result view at once; a negative count is skipped.
			final int totalCount = mAdapter.getTotalCount();
			if (totalCount >= 0) {
				onStoreListItemsTotalCountReady(totalCount);
			}
		}
	}
	// === Local methods ===================================
}
