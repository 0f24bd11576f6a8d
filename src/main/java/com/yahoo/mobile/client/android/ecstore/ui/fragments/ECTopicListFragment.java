/*
 * Shows one topic module as a single-column list. newInstance stores the module id and name as
 * arguments, and onCreate reads them back. onCreateView sets up the list and the empty-result
 * views. onActivityCreated creates an ECTopicListAdapter keyed by the module id, only once, and
 * attaches it. The adapter reports the item count back through onDataReady to switch the empty
 * state. It also reports taps through onItemClicked, which pushes a topic page.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECTopic;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECTopicListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECTopicListAdapter$TopicListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

import java.lang.ref.WeakReference;

public class ECTopicListFragment extends ECFragment
        implements ECTopicListAdapter$TopicListAdapterListener, EndlessAdapter.OnItemClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_MODULE_NAME = "module_name";
    private static final String ARG_MODULE_ID= "module_id";
    private ECTopicListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private View mNoResultView;
    private String mModuleId;
    private String mModuleName;

    public static ECTopicListFragment newInstance(String id, String name) {
        ECTopicListFragment fragment = new ECTopicListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, id);
        args.putString(ARG_MODULE_NAME, name);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        setHasOptionsMenu(false);
        // Expects arguments set by newInstance; the id selects which topics the adapter loads.
        mModuleId = getArguments().getString(ARG_MODULE_ID);
        mModuleName = getArguments().getString(ARG_MODULE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);

        mNoResultView = root.findViewById(R.id.no_result);

        // Setup "no result" view
        mNoResultImg = (ImageView) root.findViewById(R.id.no_result_img);
        mNoResultText = (TextView) root.findViewById(R.id.no_result_text);
        mNoResultText.setText(R.string.no_result_topic);
        mNoResultImg.setImageResource(R.drawable.ill_list_search_results_empty_state_330x330);

        mRecyclerView = (RecyclerView) root.findViewById(android.R.id.list);
        // A one-span vertical staggered grid, so items stack in a single column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new ProductListItemDecoration());

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter survives view re-creation, so it is created only the first time. The new
        // RecyclerView gets it again on each call.
        if (mAdapter == null) {
            mAdapter = new ECTopicListAdapter(mModuleId);
            // The adapter holds this fragment weakly as its data listener and uses it directly as
            // its click listener.
            mAdapter.listener = new WeakReference<>(this);
            mAdapter.itemClickListener = this;
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDataReady(int count) {
        // Any count above zero hides the empty state; zero or below shows the empty-result view
        // and its text. For example, count 3 hides both.
        if (count > 0) {
            mNoResultView.setVisibility(View.GONE);
            mNoResultText.setVisibility(View.GONE);
        } else {
            mNoResultView.setVisibility(View.VISIBLE);
            mNoResultText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle() {
        // Gives no title of its own; the hosting group fragment sets the activity title.
        return null;
    }

    @Override
    public void onItemClicked(View view, Object data, int position) {
        // Drops taps that come too quickly after the previous one, so a double tap pushes only one
        // page.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // Acts only for ECTopic data while hosted in ECStoreActivity; any other click is ignored.
        if (data instanceof ECTopic && getActivity() instanceof ECStoreActivity) {
            ECTopic topic = (ECTopic) data;
            ((ECStoreActivity) getActivity()).pushFragment(ECTopicPageFragment.newInstance(topic),
                    R.anim.slide_in_right,
                    R.anim.slide_out_left);

            // Logs the click with this list's module name and the chosen topic's name.
            FlurryTracker.logEvent("topiclist_topic_click",
                    new ECFlurryParams()
                            .putIfNotEmpty("content_name", mModuleName)
                            .putIfNotEmpty("target_name", topic.f_topic_name));
        }
    }
}
