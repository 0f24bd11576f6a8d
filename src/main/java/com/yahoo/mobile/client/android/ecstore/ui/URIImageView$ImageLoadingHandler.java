/*
 * Passes image loader callbacks on to a URIImageView while holding the view only weakly, so a
 * pending load does not keep a discarded view in memory. Each callback looks the view up first and
 * does nothing if it has been collected. Failure, completion and cancellation are forwarded with
 * the image URI, and a load start calls a static hook.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

class URIImageView$ImageLoadingHandler implements ImageLoadingListener {

    private final WeakReference<URIImageView> viewRef;

    public URIImageView$ImageLoadingHandler(URIImageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onLoadingStarted(String uri, View v) {
        URIImageView view = viewRef.get();
        if (view != null) {
            URIImageView.onLoadStarted();
        }
    }

    @Override
    public final void onLoadingFailed(String uri, View v, FailReason reason) {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadFailed(uri);
        }
    }

    @Override
    public final void onLoadingComplete(String uri, View v, Bitmap b) {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadComplete(uri, b);
        }
    }

    @Override
    public final void onLoadingCancelled(String uri, View v) {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadCancelled(uri);
        }
    }
}
