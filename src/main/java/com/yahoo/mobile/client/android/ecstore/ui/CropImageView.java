package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * An ImageView that shows a rotatable bitmap with a movable, resizable crop area on top of it.
 */
public class CropImageView extends ImageView {

  /**
   * The user-set image matrix that is displayed on screen. This matrix always contains only the
   * translation and scale values set by the user, so we can keep track of it without
   * having to parse the values out of {@link #getImageMatrix()} each time.
   */
  Matrix userMatrix = new Matrix();

  /**
   * This matrix contains only the scale necessary to fit the image to the view on screen and center
   * it, i.e. the scale from image coordinates to display coordinates.
   */
  private Matrix baseMatrix = new Matrix();
  /** The cached result of getImageMatrix(). */
  private final Matrix cachedImageMatrix = new Matrix();
  /**
   * We keep track of the currently set bitmap essentially instead of in the ImageView drawable
   * because when the image is rotated by exactly 90 degrees multiples we swap width and height.
   * The ImageView drawable does not have this feature.
   */
  private final RotatedBitmap rotatedBitmap = new RotatedBitmap(null, 0);
  /** Temp buffer used by {@link #getScale()}. */
  private final float[] matrixValues = new float[9];
  /** The upper limit used by {@link #zoomTo(float, float, float)}. */
  private float maxScale;
  /** The dimensions of this view. */
  private int viewWidth = -1, viewHeight = -1;
  /** A runnable to execute when the view is not yet laid out and has no valid size. */
  private Runnable pendingLayoutAction;
  /**
   * This field is assigned only after the ImageView constructor returns. Code that the superclass
   * constructor can reach must therefore tolerate a null cropArea.
   */
  final CropAreaController cropArea;
  /** {@link MotionEvent#getPointerId(int)} of the pointer that started the drag. */
  private int activePointerId;
  // Last touch position while dragging the crop area.
  private float lastTouchX, lastTouchY;
  // For touch editing.
  private CropAreaController activeCropArea;
  /** The modification affected by touch events to {@link #activeCropArea}. */
  private int modifyFlags;
  /** Handles delayed actions. */
  final Handler handler = new Handler();

  /**
   * If {@code true}, {@link #onTouchEvent(MotionEvent)} will ignore all
   * touch events.
   */
  public boolean touchLocked;

  public CropImageView(Context context) {
    super(context);
    cropArea = new CropAreaController(this, /*attrs=*/ null);
    setScaleType(ScaleType.MATRIX);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cropArea = new CropAreaController(this, attrs);
    setScaleType(ScaleType.MATRIX);
  }

  public CropImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    cropArea = new CropAreaController(this, attrs);
    setScaleType(ScaleType.MATRIX);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    viewWidth = right - left;
    viewHeight = bottom - top;
    // The pending action is cleared before it runs. If setRotatedBitmap defers itself again
    // because the width is still not positive, the new action survives.
    Runnable r = pendingLayoutAction;
    if (r != null) {
      pendingLayoutAction = null;
      r.run();
    }
    // We force centering of the image after layout. We can expect a call to onLayout() when a
    // user turns their phone from portrait to landscape, for example.
    if (rotatedBitmap.bitmap != null) {
      // Only the base fit is recomputed for the new view size. userMatrix is kept, so the user's
      // zoom and pan survive a layout change such as rotating the device.
      calculateFitMatrix(rotatedBitmap, baseMatrix, /*includeRotation=*/ true);
      setImageMatrix(getImageViewMatrix());
    }

