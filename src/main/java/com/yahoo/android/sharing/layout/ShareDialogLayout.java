/*
 * Builds the list-style share dialog: after inflation it finds the action bar, the list and the
 * inner dialog container, and sizes that container to a fraction of the screen. setShareItems
 * fills the list with app entries. setServiceProviders fills the action bar with one equal-width
 * entry per provider and connects the list to ShareDialogFlingListener, which reads flingEnabled,
 * flingThreshold and actionLayer from this class. Both setters use views looked up in
 * onFinishInflate, so inflation must have finished first.
 */
package com.yahoo.android.sharing.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.IdResources;
import com.yahoo.android.sharing.IntegerResources;
import com.yahoo.android.sharing.LayoutRes;
import com.yahoo.android.sharing.adapter.ShareItemListAdapter;
import com.yahoo.android.sharing.provider.AppIntentProvider;
import com.yahoo.android.sharing.provider.ShareProvider;

import java.util.List;

/**
 * Layout class for the share dialog
 * 
 */
public class ShareDialogLayout extends LinearLayout implements ShareLayout {

    LinearLayout actionLayer;
    private ListView shareListView;
    // Fling Animation
    boolean flingEnabled = true;
    /**
     * Minimum vertical travel in pixels for a fling to toggle the action bar; the constructors set
     * it to 20 dp.
     */
    int flingThreshold;
    /**
     * Read from resources in onFinishInflate as tenths of the screen, then replaced by the
     * resulting pixel size.
     */
    private int dialogHeight = 9;
    private int dialogWidth = 9;
    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    
    public ShareDialogLayout(Context context) {
        super(context);
        // 20 dp in pixels
        int densityDpi = displayMetrics.densityDpi;
        // Converts 20 dp to pixels with rounding: at 240 dpi, 20 * 240 / 160 + 0.5 = 30.5, which
        // truncates to 30.
        flingThreshold = (int) (20.0F * densityDpi / 160.0F + 0.5);
    }

    public ShareDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels
        int densityDpi = displayMetrics.densityDpi;
        flingThreshold = (int) (20.0F * densityDpi / 160.0F + 0.5);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each view is kept only when found, so a missing id leaves the field unchanged.
        LinearLayout actionTemp = (LinearLayout) findViewById(IdResources.contentActionLayer);
        if (actionTemp != null) {
            actionLayer = actionTemp;
        }
        ListView listViewTmp = (ListView) findViewById(IdResources.shareList);
        if (listViewTmp != null) {
            shareListView = listViewTmp;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight =  displayMetrics.heightPixels;       
       
        // Grab the dimensions from resources
        dialogWidth = getResources().getInteger(IntegerResources.sharing_dialog_width);
        dialogHeight = getResources().getInteger(IntegerResources.sharing_dialog_height);
        
        LinearLayout layout = (LinearLayout) findViewById(IdResources.innerShareDialogLayout);
        // Integer math in tenths: on a 1080 px wide screen with a resource value of 9, 1080 * 9 /
        // 10 = 972 px.
        dialogWidth = deviceWidth * dialogWidth / 10;
        dialogHeight = deviceHeight * dialogHeight / 10;
        LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        layout.setLayoutParams(params);
    }

    @Override
    public final void setShareItems(List<AppIntentProvider> appInfo, final ServiceProviderClickListener listener) {
        ShareItemListAdapter shareItemListAdapter = new ShareItemListAdapter(getContext(), LayoutRes.share_list_item,
                IdResources.shareItemName, appInfo);

        int itemCount = appInfo.size();

        int itemThreshold = getResources().getInteger(IntegerResources.sharing_item_threshold);
        LinearLayout layout = (LinearLayout) findViewById(IdResources.innerShareDialogLayout);

        // Short lists, and devices below Honeycomb (where the ObjectAnimator used by the fling
        // listener is not available), get a static bar and a height that wraps the content instead
        // of the fixed dialogHeight.
        if (itemCount < itemThreshold || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            flingEnabled = false;
            // Add dumb footer layout
            if (shareListView.getFooterViewsCount() == 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout footerLayout = (LinearLayout) inflater.inflate(LayoutRes.footer_layout, null);
                footerLayout.setEnabled(false);
                footerLayout.setOnClickListener(null);
                shareListView.addFooterView(footerLayout);
            }
            // Keeps the width computed in onFinishInflate but lets the height follow the list.
            LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
        }

        shareListView.setAdapter(shareItemListAdapter);
        if (listener != null) {
            shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's items are AppIntentProvider instances, so the cast recovers
                    // the app entry, which is passed to the listener as its ShareProvider.
                    AppIntentProvider intentProvider = (AppIntentProvider) parent.getItemAtPosition(position);
                    listener.onServiceProviderClicked(intentProvider);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        TextView shareTitle = (TextView) findViewById(IdResources.shareTitleView);
        shareTitle.setText(title);
    }

    @Override
    public final void setServiceProviders(List<ShareProvider> shareProviders, final ServiceProviderClickListener listener) {
        if (shareProviders == null || shareProviders.isEmpty()) {
            // With no providers the bar is hidden and no touch listener is attached, so the list
            // never gets fling handling.
            actionLayer.setVisibility(View.GONE);
        } else {
            actionLayer.setVisibility(View.VISIBLE);
            shareListView.setOnTouchListener(getGestureListener());
            // The weight sum equals the provider count and each item has zero width with weight 1,
            // so items split the bar evenly; three providers take a third each.
            actionLayer.setWeightSum(shareProviders.size());
            for (final ShareProvider provider : shareProviders) {
                // Each provider gets this view's context before its icon and label are read.
                provider.setContext(getContext());
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(LayoutRes.service_provider_item, null);
                ((ImageView) layout.findViewById(IdResources.serviceProviderIcon)).setImageDrawable(provider.getIcon());
                ((TextView) layout.findViewById(IdResources.serviceProviderLabel)).setText(provider.getLabel());
                layout.setLayoutParams(new TableLayout.LayoutParams(0, TableLayout.LayoutParams.FILL_PARENT, 1.0f));
                actionLayer.addView(layout);
                LinearLayout innerLayout = (LinearLayout) layout.findViewById(IdResources.serviceProviderInnerLayout);

                if (listener != null) {
                    // The click handler goes on the inner layout, not on the inflated item's root.
                    innerLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public final void onClick(View view) {
                            listener.onServiceProviderClicked(provider);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns fling gesture listener
     * 
     * @return
     */
    private View.OnTouchListener getGestureListener() {
        // Each call creates a new detector and fling listener, so the collapsed state starts out
        // false.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new ShareDialogFlingListener(this));
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {                
                // Passes the detector's result through; for flings this is false, because onFling
                // returns false.
                return gestureDetector.onTouchEvent(event);
            }
        };
        return gestureListener;
    }

    @Override
    public final boolean isShowing() {
        // INVISIBLE and GONE both report false.
        return getVisibility() == View.VISIBLE;
    }
    
}
