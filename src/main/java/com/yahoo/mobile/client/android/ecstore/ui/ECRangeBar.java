/*
 * Draws a row of labels over a horizontal track, filled up to where a value falls among ascending
 * levels. setRangeLevels replaces the levels and labels each one as its value divided by 1000.
 * setCurrentRange picks the highlighted level and computes the fill end from the level positions.
 * Positions need the view width, so onDraw lays them out on the first draw after new levels and
 * then calls setCurrentRange again. Each frame draws the text row first, then the track and the
 * fill beneath it.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ECRangeBar extends View {

	private TextPaint textPaint;
	private Paint.FontMetrics fontMetrics;

	private Paint trackPaint;
	private Paint fillPaint;

	private List<Level> levels = new ArrayList<Level>();
	/**
	 * Set by setRangeLevels and cleared by onDraw once level positions have been laid out.
	 */
	private boolean levelsDirty;
	private int currentIndex;
	private int currentValue;
	/**
	 * X coordinate in pixels where the fill rectangle ends.
	 */
	private int fillEnd;

	private float trackHeight;
	private float labelSpacing;

	private int textColor;
	private int highlightColor;

	public ECRangeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs, defStyle);
	}

	public ECRangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs, 0);
	}

	public ECRangeBar(Context context) {
		super(context);

		initAttributes(context, null, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

		// Track height and label spacing share one default dimension. Styleable indices 0 to 6
		// override, in order: text size, text color, highlight color, track color, fill color,
		// track height and label spacing.
		float textSize = context.getResources().getDimension(2131427746);

		float defaultTrackHeight = context.getResources().getDimension(2131427544);
		float defaultLabelSpacing = context.getResources().getDimension(2131427544);
		trackHeight = defaultTrackHeight;
		labelSpacing = defaultLabelSpacing;

		int defaultTrackColor = Color.GRAY;
		int defaultFillColor = Color.BLUE;

		textColor = Color.BLACK;
		highlightColor = Color.BLUE;

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar, defStyle, 0);

			textSize = a.getDimension(0, textSize);

			textColor = a.getColor(1, textColor);
			highlightColor = a.getColor(2, highlightColor);

			// Attributes override the default track height and label spacing.
			trackHeight = a.getDimension(5, defaultTrackHeight);
			labelSpacing = a.getDimension(6, defaultLabelSpacing);

			defaultTrackColor = a.getColor(3, defaultTrackColor);
			defaultFillColor = a.getColor(4, defaultFillColor);

			a.recycle();
		}

		// create text paint
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		fontMetrics = textPaint.getFontMetrics();

		// create bar paint
		trackPaint = new Paint();
		trackPaint.setColor(defaultTrackColor);
		fillPaint = new Paint();
		fillPaint.setColor(defaultFillColor);
	}

	public void setRangeLevels(List<Integer> levels) {
		DecimalFormat formatter = new DecimalFormat();
		formatter.setDecimalSeparatorAlwaysShown(false);

		// Replaces the current list. Positions are recomputed on the next draw. Levels are
		// expected in ascending order, because setCurrentRange keys off the last level not above
		// the value.
		this.levels.clear();
		for (int i = 0; i < levels.size(); i++) {
			Level level = new Level();
			level.value = levels.get(i);
			// For example, 1500 is labelled 1.5 and 5000 is labelled 5 in an English locale.
			level.label = formatter.format(level.value / 1000f);
			this.levels.add(level);
		}

		levelsDirty = true;
	}

	public void setCurrentRange(int value) {

		currentValue = value;
		// currentIndex ends as the last level whose value is at or below the given value, or 0
		// when the value is below every level.
		currentIndex = 0;
		for (int i = 0; i < levels.size(); i++) {
			if (currentValue >= levels.get(i).value) {
				currentIndex = i;
			}
		}

		// At least one level is required, because get(0) throws on an empty list.
		Level firstLevel = levels.get(0);
		Level lastLevel = levels.get(levels.size() - 1);

		if (currentValue <= firstLevel.value) {
			fillEnd = getPaddingLeft();
		} else if (currentValue >= lastLevel.value) {
			fillEnd = getWidth() - getPaddingRight();
		} else {
			Level current = levels.get(currentIndex);
			Level next = levels.get(currentIndex + 1);
			// Example with levels 0, 1000 and 5000 at positions 0, 150 and 300: value 3000 gives
			// index 1 and interval (3000-1000)/4000 = 0.5. That makes length 75 and fillEnd 225.
			// Before onDraw has laid out positions, they are all 0.
			float interval = (float) (currentValue - current.value) / (next.value - current.value);
			float length = (next.position - current.position) * interval;
			fillEnd = (int) (current.position + length);
		}

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The height fits one text line, the label spacing, the track and the vertical padding.
		// The width is the spec size whatever its mode.
		int desiredHeight = (int) ((fontMetrics.bottom - fontMetrics.top) + getPaddingTop()
				+ getPaddingBottom() + trackHeight + labelSpacing);

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), desiredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// early exit if there is no range levels
		if (levels.size() <= 0) {
			return;
		}

		canvas.translate(0, getPaddingTop());

		if (levelsDirty) {
			// Levels share the inner width evenly, so 3 levels across 300 px sit at 0, 150 and 300
			// plus the left padding. The two end levels are pinned to the padding edges, so
			// truncation cannot shift them.
			float interval = (float) (getWidth() - getPaddingLeft() - getPaddingRight())
					/ (levels.size() - 1);
			for (int i = 0; i < levels.size(); i++) {
				Level level = levels.get(i);
				if (i == 0) {
					level.position = getPaddingLeft();
				} else if (i == levels.size() - 1) {
					level.position = getWidth() - getPaddingRight();
				} else {
					level.position = (int) (interval * i) + getPaddingLeft();
				}
			}
			levelsDirty = false;
			// Now that positions exist, this recomputes fillEnd for the stored value.
			setCurrentRange(currentValue);
		}

		// A baseline at -ascent puts the top of the text at the padding top.
		float textY = -fontMetrics.ascent;
		for (int i = 0; i < levels.size(); i++) {
			Level level = levels.get(i);
			// Aligning the first label left, the last right and the others centred keeps the end
			// labels inside the bar's edges.
			if (i == 0) {
				textPaint.setTextAlign(Paint.Align.LEFT);
			} else if (i == levels.size() - 1) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
			} else {
				textPaint.setTextAlign(Paint.Align.CENTER);
			}

			if (i == currentIndex) {
				textPaint.setColor(highlightColor);
			} else {
				textPaint.setColor(textColor);
			}
			canvas.drawText(level.label, level.position, textY, textPaint);
		}

		// Moves below the text row and the spacing, so the track is drawn from y 0.
		canvas.translate(0, (fontMetrics.bottom - fontMetrics.top) + labelSpacing);

		// draw the track, then the filled part up to the current range
		canvas.drawRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), trackHeight, trackPaint);
		canvas.drawRect(getPaddingLeft(), 0, fillEnd, trackHeight, fillPaint);
	}

	/**
	 * One level: its raw value, its formatted label and its x position in pixels, which onDraw
	 * assigns.
	 */
	static class Level {
		public int value;
		public String label;
		public int position;

		private Level() {

		}
	}

}
