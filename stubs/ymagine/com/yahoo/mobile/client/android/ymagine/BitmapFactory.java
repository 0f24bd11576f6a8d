package com.yahoo.mobile.client.android.ymagine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Stand-in for the native ymagine image library (not served): decodes through Android's
 * BitmapFactory and blurs in Java.
 */
public class BitmapFactory {

    private static Context appContext;

    /** Readies the library; the stand-in only keeps the context. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Bitmap decodeStream(InputStream in) {
        return android.graphics.BitmapFactory.decodeStream(in);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return android.graphics.BitmapFactory.decodeResource(res, id);
    }

    /** A copy of the bitmap blurred with a box of the given radius. */
    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            int c = px[yy * w + xx];
                            a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                        }
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
