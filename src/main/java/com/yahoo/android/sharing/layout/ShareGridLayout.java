/*
 * Builds the grid-style share dialog: after inflation it finds the action bar and the app grid.
 * When the designed dialog would not fit the screen, or the device is in landscape, it resizes the
 * inner container to a fraction of the screen. setShareItems fills the grid with app entries,
 * setServiceProviders fills the action bar with equal-width provider entries, and setSubTitle
 * shows or hides the subtitle line. These setters use views looked up in onFinishInflate, so
 * inflation must have finished first.
 */
package com.yahoo.android.sharing.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.DimenRes;
import com.yahoo.android.sharing.IdResources;
import com.yahoo.android.sharing.IntegerResources;
import com.yahoo.android.sharing.LayoutRes;
import com.yahoo.android.sharing.adapter.ShareItemAdapter;
import com.yahoo.android.sharing.provider.AppIntentProvider;
import com.yahoo.android.sharing.provider.ShareProvider;

import java.util.List;

/**
 * UI for grid sharing layout
 * 
 */
public class ShareGridLayout extends LinearLayout implements ShareLayout {

    private LinearLayout actionLayer;
    private GridView gridView;
    /**
     * Tenths of the screen taken from resources; they are turned into pixels only on the resize
     * path in onFinishInflate.
     */
    private int dialogHeight = 9;
    private int dialogWidth = 7;
    public ShareGridLayout(Context context) {
        super(context);
    }

    public ShareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setShareItems(List<AppIntentProvider> appInfo, final ServiceProviderClickListener listener) {        
        ShareItemAdapter shareItemAdapter = new ShareItemAdapter(getContext(), LayoutRes.share_grid_item, IdResources.shareItemName, appInfo);
        // Unlike the list dialog, no footer or height change is applied, whatever the item count.
        gridView.setAdapter(shareItemAdapter);
        if (listener != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Entries come from the adapter as AppIntentProvider and are handed to the
                    // listener as the clicked provider.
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
    
    public void setSubTitle(String subtitle) {
        TextView shareSubTitle = (TextView) findViewById(IdResources.shareSubTitleView);
        // A null, empty or whitespace-only subtitle hides the view so it takes no space; otherwise
        // the trimmed text is shown, so "  News " displays as "News".
        if (subtitle == null || subtitle.trim().equals("")) {
            shareSubTitle.setVisibility(View.GONE);
        } else {
            shareSubTitle.setVisibility(View.VISIBLE);
            shareSubTitle.setText(subtitle.trim());
        }
    }
    
    public void setShareImageTitle(Drawable imageTitle) {
        
    }
    
    @Override
    public final boolean isShowing() {
        // INVISIBLE and GONE both report false.
        return getVisibility() == View.VISIBLE;
    }
    @Override
    public final void setServiceProviders(List<ShareProvider> shareProviders,
            final ServiceProviderClickListener listener) {
        // A null or empty provider list hides the bar entirely.
        if (shareProviders == null || shareProviders.isEmpty()) {
            actionLayer.setVisibility(View.GONE);
        } else {
            actionLayer.setVisibility(View.VISIBLE);
            // Equal weights over a sum equal to the provider count split the bar evenly, so four
            // providers get a quarter each; no fling handling is attached here, unlike
            // ShareDialogLayout.
            actionLayer.setWeightSum(shareProviders.size());
            for (final ShareProvider provider : shareProviders) {
                provider.setContext(getContext());
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(LayoutRes.service_provider_item, null);
                ((ImageView) layout.findViewById(IdResources.serviceProviderIcon)).setImageDrawable(provider
                        .getIcon());
                ((TextView) layout.findViewById(IdResources.serviceProviderLabel)).setText(provider.getLabel());
                layout.setLayoutParams(new TableLayout.LayoutParams(0, TableLayout.LayoutParams.FILL_PARENT, 1.0f));
                actionLayer.addView(layout);
                LinearLayout innerLayout = (LinearLayout) layout.findViewById(IdResources.serviceProviderInnerLayout);

                if (listener != null) {
                    // Clicks are taken on each item's inner layout, and only when a listener was
                    // given.
                    innerLayout.setOnClickListener(new OnClickListener() {
                    	@Override
                        public final void onClick(View v) {
                            listener.onServiceProviderClicked(provider);
                        }
                    });
                }
            }
        }
       
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each view is kept only when found in the inflated hierarchy.
        LinearLayout actionTemp = (LinearLayout) findViewById(IdResources.contentActionLayer);
        if (actionTemp != null) {
            actionLayer = actionTemp;
        }
        GridView gridViewTmp = (GridView) findViewById(IdResources.appGrid);
        if (gridViewTmp != null) {
            gridView = gridViewTmp;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); 
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight =  displayMetrics.heightPixels;
        
        final Context context = getContext();
        // The designed size on each axis is the base padding plus the inner dialog dimension, in
        // pixels.
        int firstRowWidth = context.getResources().getDimensionPixelSize(DimenRes.shareBasePadding)
                + context.getResources().getDimensionPixelSize(DimenRes.innerDialogWidth);

        final int totalContentWidth = firstRowWidth;
        
        final int totalContentHeight = context.getResources().getDimensionPixelSize(DimenRes.shareBasePadding) +
                context.getResources().getDimensionPixelSize(DimenRes.innerDialogHeight);

        // Any one of the three conditions triggers the resize; otherwise the inner layout keeps
        // its inflated layout parameters. For example, a 900 px content width on a 720 px wide
        // screen triggers it.
        if (totalContentWidth > deviceWidth 
                || totalContentHeight > deviceHeight
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	//Grab the dimensions from resources
            dialogWidth = getResources().getInteger(IntegerResources.sharing_grid_dialog_width);
            dialogHeight = getResources().getInteger(IntegerResources.sharing_grid_dialog_height);
            
            LinearLayout layout = (LinearLayout) findViewById(IdResources.innerShareDialogLayout);            
            // Same tenths arithmetic as the list dialog: a resource value of 7 on a 720 px wide
            // screen gives 720 * 7 / 10 = 504 px.
            dialogWidth = deviceWidth * dialogWidth / 10;
            dialogHeight = deviceHeight * dialogHeight / 10;
            LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);              
            layout.setLayoutParams(params);
        }
    }
   
}
