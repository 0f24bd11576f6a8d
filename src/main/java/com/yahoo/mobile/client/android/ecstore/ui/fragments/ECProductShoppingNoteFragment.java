/*
 * Shows a store's shopping notes as a list of expandable items under a banner image. Creating the
 * view starts up to two background jobs, keyed by the store id from the arguments: the
 * purchase-info task always, and the store task only when no banner URL was passed in. Each task
 * calls back into this fragment when it completes. The purchase-info task fills mPurchaseInfo and
 * calls updateUI, while the store task sets the banner from the store's large image. Both tasks
 * are cancelled in onDestroy.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.listener.GetStoreTaskListener;
import com.yahoo.mobile.client.android.ecstore.models.ECPurchasingInfo;
import com.yahoo.mobile.client.android.ecstore.models.ECPurchasingInfo$ShoppingNote;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tasks.GetStoreTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ExpandableItem;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

/** With this fragment the user can view the shopping notes of a product store. */
public class ECProductShoppingNoteFragment extends ECFragment implements GetStoreTaskListener {
    /**
     * Bundle keys written by newInstance and read in onCreateView.
     */
    static final String ARG_STORE_ID = "store_id";
    static final String ARG_STORE_BANNER = "store_banner";

    private String mStoreID;
    /**
     * Package-visible so the purchase-info task can store its result here; it stays null until
     * that task returns a parsed result.
     */
    ECPurchasingInfo mPurchaseInfo;

    private LinearLayout layoutNotesContainer;
    private TextView tvMustKnow;
    private URIImageView imgBanner;
    private TextView separaterEx;
    private View mView;

    private GetStoreTask mGetStoreTask;
    private ECProductShoppingNoteFragment$GetPurchaseInfoTask mGetPurchaseInfoTask;

    /**
     * A null banner makes onCreateView fetch the store in order to find one.
     */
    public static ECProductShoppingNoteFragment newInstance(String storeId, String banner) {
        ECProductShoppingNoteFragment fragment = new ECProductShoppingNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STORE_ID, storeId);
        bundle.putString(ARG_STORE_BANNER, banner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no search menu for this page.
        enableSearchMenu(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getResources().getString(R.string.ec_title_shopping_notes));

        mView = inflater.inflate(R.layout.ec_fragment_product_shopping_notes, container, false);
        layoutNotesContainer = (LinearLayout) mView.findViewById(R.id.ec_layout_notes_container);
        tvMustKnow = (TextView) mView.findViewById(R.id.ec_shopping_desc_must_know);
        imgBanner = (URIImageView) mView.findViewById(R.id.ec_shopping_note_banner);
        separaterEx = (TextView) mView.findViewById(R.id.ec_shopping_note_desc);

        // Animates size changes of the notes container as items expand; the call needs API 16 and
        // a layout transition set on the container in the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layoutNotesContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }

        mStoreID = getArguments().getString(ARG_STORE_ID);
        // The must-know string resource holds HTML markup, which is rendered here as styled text.
        tvMustKnow.setText(Html.fromHtml(getActivity().getString(R.string.ec_shoppin_desc_must_know)));
        mGetPurchaseInfoTask = new ECProductShoppingNoteFragment$GetPurchaseInfoTask(this);
        // Runs on the thread pool so it does not queue behind other AsyncTasks on the default
        // serial executor.
        mGetPurchaseInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mStoreID});

        String banner = getArguments().getString(ARG_STORE_BANNER);
        // Without a banner URL the store is fetched and onGetStoreTaskCompleted sets the image
        // later; with one, the image is shown at once, stretched to fill the view.
        if (banner == null) {
            mGetStoreTask = new GetStoreTask(this);
            mGetStoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mStoreID});
        } else {
            imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            imgBanner.setURL(banner);
        }

        return mView;
    }

    @Override
    protected void logScreen() {
        YI13NTracker
                .trackScreen(YI13NTracker.storePurchasingInfo, new ECScreenParams(null, mStoreID, null),
                        new ECSellerParams().withPt("seller").withPst("purchase_info").withAPt("seller")
                                .withSeller(mStoreID));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams()
                        .withScreen(YI13NTracker.storePurchasingInfo)
                        .withLoginStatus()
                        .withBcookie());
    }

    /**
     * Reveals the separator text, then appends one ExpandableItem per note to whatever the
     * container already holds. A null info or null notes leaves only the separator shown.
     */
    final void updateUI(ECPurchasingInfo info) {
        separaterEx.setVisibility(View.VISIBLE);
        if (info != null && info.shoppingNotes != null) {
            for (final ECPurchasingInfo$ShoppingNote p : info.shoppingNotes.shoppingNote) {
                ExpandableItem item = new ExpandableItem(getActivity(), p.title, p.getDescription());
                layoutNotesContainer.addView(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The store task exists only when no banner was passed, hence the null check; the
        // purchase-info task is created in every onCreateView.
        if (mGetStoreTask != null)
            mGetStoreTask.cancel(true);
        mGetPurchaseInfoTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onGetStoreTaskCompleted(final ECStore store) {
        // Skips the banner update unless isValid() reports the fragment usable, since the task may
        // finish after the view is gone.
        if (isValid()) {
            imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            imgBanner.setURL(store.largeImageUrl);
        }
    }

    /**
     * A failed store fetch leaves the banner unset.
     */
    @Override
    public void onGetStoreTaskFail() {
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_title_shopping_notes);
    }
}