    if (rotatedBitmap.bitmap != null && cropArea != null) {
      cropArea.displayMatrix.set(getNotRotateMatrix());
      cropArea.updateCropBounds();
      if (cropArea.autoFit) {
        Rect bounds = cropArea.cropBounds;
        float cw = bounds.width();
        float ch = bounds.height();
        // The crop is aimed at 60% of the view along its tighter axis, and the result is never
        // below scale 1. For example, with a 1000x800 view, 300x200 crop bounds and scale 1:
        // scaleX = 2.0 and scaleY = 2.4, so newScale = 2.0.
        float scaleX = getWidth() / cw * 0.6f;
        float scaleY = getHeight() / ch * 0.6f;
        float newScale = Math.max(1.0f, Math.min(scaleX, scaleY) * getScale());
        // Only zoom if we are out of the desired scale range by at least 10%.
        if ((Math.abs(newScale - getScale()) / newScale) > 0.1) {
          float[] point = { cropArea.cropRect.centerX(), cropArea.cropRect.centerY() };
          getNotRotateMatrix().mapPoints(point);
          zoomTo(newScale, point[0], point[1]);
        }
        int requiredPadding = cropArea.padding;
        Rect area = cropArea.cropBounds;
        // A positive deltaX pushes the crop right, away from the left edge. The right edge is
        // checked only when the left needs no push, so the left side wins when both overflow.
        int deltaX = Math.max(0, getLeft() - area.left + requiredPadding);
        if (deltaX == 0) {
          deltaX = Math.min(0, getRight() - area.right - requiredPadding);
        }
        int deltaY = Math.max(0, getTop() - area.top + requiredPadding);
        if (deltaY == 0) {
          deltaY = Math.min(0, getBottom() - area.bottom - requiredPadding);
        }
        // Translate the bitmap so it's bounds are kept within the visible area + padding.
        if (deltaX != 0 || deltaY != 0) {
          translateBy(deltaX, deltaY);
          setImageMatrix(getImageViewMatrix());
        }
      }
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // startTracking lets onKeyUp see isTracking(). Returning true consumes the down event.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      event.startTracking();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back is consumed only when zoomed in, and it zooms out to 1. At scale 1 it falls through to
    // the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()
        && getScale() > 1.0f) {
      zoomTo(1.0f, getWidth() / 2f, getHeight() / 2f);
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (touchLocked) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Check if the users touch input grabbed an edge of the crop area.
        // Flags: 1 nothing grabbed, 2 left, 4 right, 8 top, 16 bottom, 32 the whole area.
        CropAreaController area = cropArea;
        float x = event.getX();
        float y = event.getY();
        Rect rect = area.getDisplayRect();
        int modifyFlags = 1;
        // Each edge test is limited along the other axis by touchTolerance. A touch level with the
        // left edge but far above the crop therefore grabs nothing.
        boolean verticalCheck = y >= rect.top - area.touchTolerance
                && y < rect.bottom + area.touchTolerance;
        boolean horizontalCheck = x >= rect.left - area.touchTolerance
                && x < rect.right + area.touchTolerance;
        if (Math.abs(rect.left - x) < area.touchTolerance && verticalCheck) {
          modifyFlags |= 2;
        }
        if (Math.abs(rect.right - x) < area.touchTolerance && verticalCheck) {
          modifyFlags |= 4;
        }
        if (Math.abs(rect.top - y) < area.touchTolerance && horizontalCheck) {
          modifyFlags |= 8;
        }
        if (Math.abs(rect.bottom - y) < area.touchTolerance && horizontalCheck) {
          modifyFlags |= 16;
        }
        if (modifyFlags == 1 && rect.contains((int) x, (int) y)) {
          modifyFlags = 32;
        }
        if (modifyFlags != 1 && rotatedBitmap.bitmap != null) {
          // User selected a valid edge to drag.
          this.modifyFlags = modifyFlags;
          activeCropArea = cropArea;
          lastTouchX = event.getX();
          lastTouchY = event.getY();
          // Only moves from this pointer are applied, so a second finger does not drag the crop.
          activePointerId = event.getPointerId(event.getActionIndex());
          activeCropArea.setModifyMode((modifyFlags == 32)
                  ? CropAreaController.ModifyMode.Move
                  : CropAreaController.ModifyMode.Grow);
        }
        break;
      }
      case MotionEvent.ACTION_UP:
        if (activeCropArea != null) {
          // Finish up the modification: animate zoom and translation so the crop area is fitted
          // into the view.
          CropAreaController area = activeCropArea;
          final AccelerateDecelerateInterpolator interpolator =
                  new AccelerateDecelerateInterpolator();
          final long startTime = System.currentTimeMillis();
          final Matrix startMatrix = new Matrix(userMatrix);
          Rect bounds = area.cropBounds;
          RectF crop = area.cropRect;
          int requiredPadding = area.padding;
          float scaleX = (float) getWidth() / bounds.width() * 0.6f;
          float scaleY = (float) getHeight() / bounds.height() * 0.6f;
          final float startScale = getScale();
          final float targetScale = Math.max(1.0f, Math.min(scaleX, scaleY) * startScale);
          float[] point = { crop.centerX(), crop.centerY() };
          getNotRotateMatrix().mapPoints(point);
          final float scaleCenterX = point[0];
          final float scaleCenterY = point[1];
          // The end state is worked out before animating: the zoom is applied to a copy of
          // userMatrix, and the crop is mapped through it. This gives the translation that keeps
          // the zoomed crop inside the view plus padding.
          Matrix zoomedUserMatrix = new Matrix(userMatrix);
          float deltaScale = targetScale / getScale();
          zoomedUserMatrix.postScale(deltaScale, deltaScale, scaleCenterX, scaleCenterY);
          Matrix zoomedNotRotateMatrix = new Matrix();
          calculateFitMatrix(rotatedBitmap, zoomedNotRotateMatrix, /*includeRotation=*/ false);
          zoomedNotRotateMatrix.postConcat(zoomedUserMatrix);
          RectF zoomedCrop = new RectF(crop);
          zoomedNotRotateMatrix.mapRect(zoomedCrop);
          int deltaX = Math.max(0, getLeft() - Math.round(zoomedCrop.left) + requiredPadding);
          int minDeltaX = Math.min(0, getRight() - Math.round(zoomedCrop.right) - requiredPadding);
          int deltaY = Math.max(0, getTop() - Math.round(zoomedCrop.top) + requiredPadding);
          int minDeltaY = Math.min(0, getBottom() - Math.round(zoomedCrop.bottom) - requiredPadding);
          int cropDeltaX = deltaX == 0 ? minDeltaX : deltaX;
          int cropDeltaY = deltaY == 0 ? minDeltaY : deltaY;
          Matrix zoomedImageMatrix = new Matrix(baseMatrix);
          zoomedImageMatrix.postConcat(zoomedUserMatrix);
          Bitmap bitmap = rotatedBitmap.bitmap;
          RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
          zoomedImageMatrix.mapRect(imageRect);
          float centerDeltaX = getHorizontalOffset(imageRect, imageRect.width());
          float centerDeltaY = getVerticalOffset(imageRect, imageRect.height());
          // The total pan is the crop-fitting offset plus the offset that re-centres the zoomed
          // image. Both are measured on the zoomed state, so the animation interpolates a single
          // combined delta.
          final float targetDeltaX = cropDeltaX + centerDeltaX;
          final float targetDeltaY = centerDeltaY + cropDeltaY;
          handler.post(new Runnable() {
            private final long duration = 200L;

            @Override public void run() {
              long now = System.currentTimeMillis();
              // Elapsed time is clamped to the 200 ms duration, so the last frame lands exactly on
              // progress 1.0 and reaches the target scale and offset. A frame is re-posted only
              // while elapsed is below duration.
              float elapsed = Math.min(duration, now - startTime);
              float progress = elapsed / duration;
              float scale = startScale
                      + (targetScale - startScale) * interpolator.getInterpolation(progress);
              float dx = targetDeltaX * interpolator.getInterpolation(progress);
              float dy = interpolator.getInterpolation(progress) * targetDeltaY;
              // Every frame restarts from startMatrix and applies the scale and offset for the
              // current progress, so frames never accumulate. After the reset, getScale() returns
              // startScale, so stepScale equals scale / startScale.
              userMatrix.set(startMatrix);
              cropArea.displayMatrix.set(getNotRotateMatrix());
              float stepScale = scale / getScale();
              userMatrix.postScale(stepScale, stepScale, scaleCenterX, scaleCenterY);
              cropArea.displayMatrix.set(getNotRotateMatrix());
              userMatrix.postTranslate(dx, dy);
              // displayMatrix receives the same translation as userMatrix so that the crop overlay
              // stays aligned with the image on every frame.
              cropArea.displayMatrix.postTranslate(dx, dy);
              setImageMatrix(getImageViewMatrix());
              cropArea.updateCropBounds();
              if (elapsed < duration) {
                handler.post(this);
              }
            }
          });
          // The modify mode is reset at once, while the posted animation keeps running after this
          // event returns.
          activeCropArea.setModifyMode(CropAreaController.ModifyMode.None);
        }
        activeCropArea = null;
        break;
      case MotionEvent.ACTION_MOVE:
        if (activeCropArea != null
                && event.getPointerId(event.getActionIndex()) == activePointerId) {
          // The user is dragging one of the grabbed handles and the active crop area.
          CropAreaController area = activeCropArea;
          int flags = modifyFlags;
          float dx = event.getX() - lastTouchX;
          float dy = event.getY() - lastTouchY;
          Rect displayRect = area.getDisplayRect();
          if (flags == 32) {
            // Move the whole crop area, keeping it inside the image.
            float moveX = dx * (area.cropRect.width() / displayRect.width());
            float moveY = dy * (area.cropRect.height() / displayRect.height());
            // The old bounds are captured before the move, so the union invalidates both the old
            // and new positions. The negative inset widens the area by half a handle thickness,
            // because handles are drawn across the border.
            Rect invalidRect = new Rect(area.cropBounds);
            area.cropRect.offset(moveX, moveY);
            // The crop is first pushed right or down if it sticks out past the left or top, then
            // left or up if it sticks out past the right or bottom. If the crop is larger than the
            // image, the second push wins.
            area.cropRect.offset(Math.max(0f, area.imageBounds.left - area.cropRect.left),
                    Math.max(0f, area.imageBounds.top - area.cropRect.top));
            area.cropRect.offset(Math.min(0f, area.imageBounds.right - area.cropRect.right),
                    Math.min(0f, area.imageBounds.bottom - area.cropRect.bottom));
            area.cropBounds.set(area.getDisplayRect());
            invalidRect.union(area.cropBounds);
            invalidRect.inset(-area.handleThickness / 2, -area.handleThickness / 2);
            area.view.invalidate(invalidRect);
          } else {
            // Grow or shrink the grabbed edges, converted from view to image coordinates.
            float growY = (flags & (8 | 16)) == 0 ? 0f : dy;
            float growX = ((flags & (2 | 4)) == 0 ? 0f : dx)
                    * (area.cropRect.width() / displayRect.width());
            float growYImage = growY * (area.cropRect.height() / displayRect.height());
            // The minimum size in image coordinates equals one handle length on screen, which
            // keeps the handles from overlapping. The extra 1.0f then makes the size strictly
            // larger than that. minCropRect is enforced after this and can raise the size further.
            float minWidth = area.handleLength * (area.cropRect.width() / displayRect.width());
            float handleLength = area.handleLength;
            float minHeight = area.cropRect.height() / displayRect.height() * handleLength;
            RectF newRect = new RectF(area.cropRect);
            // The right and bottom edges are applied before the left and top edges. When both
            // opposite bits are set, the left or top edge is adjusted against the already moved
            // opposite edge.
            if ((flags & 4) != 0) {
              newRect.right += growX;
              if (newRect.right <= newRect.left + minWidth) {
                newRect.right = newRect.left + minWidth + 1.0f;
              }
              if (newRect.width() < area.minCropRect.width()) {
                newRect.right = newRect.left + area.minCropRect.width();
              }
            }
            if ((flags & 16) != 0) {
              newRect.bottom += growYImage;
              if (newRect.bottom <= newRect.top + minHeight) {
                newRect.bottom = newRect.top + minHeight + 1.0f;
              }
              if (newRect.height() < area.minCropRect.height()) {
                newRect.bottom = newRect.top + area.minCropRect.height();
              }
            }
            if ((flags & 2) != 0) {
              newRect.left = growX + newRect.left;
              if (newRect.left >= newRect.right - minWidth) {
                newRect.left = newRect.right - minWidth - 1.0f;
              }
              if (newRect.width() < area.minCropRect.width()) {
                newRect.left = newRect.right - area.minCropRect.width();
              }
            }
            if ((flags & 8) != 0) {
              newRect.top = growYImage + newRect.top;
              if (newRect.top >= newRect.bottom - minHeight) {
                newRect.top = newRect.bottom - minHeight - 1.0f;
              }
              if (newRect.height() < area.minCropRect.height()) {
                newRect.top = newRect.bottom - area.minCropRect.height();
              }
            }
            // Clamping to the image comes last, so the image bounds take priority over both
            // minimum sizes.
            newRect.left = Math.max(newRect.left, area.imageBounds.left);
            newRect.right = Math.min(newRect.right, area.imageBounds.right);
            newRect.top = Math.max(newRect.top, area.imageBounds.top);
            newRect.bottom = Math.min(newRect.bottom, area.imageBounds.bottom);
            area.cropRect.set(newRect);
            area.cropBounds.set(area.getDisplayRect());
            area.view.invalidate();
          }
          // The last position is updated only when a drag was applied. Otherwise the next delta
          // would be measured from a stale point.
          lastTouchX = event.getX();
          lastTouchY = event.getY();
        }
        // Whenever we are back at 100% (1.0f) scale factor, correct translation to fit image.
        // Note that scale factor is relative to the size of the image on screen, i.e. relative to
        // the last time the bitmap was set, not to the actual size of the bitmap. So at scale 1.0f,
        // the bitmap always fills the maximum space on screen available to it.
        if (getScale() == 1.0f) {
          centerImage();
        }
        break;
      default:
        break;
    }
    return true;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // We only draw the crop area if there is a bitmap set.
    if (rotatedBitmap.bitmap == null) {
      return;
    }
    // Draw the edit mode overlay.
    final CropAreaController edit = cropArea;
    if (!edit.showOverlay) {
      return;
    }
    // The clip is scoped by save and restore, so the border and handles below are drawn outside
    // it.
    canvas.save();
    // Draw non-clipped regions of the underlying image.
    edit.view.getDrawingRect(edit.drawingRect);
    edit.overlayPath.reset();
    edit.clipRect.set(edit.cropBounds);
    edit.overlayPath.addRect(edit.clipRect, Path.Direction.CW);
    if (CropAreaController.canClipPath(canvas)) {
      // DIFFERENCE clips out the crop, so the dim overlay covers everything but the crop.
      canvas.clipPath(edit.overlayPath, Region.Op.DIFFERENCE);
      canvas.drawRect(edit.drawingRect, edit.overlayPaint);
    } else {
      // Where the canvas can't clip, we have to resort to
      // drawing 4 rects around the clipped region.
      canvas.drawRect(0, 0, canvas.getWidth(), edit.cropBounds.top, edit.overlayPaint);
      canvas.drawRect(0, edit.cropBounds.bottom, canvas.getWidth(), canvas.getHeight(),
              edit.overlayPaint);
      canvas.drawRect(0, edit.cropBounds.top, edit.cropBounds.left, edit.cropBounds.bottom,
              edit.overlayPaint);
      canvas.drawRect(edit.cropBounds.right, edit.cropBounds.top, canvas.getWidth(),
              edit.cropBounds.bottom, edit.overlayPaint);
    }
    canvas.restore();
    // Draw the clipped region border.
    canvas.drawPath(edit.overlayPath, edit.borderPaint);
    // Draw the drag handles.
    float t = edit.handleThickness * 0.5f;
    float l = edit.handleLength;
    Path h = edit.handlePath;
    // Top left.
    float x = edit.cropBounds.left;
    float y = edit.cropBounds.top;
    h.reset();
    h.moveTo(x-t, y-t);
    h.lineTo(x-t+l, y-t);
    h.lineTo(x-t+l, y+t);
    h.lineTo(x+t, y+t);
    h.lineTo(x+t, y-t+l);
    h.lineTo(x-t, y-t+l);
    h.close();
    canvas.drawPath(h, edit.handlePaint);
    // Top right.
    x = edit.cropBounds.right;
    y = edit.cropBounds.top;
    h.reset();
    h.moveTo(x-l+t, y-t);
    h.lineTo(x+t, y-t);
    h.lineTo(x+t, y-t+l);
    h.lineTo(x-t, y-t+l);
    h.lineTo(x-t, y+t);
    h.lineTo(x+t-l, y+t);
    h.close();
    canvas.drawPath(h, edit.handlePaint);
    // Bottom left.
    x = edit.cropBounds.left;
    y = edit.cropBounds.bottom;
    h.reset();
    h.moveTo(x-t, y+t-l);
    h.lineTo(x+t, y+t-l);
    h.lineTo(x+t, y-t);
    h.lineTo(x-t+l, y-t);
    h.lineTo(x-t+l, y+t);
    h.lineTo(x-t, y+t);
    h.close();
    canvas.drawPath(h, edit.handlePaint);
    // Bottom right.
    x = edit.cropBounds.right;
    y = edit.cropBounds.bottom;
    h.reset();
    h.moveTo(x+t-l, y-t);
    h.lineTo(x-t, y-t);
    h.lineTo(x-t, y+t-l);
    h.lineTo(x-t, y+t-l);
    h.lineTo(x+t, y+t-l);
    h.lineTo(x+t, y+t);
    h.lineTo(x+t-l, y+t);
    h.close();
    canvas.drawPath(h, edit.handlePaint);
  }

  @Override public void setImageBitmap(Bitmap bitmap) {
    setBitmapInternal(bitmap, /*rotation=*/ 0);
  }

  private void setBitmapInternal(Bitmap bitmap, int rotation) {
    // The superclass sets the drawable first, so getDrawable() returns the new bitmap's drawable
    // for dithering.
    super.setImageBitmap(bitmap);
    Drawable d = getDrawable();
    if (d != null) {
      d.setDither(true);
    }
    Bitmap old = rotatedBitmap.bitmap;
    rotatedBitmap.bitmap = bitmap;
    rotatedBitmap.rotation = rotation;
    // The previously shown bitmap is recycled when it is replaced, including when it is replaced
    // by null. Callers must not use a bitmap after passing in a different one.
    if (old != null && old != bitmap) {
      old.recycle();
      System.gc();
    }
  }

  /**
   * A simple accessor for the current scale value stored in {@link #userMatrix}, for convenience.
   */
  final float getScale() {
    userMatrix.getValues(matrixValues);
    // Only MSCALE_X is read. This relies on userMatrix holding nothing but uniform scale and
    // translation.
    return matrixValues[Matrix.MSCALE_X];
  }

  // Computes the matrix that fits the bitmap into the view inside the padding and centers it.
  private void calculateFitMatrix(RotatedBitmap rotatedBitmap,
                                  Matrix outMatrix,
                                  boolean includeRotation) {
    int padding = cropArea.padding;
    float scrw = getWidth() - 2*padding;
    float scrh = getHeight() - 2*padding;
    float width = rotatedBitmap.getRotatedWidth();
    float height = rotatedBitmap.getRotatedHeight();
    outMatrix.reset();
    // Fit the bitmap, scaling it up by at most 3x.
    final float scale = Math.min(Math.min(scrw/width, 3.0f), Math.min(scrh/height, 3.0f));
    if (includeRotation) {
      // The rotation goes first, so the scale and centring use the rotated width and height.
      outMatrix.postConcat(rotatedBitmap.getRotationMatrix());
    }
    outMatrix.postScale(scale, scale);
    outMatrix.postTranslate((scrw - width*scale)/2F + padding, (scrh - height*scale)/2F + padding);
  }

  public Matrix getImageViewMatrix() {
    // Every call overwrites and returns the same Matrix instance, so callers must copy it before
    // the next call if they need to keep it.
    cachedImageMatrix.set(baseMatrix);
    cachedImageMatrix.postConcat(userMatrix);
    return cachedImageMatrix;
  }

  /**
   * This matrix omits the rotation because cropRect and imageBounds are already in the rotated
   * image's frame, which is sized by its rotated width and height. A new matrix is returned on
   * each call.
   */
  public Matrix getNotRotateMatrix() {
    Matrix resultMatrix = new Matrix();
    calculateFitMatrix(rotatedBitmap, resultMatrix, /*includeRotation=*/ false);
    resultMatrix.postConcat(userMatrix);
    return resultMatrix;
  }

  /**
   * Sets the desired zoom level by applying a scale operation to the user matrix.
   * @param scale target zoom level
   * @param scaleCenterX x coordinate to remain fixed after scale in view coordinates
   * @param scaleCenterY y coordinate to remain fixed after scale in view coordinates
   */
  private void zoomTo(float scale, float scaleCenterX, float scaleCenterY) {
    // The scale is capped above at maxScale, which setRotatedBitmap sets; there is no lower bound.
    if (scale > maxScale) {
      scale = maxScale;
    }
    // Set the scale value directly without animation.
    float oldScale = getScale();
    float deltaScale = scale / oldScale;
    userMatrix.postScale(deltaScale, deltaScale, scaleCenterX, scaleCenterY);
    setImageMatrix(getImageViewMatrix());
    centerImage();
    // centerImage only post-translates displayMatrix, so after a scale change it is rebuilt in
    // full.
    cropArea.displayMatrix.set(getNotRotateMatrix());
    cropArea.updateCropBounds();
  }

  private void translateBy(float deltaX, float deltaY) {
    // userMatrix and displayMatrix are translated together, so the fit does not need to be
    // recomputed.
    userMatrix.postTranslate(deltaX, deltaY);
    cropArea.displayMatrix.postTranslate(deltaX, deltaY);
    cropArea.updateCropBounds();
  }

  /**
   * Set the bitmap to be displayed and a reset flag to indicate if we want
   * to reset the image center and scale. Use this when we want to replace the current image with
   * another or reset the current image to no image.
   */
  public final void setRotatedBitmap(final RotatedBitmap bitmap,
                                     final boolean resetUser,
                                     final RectF cropFrame,
                                     final RectF minCropFrame) {
    // While the view has no width, only the latest deferred call is kept. onLayout replays it.
    if (getWidth() <= 0) {
      // The view does not yet have a valid size, execute this method
      // as soon as it is being laid out via #onLayout().
      pendingLayoutAction = new Runnable() {
        @Override public void run() {
          setRotatedBitmap(bitmap, resetUser, cropFrame, minCropFrame);
        }
      };
      return;
    }
    // baseMatrix is computed from the argument before the bitmap is installed, so setImageMatrix
    // below uses the new fit.
    if (bitmap.bitmap != null) {
      calculateFitMatrix(bitmap, baseMatrix, /*includeRotation=*/ true);
      setBitmapInternal(bitmap.bitmap, bitmap.rotation);
    } else {
      baseMatrix.reset();
      setImageBitmap(null);
    }
    if (resetUser) {
      userMatrix.reset();
    }
    setImageMatrix(getImageViewMatrix());
    // For example, a 4000x3000 bitmap in a 1000x800 view gives max(4, 3.75) * 4 = 16.
    maxScale = (rotatedBitmap.bitmap == null)
            ? 1
            : Math.max(
            (float) rotatedBitmap.getRotatedWidth() / viewWidth,
            (float) rotatedBitmap.getRotatedHeight() / viewHeight) * 4;

    Matrix imageMatrix = getNotRotateMatrix();
    int imageWidth = bitmap.getRotatedWidth();
    int imageHeight = bitmap.getRotatedHeight();
    Rect imageBounds = new Rect(0, 0, imageWidth, imageHeight);
    RectF cropRect = new RectF(0, 0, imageWidth, imageHeight);
    // Only take valid frames.
    if (cropFrame != null && !cropFrame.isEmpty()) {
      cropRect.set(cropFrame);
    }
    cropArea.displayMatrix.set(imageMatrix);
    cropArea.cropRect.set(cropRect);
    cropArea.minCropRect.set(minCropFrame);
    cropArea.imageBounds.set(imageBounds);
    cropArea.cropBounds.set(cropArea.getDisplayRect());
    // The mode is assigned directly, so no invalidate is triggered here.
    cropArea.modifyMode = CropAreaController.ModifyMode.None;
  }

  /**
   * Center the image without changing the scale factor.
   */
  public final void centerImage() {
    Bitmap bitmap = rotatedBitmap.bitmap;
    if (bitmap != null) {
      Matrix m = getImageViewMatrix();
      RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
      m.mapRect(r);
      float deltaY = getVerticalOffset(r, r.height());
      float deltaX = getHorizontalOffset(r, r.width());
      translateBy(deltaX, deltaY);
      setImageMatrix(getImageViewMatrix());
    }
  }

  private float getVerticalOffset(RectF r, float height) {
    float deltaY;
    int viewHeight = getHeight();
    int requiredPadding = cropArea.padding;
    // An image shorter than the view is centred. A taller one with a gap above is pulled up to
    // leave padding. One with a gap below is pushed down. Otherwise it is left in place. For
    // example, height 600 in an 800 view with top at 50 gives 400 - 300... that is, (800 - 600) /
    // 2 - 50 = 50.
    if (height < viewHeight) {
      deltaY = (viewHeight - height) / 2 - r.top;
    } else if (r.top > 0) {
      deltaY = -r.top + requiredPadding;
    } else if (r.bottom < viewHeight) {
      deltaY = viewHeight - r.bottom - requiredPadding;
    } else {
      deltaY = 0;
    }
    return deltaY;
  }

  private float getHorizontalOffset(RectF r, float width) {
    float deltaX;
    int viewWidth = getWidth();
    int requiredPadding = cropArea.padding;
    // The same rules as getVerticalOffset apply along the horizontal axis.
    if (width < viewWidth) {
      deltaX = (viewWidth - width) / 2 - r.left;
    } else if (r.left > 0) {
      deltaX = -r.left + requiredPadding;
    } else if (r.right < viewWidth) {
      deltaX = viewWidth - r.right - requiredPadding;
    } else {
      deltaX = 0;
    }
    return deltaX;
  }

  /**
   * Returns the crop area controller of this view.
   */
  public CropAreaController getCropArea() {
    return cropArea;
  }

  /**
   * The crop area shown over a {@link CropImageView}, with its drawing settings.
   */
  public static class CropAreaController {
    /** Transparent gray crop area overlay. */
    private static final int OVERLAY_COLOR = Color.argb(125, 50, 50, 50);

    final int handleLength;
    final int handleThickness;
    final int padding;

    /** The crop area in image coordinates. */
    public final RectF cropRect = new RectF();
    /** The minimum crop area size. */
    final RectF minCropRect = new RectF();
    /**
     * This is the crop area on screen to display in view coordinates.
     * <p>
     * We re-calculate this on every translation and scaling, so it doesn't
     * have to be recalculated whenever we draw the crop view.
     */
    final Rect cropBounds = new Rect();
    /** The image to view matrix without rotation. */
    final Matrix displayMatrix = new Matrix();
    /** The bounds of the image in image coordinates. */
    final RectF imageBounds = new RectF();
    /** The user can grab a handle and move to resize or move the crop area. */
    ModifyMode modifyMode = ModifyMode.None;
    /** Whether to show the semi-transparent non-crop area. */
    boolean showOverlay = true;

    final Paint handlePaint, borderPaint, overlayPaint;

    float touchTolerance;

    public boolean autoFit;

    /** Path used by on-screen "modified" overlay. */
    final Path overlayPath = new Path();
    /** Bounds path used to draw the crop area handles on screen. */
    final Path handlePath;
    /** Temporary rectangles needed for drawing the on screen crop area. */
    final Rect drawingRect = new Rect();
    final RectF clipRect = new RectF();

    View view;

    public CropAreaController(View view, AttributeSet attrs) {
      this.view = view;
      final Context context = view.getContext();
      final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // The casts to int truncate the converted pixel sizes.
      final int defaultHandleLength = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 30.0f, metrics);
      final int defaultHandleThickness = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 8.0f, metrics);
      final int defaultTouchTolerance = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 13.0f, metrics);
      final int defaultBorderWidth = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 1.0f, metrics);
      final int defaultPadding = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 10f, metrics);
      int handleColor = Color.BLACK;
      int borderColor = Color.GRAY;
      int overlayColor = OVERLAY_COLOR;
      int touchTolerance = defaultTouchTolerance;
      int handleLength = defaultHandleLength;
      int handleThickness = defaultHandleThickness;
      int borderThickness = defaultBorderWidth;
      int padding = defaultPadding;
      // Read XML attributes, if any.
      if (attrs != null) {
        // The indices passed to the getters below are positions in R.styleable.CropImageView.
        // Reordering that styleable changes which attribute each one reads.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CropImageView, 0, 0);
        try {
          handleColor = a.getColor(2, Color.BLACK);
          handleLength = a.getDimensionPixelOffset(3, handleLength);
          handleThickness = a.getDimensionPixelOffset(4, handleThickness);
          touchTolerance = a.getDimensionPixelSize(5, touchTolerance);
          borderColor = a.getColor(0, Color.GRAY);
          borderThickness = a.getDimensionPixelOffset(1, borderThickness);
          overlayColor = a.getColor(6, overlayColor);
          padding = a.getDimensionPixelOffset(7, padding);
        } finally {
          a.recycle();
        }
      }
      this.handleLength = handleLength;
      this.handleThickness = handleThickness;

      handlePaint = new Paint();
      handlePaint.setColor(handleColor);
      handlePaint.setStyle(Paint.Style.FILL);
      handlePaint.setAntiAlias(true);
      handlePath = new Path();

      this.touchTolerance = touchTolerance;
      borderPaint = new Paint();
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setAntiAlias(true);
      borderPaint.setColor(borderColor);
      borderPaint.setStrokeWidth(borderThickness);
      overlayPaint = new Paint();
      overlayPaint.setColor(overlayColor);
      this.padding = padding;
    }

    /**
     * Returns whether clipPath() can be used on the canvas; it is avoided on API 17 and on
     * hardware-accelerated canvases on API 14 and 15.
     */
    static boolean canClipPath(Canvas canvas) {
      boolean canClip = true;
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
        canClip = false;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
              && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        // Only a software canvas can clip here.
        if (canvas.isHardwareAccelerated()) {
          canClip = false;
        }
      }
      return canClip;
    }

    final Rect getDisplayRect() {
      // Map the corners of the crop area into view coordinates.
      final RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
      displayMatrix.mapRect(r);
      return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public final void setModifyMode (ModifyMode mode) {
      // The view is invalidated only when the mode actually changes.
      if (mode != modifyMode) {
        modifyMode = mode;
        view.invalidate();
      }
    }

    public final void updateCropBounds() {
      cropBounds.set(getDisplayRect());
    }

    /**
     * How the crop area is being modified.
     */
    public enum ModifyMode {
      None,
      Move,
      Grow
    }
  }

  /**
   * Model for a bitmap that stores the rotation angle as well.
   */
  public static class RotatedBitmap {

    public Bitmap bitmap;
    int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotationDegrees) {
      this.bitmap = bitmap;
      // Java's % keeps the sign, so -90 stays -90. isQuarterTurn still treats it as a quarter
      // turn, because (-90/90)%2 is -1.
      this.rotation = rotationDegrees % 360;
    }

    public final Matrix getRotationMatrix() {
      Matrix m = new Matrix();
      if (bitmap != null && rotation != 0) {
        // apply a rotation that maintains the original center coordinates.
        m.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
        m.postRotate(rotation);
        m.postTranslate(getRotatedWidth()/2, getRotatedHeight()/2);
      }
      return m;
    }

    private boolean isQuarterTurn() {
      // Either 90 or 270...
      boolean isQuarterTurn = (rotation/90)%2 != 0;
      return isQuarterTurn;
    }

    public final int getRotatedHeight() {
      if (bitmap == null) {
        return 0;
      }
      return isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public final int getRotatedWidth() {
      if (bitmap == null) {
        return 0;
      }
      return isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
    }

  }
}
