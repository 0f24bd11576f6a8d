/*
 * Builds a drop-down popup of store actions from a store passed as JSON in a Bundle, fills the
 * name, rating and favourite button from it, and wires buttons for the rating page, shopping
 * notes, home-screen shortcut and sharing. The constructor parses the store, inflates the layout,
 * attaches listeners, calls bindStore and sizes the window, so the popup is ready before any show
 * call. Each navigation handler pushes a fragment only when the context is an ECStoreActivity, and
 * dismisses only then. Each button also logs tracking events whether or not navigation happened.
 * Sharing stays unavailable until setSmartUrl supplies a URL.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreSmartUrl;
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductShoppingNoteFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreEvaluationPage;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreShareFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

/**
 * Suppresses the lint check on Toast.makeText calls; each makeText here is followed by show().
 */
@SuppressLint("ShowToast")
public class ECStoreInfoPopUpWindow extends PopupWindow {
    /**
     * Used for inflation, system services and toasts, and checked with instanceof ECStoreActivity
     * before any fragment is pushed.
     */
    Context context;

    Button optionsButton;
    Button notesButton;
    Button shortcutButton;

    /**
     * Null when the extras carry no "store" entry; every handler and bindStore checks for that.
     */
    ECStore store;
    /**
     * Null until setSmartUrl is called; the share handler needs it with a non-empty link_url.
     */
    ECStoreSmartUrl smartUrl;
    /**
     * Set only from the parsed store in the constructor, but public, so outside code may replace
     * it; trackers prefer it over store.storeId when non-empty.
     */
    public String storeId;

    private ImageView storeImageView;
    private TextView storeNameView;

    private TextView ratingView;

    private AddStoreCollectionButton collectionButton;

    private Button shareButton;

    /**
     * The inflated root view; showAsDropDown hands it the anchor and image views.
     */
    private AnchorRelativeLayout anchorLayout;

    /**
     * extras must be non-null because getString is called on it directly. When the "store" key is
     * absent, store and storeId remain null and the popup shows empty views.
     */
    public ECStoreInfoPopUpWindow(Context context, Bundle extras) {
        this.context = context;

        String storeJson = extras.getString("store", null);
        if (storeJson != null) {
            store = ECStore.parseArgument(storeJson, ECStore.class);
            storeId = store.storeId;
        }

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.store_infos_popup_window, null);

        anchorLayout = (AnchorRelativeLayout) layout;

        storeImageView = (ImageView) layout.findViewById(R.id.store_image);

        storeNameView = (TextView) layout.findViewById(R.id.subInfo3);

        ratingView = (TextView) layout.findViewById(R.id.rating);
        optionsButton = (Button) layout.findViewById(R.id.more_options);

        optionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Drops repeated taps that FastClickUtils treats as too quick, so one tap cannot
                // push the same fragment twice.
                if(FastClickUtils.isFastClick()){
                    return;
                }

                // A store with an empty storeId gets the same load-failure toast as a missing
                // store.
                if (store != null && !TextUtils.isEmpty(store.storeId)) {
                    // Direct to store evaluation page.
                    ECStoreEvaluationPage fragment = ECStoreEvaluationPage.newInstance(store.storeId);
                    // With any other context type nothing is pushed and the popup stays open.
                    if (ECStoreInfoPopUpWindow.this.context instanceof ECStoreActivity) {
                        ((ECStoreActivity) ECStoreInfoPopUpWindow.this.context).pushFragment(fragment,
                                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.ec_wording_data_load_fail), Toast.LENGTH_LONG).show();
                }

                // Picks the id for tracking: the public field if non-empty, else the store's own
                // id, else null. For example, field "" and store.storeId "s1" gives "s1".
                String store_id = !TextUtils.isEmpty(storeId) ? storeId : store != null ? store.storeId : null;
                String store_name = store != null ? store.storeName : null;
                YI13NTracker.trackEvent(
                        "tap",
                        new ECEventParams(
                                "more_options",
                                "store_rating",
                                "store",
                                store_id,
                                store_name,
                                0,
                                0,
                                null,
                                NetworkUtils.isLoggedIn() ? "login"
                                        : "no_login"));

