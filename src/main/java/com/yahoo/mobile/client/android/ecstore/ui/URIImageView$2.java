package com.yahoo.mobile.client.android.ecstore.ui;

class URIImageView$2 extends ECRunnable {
    final URIImageView view;

    URIImageView$2(final URIImageView owner, final URIImageView target) {
        super(target);
        view = owner;
    }

    /**
     * The cast requires the object handed in by ECRunnable to be a URIImageView.
     */
    @Override
    public final void runWith(Object obj) {
        ((URIImageView) obj).resetToDefaultImage();
    }
}
