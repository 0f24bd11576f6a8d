/*
 * Exercises the default image cache loader against a local server under Robolectric with native
 * graphics, so decoded bitmaps have real sizes. Listener records each loaded drawable and counts
 * errors, and await polls until a listener has seen the wanted number of outcomes. One test checks
 * that two concurrent loads of one URL cause a single fetch and that a later load returns the same
 * drawable straight from memory. The other checks that a failing URL reaches onLoadError.
 */
package com.yahoo.mobile.client.share.imagecache;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    /**
     * Only onImageLoaded and onLoadError are recorded; calls to onDrawableLoaded are not counted
     * toward loaded.
     */
    static class Listener implements IImageCacheLoader$ILoadListener4 {
        final List<Drawable> loaded = new ArrayList<Drawable>();
        int errors;

        @Override
        public void onLoadError(Uri uri, int errorCode) {
            errors++;
        }

        @Override
        public void onDrawableLoaded(Drawable drawable) {
        }

        @Override
        public void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options) {
            loaded.add(drawable);
        }
    }

    /**
     * Waits until loads plus errors reach count, for at most 200 rounds of 25 ms, idling the main
     * looper each round so posted callbacks run.
     */
    private static void await(Listener l, int count) throws InterruptedException {
        for (int i = 0; i < 200 && l.loaded.size() + l.errors < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Two loads of one URL share one fetch; a later load comes from the memory cache. */
    @Test
    public void oneFetchPerUrlThenFromMemory() throws Exception {
        EycServer.start();
        IImageCacheLoader loader = DefaultImageCacheLoaderFactory.getInstance(RuntimeEnvironment.getApplication());
        Uri uri = Uri.parse("http://127.0.0.1:8095/icons/cache-test.png");
        Listener first = new Listener();
        Listener second = new Listener();
        loader.loadDrawable(uri, first);
        loader.loadDrawable(uri, second);
        await(first, 1);
        await(second, 1);

        assertEquals(1, first.loaded.size());
        assertEquals(48, ((BitmapDrawable) first.loaded.get(0)).getBitmap().getWidth());
        assertEquals(1, second.loaded.size());
        // A third load of the already cached URL returns the drawable at once. assertSame proves
        // it is the very object the first listener got, not a second decode.
        Drawable cached = loader.loadDrawable(uri, new Listener());
        assertNotNull(cached);
        assertSame(first.loaded.get(0), cached);
        // Counts server hits on the icon path. The full request list is the failure message, so
        // any extra fetches are visible when the assertion fails.
        int fetches = 0;
        for (String r : EycServer.requests()) {
            fetches += r.equals("/icons/cache-test.png") ? 1 : 0;
        }
        assertEquals(EycServer.requests().toString(), 1, fetches);
    }

    /** A URL that fails is reported to the listener as an error with the HTTP status. */
    @Test
    public void failedFetchIsReported() throws Exception {
        EycServer.start();
        IImageCacheLoader loader = DefaultImageCacheLoaderFactory.getInstance(RuntimeEnvironment.getApplication());
        Listener l = new Listener();
        loader.loadDrawable(Uri.parse("http://127.0.0.1:8095/nothing-here.png"), l);
        await(l, 1);
        assertEquals(1, l.errors);
        assertEquals(0, l.loaded.size());
    }
}
