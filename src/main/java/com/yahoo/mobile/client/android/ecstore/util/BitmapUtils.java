package com.yahoo.mobile.client.android.ecstore.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Bitmap helpers for the screens: drawables and views drawn into bitmaps, blurs (when the native
 * ymagine blur is missing), the scratch card's cover and QR codes.
 */
public class BitmapUtils {
    /** Alpha of the colour laid over a blurred image. */
    private static final int TINT_ALPHA = 0x66;

    private BitmapUtils() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToScaledBitmap(drawable, 1f);
    }

    /** The drawable drawn at scale times its intrinsic size (at least one pixel each way). */
    public static Bitmap drawableToScaledBitmap(Drawable drawable, float scale) {
        int width = Math.max(1, (int) (drawable.getIntrinsicWidth() * scale));
        int height = Math.max(1, (int) (drawable.getIntrinsicHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }

    /** The view as it is drawn now. */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A blurred copy with the colour laid over it. */
    public static Bitmap blur(Bitmap source, float radius, int color) {
        return fastBlur(source, radius, color);
    }

    /**
     * A blurred copy: three box passes each way of the given radius, close to a Gaussian blur. A
     * colour other than -1 (white) is then laid over it, partly transparent.
     */
    public static Bitmap fastBlur(Bitmap source, float radius, int color) {
        int w = source.getWidth();
        int h = source.getHeight();
        int r = Math.max(1, Math.round(radius / 3));
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, 1, w);
            boxBlur(buffer, pixels, h, w, r, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        if (color != -1) {
            new Canvas(result).drawColor(Color.argb(TINT_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        }
        return result;
    }

    /**
     * Averages each pixel with its neighbours within r along one direction: lines of length
     * lineLength, step apart in the array, lineStride from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int r, int step, int lineStride) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(lineLength - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    /** A mutable copy, so the scratch card can clear pixels of its cover. */
    public static Bitmap createOverlayBitmap(Bitmap cover) {
        return cover.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A square QR code of the text, dark modules in the given colour on transparent. */
    public static Bitmap createQRCodeBitmap(String text, int size, int color) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? color : Color.TRANSPARENT;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
