package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The category's big image, which grows from the tapped row's icon to the whole screen. */
@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaleImageViewTest {
    /** An image wider than the icon starts as its middle, cropped to the icon's square. */
    @Test
    public void aWideImageIsDrawnOverTheIcon() {
        ScaleImageView view = new ScaleImageView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.bitmap = image;
        view.overlayBitmap = image;
        view.imageRect = new Rect(0, 0, 200, 100);
        view.viewRect = new Rect(0, 0, 50, 50);
        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(25, 25));
        assertEquals(0, screen.getPixel(75, 25));
    }
}
