package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Bitmap;

import com.a.a.b.f.a_2;

import java.lang.ref.WeakReference;

/**
 * Holds the view through a WeakReference so a pending load does not keep a detached view alive.
 * Each callback does nothing once the view has been collected.
 */
class URIImageView$ImageLoadingHandler implements a_2 {

    private final WeakReference<URIImageView> viewRef;

    public URIImageView$ImageLoadingHandler(URIImageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void a() {
        URIImageView view = viewRef.get();
        if (view != null) {
            URIImageView.onLoadStarted();
        }
    }

    @Override
    public final void b() {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadFailed();
        }
    }

    @Override
    public final void a(String uri, Bitmap b) {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadComplete(uri, b);
        }
    }

    @Override
    public final void a(String uri) {
        URIImageView view = viewRef.get();
        if (view != null) {
            view.onLoadCancelled(uri);
        }
    }
}
