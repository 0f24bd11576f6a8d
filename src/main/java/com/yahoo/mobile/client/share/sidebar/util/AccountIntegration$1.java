package com.yahoo.mobile.client.share.sidebar.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

/**
 * Only onImageLoaded acts. Load errors and onDrawableLoaded are ignored, so a failed load leaves
 * the identity without an image.
 */
class AccountIntegration$1
  implements IImageCacheLoader$ILoadListener4
{
  final AccountIntegration integration;
  final AccountIntegration$AccountIdentityHolder holder;

  AccountIntegration$1(AccountIntegration integration, AccountIntegration$AccountIdentityHolder holder)
  {
    this.integration = integration;
    this.holder = holder;
  }

  @Override
  public final void onLoadError(Uri uri, int errorCode)
  {
  }

  @Override
  public final void onDrawableLoaded(Drawable drawable)
  {
  }

  @Override
  public final void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options)
  {
    // A null drawable keeps any earlier image. The cached image lets a later tap on this holder
    // show it without reloading.
    if (drawable != null)
      this.holder.loadedIcon = drawable;
    if (!this.integration.imageLoadPending)
      this.integration.menuView.setIdentity(this.holder.title, this.holder.subtitle, this.holder.loadedIcon);
  }
}