                // The button's visible text is logged as link_name; putIfNotEmpty leaves it out
                // when the text is empty.
                FlurryTracker.logEvent("storelisting_options_click",
                        new ECFlurryParams().putIfNotEmpty("link_name", optionsButton.getText().toString()));
            }
        });

        notesButton = (Button) layout.findViewById(R.id.shopping_notes);
        notesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(FastClickUtils.isFastClick()){
                    return;
                }

                // Only a null store reaches the toast; a store with a null storeId does nothing
                // visible, yet tracking below still runs.
                if(store != null) {
                    // This local shadows the storeId field, so the tracking code after the if
                    // block reads the field, not this value.
                    final String storeId = store.storeId;
                    final String largeImageUrl = store.largeImageUrl;
                    if (storeId != null) {

                        // Direct to shopping note fragment.
                        ECProductShoppingNoteFragment fragment = ECProductShoppingNoteFragment.newInstance(storeId,
                                largeImageUrl);
                        if (ECStoreInfoPopUpWindow.this.context instanceof ECStoreActivity) {
                            ((ECStoreActivity) ECStoreInfoPopUpWindow.this.context).pushFragment(fragment,
                                    R.anim.slide_in_from_right, R.anim.slide_out_from_left);
                            dismiss();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.ec_wording_data_load_fail), Toast.LENGTH_LONG).show();
                }

                // Outside the if block this storeId is the field again, not the shadowing local
                // above.
                String store_id = !TextUtils.isEmpty(storeId) ? storeId : store != null ? store.storeId : null;
                String store_name = store != null ? store.storeName : null;
                YI13NTracker.trackEvent(
                        "tap",
                        new ECEventParams(
                                "more_options",
                                "purchasing_notes",
                                "store",
                                store_id,
                                store_name,
                                0,
                                0,
                                null,
                                NetworkUtils.isLoggedIn() ? "login"
                                        : "no_login"));

                FlurryTracker.logEvent("storelisting_options_click",
                        new ECFlurryParams().putIfNotEmpty("link_name", notesButton.getText().toString()));
            }
        });
        shortcutButton = (Button) layout.findViewById(R.id.shortcut);
        shortcutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same fast-tap guard as the other buttons.
                if(FastClickUtils.isFastClick()){
                    return;
                }

                // Add shortcut for current store.
                ViewUtils.addShortcut(store);

                // Only the storage step is guarded; the ViewUtils call above receives the store
                // even when it is null.
                if (store != null) {
                    ECStoreBoothStorage.getInstance().addShortcut(store.storeId);
                }

                String store_id = !TextUtils.isEmpty(storeId) ? storeId : store != null ? store.storeId : null;
                String store_name = store != null ? store.storeName : null;
                YI13NTracker.trackEvent(
                        "tap",
                        new ECEventParams(
                                "more_options",
                                "add_shortcut",
                                "store",
                                store_id,
                                store_name,
                                0,
                                0,
                                null,
                                NetworkUtils.isLoggedIn() ? "login"
                                        : "no_login"));

                FlurryTracker.logEvent("storelisting_options_click",
                        new ECFlurryParams().putIfNotEmpty("link_name", shortcutButton.getText().toString()));

                // Records the shortcut as an "add" made "from_user", passing the store as is.
                SplunkTracker.trackFavoriteStoreShortcut(store, "add",
                        "from_user");

                // Unlike the navigation buttons, this one always closes the popup once past the
                // fast-tap guard.
                dismiss();
            }
        });

        shareButton = (Button) layout.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (FastClickUtils.isFastClick()) {
                    return;
                }

                // Needs three things: a store, a smart URL from setSmartUrl, and a non-empty
                // link_url; any missing one shows the load-failure toast.
                if (store != null && smartUrl != null && !TextUtils.isEmpty(smartUrl.link_url)) {

                    // Direct to share page.
                    ECStoreShareFragment fragment = ECStoreShareFragment.newInstance(store, smartUrl);
                    if (ECStoreInfoPopUpWindow.this.context instanceof ECStoreActivity) {
                        ((ECStoreActivity) ECStoreInfoPopUpWindow.this.context).pushFragment(fragment,
                                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
                        dismiss();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.ec_wording_data_load_fail), Toast.LENGTH_LONG).show();
                }
                // Runs after every share tap past the fast-tap guard, including the failure path.
                SplunkTracker.trackSmartUrl("share_qrcode");
            }
        });

        collectionButton = (AddStoreCollectionButton) layout.findViewById(R.id.add_shop_btn);
        // Logs favourite changes made through the button; the button itself receives the store in
        // bindStore.
        collectionButton
                .setOnStoreCollectionChangedListener(new AddStoreCollectionButton$OnStoreCollectionChangedListener() {

                    @Override
                    public void onStoreCollectionChanged(View button, ECStore data,
                            boolean isCollected) {

                        ECFlurryParams ecFlurryParams = new ECFlurryParams();
                        // With null data the event is logged with only target_type.
                        if (data != null) {
                            ecFlurryParams.putIfNotEmpty("target_id",
                                    data.storeId)
                                    .putIfNotEmpty("target_name",
                                            data.getStoreName());
                        }

                        // isCollected true means the store was just added, false means removed.
                        if (isCollected) {
                            ecFlurryParams.putIfNotEmpty(
                                    "target_type", "add");
                        } else {
                            ecFlurryParams.putIfNotEmpty(
                                    "target_type", "remove");
                        }

                        FlurryTracker.logEvent("storelisting_favstore_click",
                                ecFlurryParams);
                    }
                });

        // Must follow the findViewById calls above, because bindStore writes into those views.
        bindStore();

        /*
         * Get the screen's width, minus some spaces to ensure that the popup
         * window will not be too wide.
         */
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Minimum width is screen width less a margin on each side; a 1080 px screen with a 24 px
        // margin gives 1080 - 48 = 1032 px.
        layout.setMinimumWidth(outSize.x - this.context.getResources().getDimensionPixelOffset(R.dimen.ec_popupwindow_margin_lr) * 2);

        setContentView(layout);
        // Height follows content while width fills the parent, and the minimum width above keeps
        // the content from shrinking below the margin-bounded size.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // A transparent drawable gives the window a background without drawing over the layout's
        // own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Does nothing when no store was parsed, leaving the layout's default text in place. The
     * rating is shown as String.valueOf of getRatingAvg, with no formatting.
     */
    public final void bindStore() {
        if (store != null) {
            storeNameView.setText(store.storeName);
            ratingView.setText(String.valueOf(store.getRatingAvg()));
            collectionButton.setStore(store);
        }
    }

    /**
     * Sets the anchor and the store image on the root layout before the window is shown, so they
     * are present at the first layout pass.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        anchorLayout.anchorView = anchor;
        anchorLayout.targetView = storeImageView;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Keeps the URL the share handler needs and makes the share button visible; without this call
     * share taps only show the failure toast.
     */
    public final void setSmartUrl(ECStoreSmartUrl smartUrl) {
        this.smartUrl = smartUrl;
        shareButton.setVisibility(View.VISIBLE);
    }

}
