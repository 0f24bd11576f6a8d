/*
 * Builds a vertical stack of account rows, inflating one layout per IdentityHolder, and reports
 * the tapped row's holder to the account listener. setAccounts swaps or clears the held list and
 * rebuilds all rows through populateViews. Each row shows a title, an optional subtitle and an
 * icon. The icon comes from the holder's drawable or, failing that, is loaded by URL through the
 * image cache loader obtained in init.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;
import com.yahoo.mobile.client.share.sidebar.util.AccountItemListener;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;

/**
 * Vertical list with one row per account. Tapping a row reports that row's holder to
 * accountListener.
 */
public class SidebarIdentityContainer extends LinearLayout {

    /**
     * Starts empty, so populateViews run before any setAccounts adds no rows.
     */
    private ArrayList<IdentityHolder> accounts = new ArrayList<IdentityHolder>();

    private LayoutInflater inflater;

    AccountItemListener accountListener;

    /**
     * Stays null if getting the loader fails in init; rows then show no URL icons.
     */
    private IImageCacheLoader imageLoader;

    public SidebarIdentityContainer(Context context) {
        super(context);
        init();
    }

    public SidebarIdentityContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialize the container with the parent context
     */
    private void init() {
        LinearLayout.LayoutParams lParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lParams);
        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(getContext());
        try {
            new DefaultImageCacheLoaderFactory();
            // Any exception is logged and swallowed, so the view is still built without the
            // loader.
            imageLoader = DefaultImageCacheLoaderFactory.getInstance(getContext());
        } catch (Exception e) {
            Log.e("SidebarIdentityContainer", "An error occurred in the account provider");
        }
    }

    /**
     * Create view rows for each account, and assign listeners to each row
     */
    public final void populateViews() {
        // Old rows are removed first, so each call rebuilds the list instead of appending to it.
        this.removeAllViews();

        if (!Util.isEmpty(accounts)) {
            View rowView = null;
            for (final IdentityHolder holder : accounts) {
                // A null subtitle picks the one-row layout; any non-null subtitle, even an empty
                // one, picks the two-row layout.
                if (holder.subtitle == null) {
                    rowView = inflater.inflate(R$layout.sidebar_identity_popup_one_row, null);
                } else {
                    rowView = inflater.inflate(R$layout.sidebar_identity_popup_two_row, null);
                    //set the subtitle
                    TextView tv = (TextView) rowView.findViewById(R$id.identity_subtitle);
                    if (tv != null) {
                        tv.setText(holder.subtitle);
                    }
                }

                //set the title
                TextView tv = (TextView) rowView.findViewById(R$id.identity_title);
                if (tv != null) {
                    tv.setText(holder.title);
                    tv.setContentDescription(holder.title);
                }

                //set the icon
                final ImageView imgView = (ImageView) rowView.findViewById(R$id.identity_icon);
                if (imgView != null) {
                    // Icon order: the holder's drawable first, then its URL when a loader exists;
                    // otherwise the image is made INVISIBLE, so the row keeps its icon space.
                    if (holder.icon != null) {
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageDrawable(holder.icon);
                    } else if (holder.iconUrl != null && imageLoader != null) {
                        imgView.setVisibility(View.VISIBLE);
                        // The image is cleared so the row shows nothing until the load calls back.
                        imgView.setImageDrawable(null);
                        imageLoader.loadDrawable(
                                Uri.parse(holder.iconUrl),
                                new IImageCacheLoader$ILoadListener4() {
                                    @Override
                                    public void onImageLoaded(Drawable drawable, Uri imageSource,
                                            ImageLoadOptions options) {
                                        // A null result shows the theme's signed-in drawable; a
                                        // loaded drawable is also stored on the holder as
                                        // loadedIcon.
                                        if (drawable != null) {
                                            holder.loadedIcon = drawable;
                                            imgView.setImageDrawable(holder.loadedIcon);
                                        } else {
                                            imgView.setImageDrawable(
                                                    SidebarStyleable.getThemedDrawable(
                                                            getContext(),
                                                            R$styleable.SidebarTheme_sidebarIdentitySignedIn));
                                        }
                                    }
                                    // Errors and onDrawableLoaded are ignored, leaving the cleared
                                    // image in place.
                                    @Override
                                    public void onLoadError(Uri uri, int status) {
                                    }

                                    @Override
                                    public void onDrawableLoaded(Drawable drawable) {
                                    }
                                });
                    } else {
                        imgView.setVisibility(View.INVISIBLE);
                    }
                }

                //turn off the drop down menu icon
                View dropDown = rowView.findViewById(R$id.identity_dropdown);
                if (dropDown != null) {
                    dropDown.setVisibility(View.GONE);
                }

                // Each listener captures its own loop holder, so a tap reports that row's holder.
                rowView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The field is read at tap time, so a listener set after populateViews
                        // still receives taps.
                        if (accountListener != null) {
                            // The listener gets the row's holder, whose type tells what the row does.
                            accountListener.onAccountItemClick(holder);
                        }
                    }
                });

                // Rows are added in list order, so the on-screen order matches accounts.
                this.addView(rowView);
            }
        }
    }

    public ArrayList<IdentityHolder> getAccounts() {
        return accounts;
    }

    /**
     * Set all the accounts to display in the sidebar
     * @param accounts The new accounts
     */
    public void setAccounts(ArrayList<IdentityHolder> accounts) {
        // A non-null list is kept by reference, not copied; null clears the current list in place
        // instead of storing null.
        if (accounts != null) {
            this.accounts = accounts;
        } else {
            this.accounts.clear();
        }
        // Every call rebuilds all rows, even when the list is unchanged.
        populateViews();
    }

    /**
     * Set the listener to fire when an account is selected
     */
    public void setAccountListener(AccountItemListener accountListener) {
        this.accountListener = accountListener;
    }
}
