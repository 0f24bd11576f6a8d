/*
 * Pages through the device's external image media store, highest id first and twenty rows per
 * page, to feed an endless-scrolling list. cacheInBackground queries the current page into
 * mCachedPhotoList, and on page 0 it first adds a capture-photo placeholder with id -1.
 * appendCachedData then moves the cached photos into the wrapped inner adapter and advances
 * mPageIndex. The isRefreshing flag restarts from page 0 and clears the inner list before the new
 * page is appended.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class ECAlbumPhotoListAdapter extends EndlessAdapter {
    /**
     * This id marks the placeholder entry, which has no path, and is told apart from real media
     * store ids.
     */
    public static final int CAPTURE_PHOTO_ITEM_ID = -1;

    /**
     * Filled on the loading thread and emptied in appendCachedData once its contents are handed to
     * the inner adapter.
     */
    private final List<ECAlbumPhotoListAdapter$AlbumPhoto> mCachedPhotoList = new ArrayList<ECAlbumPhotoListAdapter$AlbumPhoto>();

    private final InnerAlbumPhotoListAdapter mInnerAdapter;

    private int mPageIndex;

    public ECAlbumPhotoListAdapter(Activity activity) {
        super(activity, new InnerAlbumPhotoListAdapter(activity));
        mInnerAdapter = (InnerAlbumPhotoListAdapter) getWrappedAdapter();
    }

    @Override
    protected boolean cacheInBackground() {
        if (isRefreshing) {
            mPageIndex = 0;
        }
        if (mPageIndex == 0) {
            ECAlbumPhotoListAdapter$AlbumPhoto captureItem = new ECAlbumPhotoListAdapter$AlbumPhoto();
            captureItem.id = CAPTURE_PHOTO_ITEM_ID;
            mCachedPhotoList.add(captureItem);
        }
        final String[] projection = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
        };
        final String selection = null;
        final String[] selectionArgs = null;
        // The paging is built into the sort clause. For example, page 2 gives "_id DESC LIMIT 40,
        // 20", which returns rows 41 to 60.
        String orderBy = MediaStore.Images.Media._ID + " DESC LIMIT " + (mPageIndex * 20) + ", " + 20;
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy);
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            ECAlbumPhotoListAdapter$AlbumPhoto photo = new ECAlbumPhotoListAdapter$AlbumPhoto();
            photo.id = cursor.getLong(idIndex);
            photo.path = cursor.getString(dataIndex);
            mCachedPhotoList.add(photo);
        }
        cursor.close();
        // Page 0 always returns true because of the placeholder, even when there are no photos. A
        // later page that finds no rows returns false, which stops further loading.
        return !mCachedPhotoList.isEmpty();
    }

    @Override
    protected void appendCachedData() {
        if (isRefreshing) {
            mInnerAdapter.clear();
            isRefreshing = false;
        }
        if (!mCachedPhotoList.isEmpty()) {
            // add data
            mInnerAdapter.addAll(mCachedPhotoList);
            mInnerAdapter.notifyDataSetChanged();
            // clear cache
            mCachedPhotoList.clear();
            // The page index advances only when something was appended.
            mPageIndex++;
        }
    }
}
