package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This is a TextView which draws its lines justified by spreading the characters over the view width
 */
public class JustifiedTextView extends TextView {
    /**
     * Width from the last onSizeChanged. It is 0 until the first size change.
     */
    private int viewWidth;

    public JustifiedTextView(Context context) {
        super(context);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifiedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    /**
     * Draws without calling super. Each line starts at x 0, so padding and gravity are not
     * applied.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float currX = 0;
        TextPaint textPaint = getPaint();
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        String currText = getText().toString();

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        //x, y is to start drawing at the bottom left of the text
        float y = -fm.top + fm.leading;

        // Without a layout nothing is drawn.
        Layout layout = getLayout();

        if (layout != null) {
            for (int lineNo = 0; lineNo < layout.getLineCount(); lineNo++) {
                int lineStart = layout.getLineStart(lineNo);
                int lineEnd = layout.getLineEnd(lineNo);

                String line = currText.substring(lineStart, lineEnd);
                // Measured over the whole layout line, including any leading spaces, before they
                // are split off.
                float desiredWidth = StaticLayout.getDesiredWidth(currText, lineStart, lineEnd, textPaint);
                float xSlop;
                int gaps;
                boolean startsWithTwoSpaces;
                boolean isJustified = true;
                //an empty line or a line with a forced line break is not justified
                if (!line.isEmpty()) {
                    if (line.charAt(line.length() - 1) == 10) {
                        isJustified = false;
                    }
                } else {
                    isJustified = false;
                }
                currX = 0;
                startsWithTwoSpaces = false;

                if (isJustified) {
                    //check if the line starts with two leading spaces
                    if (line.length() > 3) {
                        if (line.charAt(0) == 32 && line.charAt(1) == 32) {
                            startsWithTwoSpaces = true;
                        }
                    }
                    //draw the leading spaces unjustified and justify the rest of the line
                    if (startsWithTwoSpaces) {
                        String firstTwoWords = "  ";
                        canvas.drawText(firstTwoWords, currX, y, textPaint);
                        currX = currX + StaticLayout.getDesiredWidth(firstTwoWords, textPaint);
                        line = line.substring(2, line.length());
                    }
                    if (!TextUtils.isEmpty(line) && line.length() > 1) {
                        // One gap between each pair of characters. A line of one character or
                        // fewer still divides by 1, never by 0.
                        gaps = line.length() - 1;
                    } else {
                        gaps = 1;
                    }
                    //find the xSlop that needs to be in between each character
                    xSlop = (viewWidth - desiredWidth) / gaps;
                    for (int i = 0; i < line.length(); ++i) {
                        String c = String.valueOf(line.charAt(i));

                        // Each character is measured alone, so pair kerning is not applied.
                        float cw = StaticLayout.getDesiredWidth(c, textPaint);
                        canvas.drawText(c, currX, y, textPaint);
                        currX += cw + xSlop;
                    }
                } else {
                    // Unjustified lines are drawn in one piece at x 0.
                    canvas.drawText(line, 0, y, textPaint);
                }
                //the distance to next Y. Add lineheight to the original Y.
                y = y + getLineHeight();
            }
        }
    }

}
