/*
 * Shows an image in its own square window, added through the WindowManager rather than a view
 * hierarchy. Making it visible attaches the window and hiding it detaches it; the attached flag
 * keeps addView and removeView from running twice. Position and translation setters write the
 * window's x and y offsets and push them with updateViewLayout while attached, and getX and getY
 * read the same offsets back.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.R;

public class HeartAnimationImageView extends ImageView {

    private final WindowManager windowManager;
    private boolean attached = false;
    private WindowManager.LayoutParams layoutParams;
    private int viewSize;

    public HeartAnimationImageView(Context context) {
        super(context);


        viewSize = context.getResources().getDimensionPixelOffset(R.dimen.mainmenu_heart_animation_size);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window is viewSize square, cannot take focus, lets touches outside its bounds reach
        // windows behind it, and keeps per-pixel alpha.
        layoutParams =
                new WindowManager.LayoutParams(
                        viewSize, viewSize, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888
                );

        // With top-left gravity, x and y are offsets from the top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            // Each time it becomes visible the position resets to 0,0 before the window is added.
            layoutParams.x = 0;
            layoutParams.y = 0;

            if (!attached) {
                windowManager.addView(this, layoutParams);
                attached = true;
            }
        } else {
            if (attached) {
                attached = false;
                windowManager.removeView(this);
            }
        }
    }

    @Override
    public float getX() {
        return layoutParams.x;
    }

    @Override
    public float getY() {
        return layoutParams.y;
    }

    @Override
    public void setX(float x) {
        layoutParams.x = (int) x;
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void setY(float y) {
        layoutParams.y = (int) y;
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        // Translation is stored as an absolute window offset, the same as setX, not added to the
        // current position.
        layoutParams.x = (int) translationX;
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        layoutParams.y = (int) translationY;
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
