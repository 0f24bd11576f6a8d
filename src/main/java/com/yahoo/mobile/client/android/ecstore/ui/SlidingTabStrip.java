/*
 * Draws the decorations around the tab views this strip holds: a colored selection indicator under
 * the selected tab, a full-width bottom border, and vertical dividers between neighboring tabs.
 * The owning layout sets the selected position and a 0-to-1 offset toward the next tab as the
 * pager scrolls, and each redraw slides the indicator and blends its color between the two tabs.
 * Colors come from a custom colorizer when one is set, otherwise from the default colorizer built
 * from the styled attributes.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.R;

class SlidingTabStrip extends LinearLayout
{
  private int bottomBorderColor;
  private Paint bottomBorderPaint;
  int bottomBorderThickness;
  SlidingTabLayout$TabColorizer customTabColorizer;
  SlidingTabStrip$SimpleTabColorizer defaultTabColorizer;
  private Paint dividerPaint;
  private float dividerHeight;
  private int indicatorPaddingLeft;
  private int indicatorPaddingRight;
  private float indicatorThickness;
  private Paint indicatorPaint;
  private int selectedPosition;
  private float selectionOffset;

  SlidingTabStrip(Context context, AttributeSet attrs)
  {
    super(context, attrs, 0);
    // A LinearLayout skips onDraw by default, so this flag must be cleared or the indicator,
    // border and dividers are never drawn.
    setWillNotDraw(false);
    if (attrs != null)
    {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip, 0, 0);

      try
      {
        TypedValue typedValue = new TypedValue();
        // The theme's foreground color is the base for the default border and divider colors,
        // which withAlpha then makes translucent.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        int foregroundColor = typedValue.data;
        this.bottomBorderColor = typedArray.getColor(1, withAlpha(foregroundColor, (byte) 38));
        this.defaultTabColorizer = new SlidingTabStrip$SimpleTabColorizer();
        this.defaultTabColorizer.indicatorColors = new int[] { -13388315 };
        this.defaultTabColorizer.dividerColors = new int[] { typedArray.getColor(7, withAlpha(foregroundColor, (byte) 32)) };
        this.bottomBorderThickness = typedArray.getDimensionPixelSize(0, 0);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(this.bottomBorderColor);
        this.indicatorPaddingLeft = typedArray.getDimensionPixelSize(4, 20);
        this.indicatorPaddingRight = typedArray.getDimensionPixelSize(5, 20);
        this.indicatorThickness = typedArray.getDimensionPixelSize(2, 2);
        this.indicatorPaint = new Paint();
        // Dividers span half the strip height and are centered vertically in onDraw.
        this.dividerHeight = 0.5F;
        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth(typedArray.getDimensionPixelSize(6, 0));
      }
      finally
      {
        typedArray.recycle();
      }
    }
  }

  /**
   * Returns {@code color} with its RGB kept and its alpha set to {@code alpha}.
   */
  private static int withAlpha(int color, byte alpha)
  {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * The layout's pager listener calls this with offset as the fraction of the way toward position
   * + 1. invalidate schedules onDraw to repaint the indicator.
   */
  final void setSelectedPositionAndOffset(int position, float offset)
  {
    this.selectedPosition = position;
    this.selectionOffset = offset;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    int height = getHeight();
    int childCount = getChildCount();
    // Clamps dividerHeight to 0..1 before scaling, e.g. 0.5 on a 48 px strip gives a 24 px
    // divider.
    int dividerHeightPx = (int)(Math.min(Math.max(0.0F, this.dividerHeight), 1.0F) * height);
    // A custom colorizer overrides the default for both indicator and divider colors.
    SlidingTabLayout$TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
    if (childCount > 0)
    {
      View selectedTitle = getChildAt(this.selectedPosition);
      int left = selectedTitle.getLeft();
      int right = selectedTitle.getRight();
      int color = tabColorizer.getIndicatorColor(this.selectedPosition);
      // Blending happens only mid-scroll when a next tab exists, so on the last tab the indicator
      // stays under that tab.
      if ((this.selectionOffset > 0.0F) && (this.selectedPosition < getChildCount() - 1))
      {
        int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
        if (color != nextColor)
        {
          // Blend the two indicator colors by the selection offset
          float inverseOffset = 1.0F - this.selectionOffset;
          // Mixes each channel linearly, e.g. red going from 200 to 0 at offset 0.25 gives 150.
          // Color.rgb makes the result fully opaque.
          float red = Color.red(nextColor) * this.selectionOffset + Color.red(color) * inverseOffset;
          float green = Color.green(nextColor) * this.selectionOffset + Color.green(color) * inverseOffset;
          float blue = Color.blue(nextColor) * this.selectionOffset + Color.blue(color) * inverseOffset;
          color = Color.rgb((int) red, (int) green, (int) blue);
        }
        // Draw the selection partway between the tabs
        View nextTitle = getChildAt(this.selectedPosition + 1);
        // Both edges are interpolated the same way, e.g. a left edge going from 0 to 100 at offset
        // 0.3 lands at 30.
        left = (int)(this.selectionOffset * nextTitle.getLeft() + (1.0F - this.selectionOffset) * left);
        right = (int)(this.selectionOffset * nextTitle.getRight() + (1.0F - this.selectionOffset) * right);
      }
      this.indicatorPaint.setColor(color);
      // The indicator is inset by its left and right padding and fills the bottom
      // indicatorThickness pixels.
      canvas.drawRect(left + this.indicatorPaddingLeft, height - this.indicatorThickness, right - this.indicatorPaddingRight, height, this.indicatorPaint);
    }
    // The border is drawn after the indicator, so it paints on top wherever the two overlap.
    canvas.drawRect(0.0F, height - this.bottomBorderThickness, getWidth(), height, this.bottomBorderPaint);
    int separatorTop = (height - dividerHeightPx) / 2;
    // Each divider sits at a child's right edge, and the last child gets none, so n tabs get n - 1
    // lines.
    for (int i = 0; i < childCount - 1; i++)
    {
      View child = getChildAt(i);
      this.dividerPaint.setColor(tabColorizer.getDividerColor(i));
      canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, this.dividerPaint);
    }
  }
}
