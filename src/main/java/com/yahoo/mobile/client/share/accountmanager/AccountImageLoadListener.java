/*
 * Passes image-cache load results on to an account image listener: a bitmap load hands over the
 * bitmap, and a load error hands over null. Nothing is passed on when no listener is set.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

class AccountImageLoadListener implements IImageCacheLoader$ILoadListener4 {
	IAccountImageLoaderListener listener;
	
	@Override
	public final void onDrawableLoaded(Drawable drawable) {}

	@Override
	public final void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options) {
		// Drawables that are not BitmapDrawable are dropped, and the listener gets no callback at
		// all.
		if (listener != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable)drawable;
			listener.onImageLoaded(bd.getBitmap());
		}
	}

	@Override
	public final void onLoadError(Uri uri, int errorCode) {
		if (listener != null) {
			listener.onImageLoaded(null);
		}
	}
}
