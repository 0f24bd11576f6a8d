package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The surprise deal's scratch card. */
@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchViewTest {
    /** Before its picture comes, the card is covered in the grey of the app's colours. */
    @Test
    public void withoutAPictureTheCardIsGrey() {
        ScratchView view = new ScratchView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 20, 20);
        Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray), screen.getPixel(10, 10));
    }
}
