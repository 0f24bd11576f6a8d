package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The image views of the lists, which load their URL and fall back to a placeholder. */
@RunWith(ECStoreTestRunner.class)
public class URIImageViewTest {
    /** A recycled row keeps its new image when the load of the URL it showed before fails late. */
    @Test
    public void aLateFailureForTheFormerUrlKeepsTheImage() {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        String former = Uri.fromFile(new File(cache, "former.png")).toString();
        String current = Uri.fromFile(new File(cache, "current.png")).toString();
        URIImageView view = new URIImageView(RuntimeEnvironment.getApplication());
        view.setURL(former);
        view.setURL(current);
        URIImageView$ImageLoadingHandler loads = new URIImageView$ImageLoadingHandler(view);
        loads.onLoadingComplete(current, view, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Drawable shown = view.getDrawable();
        loads.onLoadingFailed(former, view, null);
        assertSame(shown, view.getDrawable());
    }
}
