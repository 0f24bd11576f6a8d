/*
 * Image-cache listener that shows a loaded bitmap in imageView after rounding its corners with
 * AccountUtils.roundCorners at the given scale. Both fields must be set before a load completes.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

class RoundedImageLoadListener implements IImageCacheLoader$ILoadListener4 {
	ImageView imageView;
	float scale;
	
	@Override
	public final void onDrawableLoaded(Drawable drawable) {}

	@Override
	public final void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options) {
		// Drawables that are not bitmaps are ignored.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable)drawable;
			imageView.setImageBitmap(AccountUtils.roundCorners(bd.getBitmap(), scale));
		}
	}

	/**
	 * Load errors leave imageView unchanged.
	 */
	@Override
	public final void onLoadError(Uri uri, int errorCode) {}
}
