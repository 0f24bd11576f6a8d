/*
 * Wraps an ECStickyHeaderListView in the pull-to-refresh framework and fades an optional no-result
 * view while the user pulls. createRefreshableView always builds an InternalListView. That list
 * sends setEmptyView calls back to the wrapper and keeps setEmptyViewInternal as its route to the
 * superclass. setNoResultView must be called for the fading to start. It captures half the header
 * height and the full header height as thresholds for a touch listener. The listener dims the view
 * on move and brings it back on release.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yahoo.mobile.client.android.ecstore.R;

public class ECPullToRefreshStickyHeaderListView extends PullToRefreshAdapterViewBase<ECStickyHeaderListView> {

	View mNoResultView;

	public ECPullToRefreshStickyHeaderListView(Context context) {
		super(context);
	}

	public ECPullToRefreshStickyHeaderListView(Context context, Mode mode) {
		super(context, mode);
	}

	public ECPullToRefreshStickyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast is valid because the final createRefreshableView only ever returns an
		// InternalListView.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected final ECStickyHeaderListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ECStickyHeaderListView lv = new InternalListView(this, context, attrs);

		// Styleables from XML
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

		lv.setId(android.R.id.list);

		// Index 1 of the PullToRefresh styleable, if it holds a drawable, becomes the list's
		// selector.
		if (a.hasValue(1)) {
			Drawable background = a.getDrawable(1);
			if (null != background) {
				lv.setSelector(background);
			}
		}

		a.recycle();

		return lv;
	}

	public void setNoResultView(View noResultView) {
		mNoResultView = noResultView;
		// Thresholds are captured now, not read on each touch. A 120 px header gives start 60 and
		// end 120.
		int start = getHeaderHeight() / 2;
		int end = getHeaderHeight();
		setOnTouchListener(new NoResultTouchListener(start, end));
	}

	static class InternalListView extends ECStickyHeaderListView implements
			com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {
		final ECPullToRefreshStickyHeaderListView outer;

		public InternalListView(final ECPullToRefreshStickyHeaderListView outer, Context context,
				AttributeSet attrs) {
			super(context, attrs);
			this.outer = outer;
		}

		private boolean mAddedLvFooter = false;

		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Redirected to the wrapper; calling the superclass here would bypass the wrapper's
			// own empty-view handling, which setEmptyViewInternal exists to reach.
			outer.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}

		@Override
		public void draw(Canvas canvas) {
			// Exceptions raised by the superclass draw are printed and do not propagate.
			try {
				super.draw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class NoResultTouchListener implements OnTouchListener {

		final int end;
		final int start;

		NoResultTouchListener(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mNoResultView != null) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A faded view with no animation is set back to alpha 1 after 200 ms; if it
					// has an animation, that animation is restarted only once it has ended.
					if (mNoResultView.getAlpha() != 1.0f) {
						if (mNoResultView.getAnimation() == null) {
							mNoResultView.postDelayed(new ResetAlphaRunnable(mNoResultView), 200);
						} else {
							if (mNoResultView.getAnimation().hasEnded()) {
								mNoResultView.getAnimation().startNow();
							}

						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Negating scrollY turns a scroll of -90 into 90. With start 60 and end 120
					// that gives alpha 1 - 30/60 = 0.5. Anything past 120 is clamped to 0, and
					// anything below 60 leaves the alpha untouched.
					int mutatedScrollY = -v.getScrollY();
					if (mutatedScrollY >= start) {
						if (mutatedScrollY > end) {
							mutatedScrollY = end;
						}
						float alpha = 1.0f
								- ((float) (mutatedScrollY - start) / (float) (end - start));
						mNoResultView.setAlpha(alpha);
					}
				}
			}
			// The event is never consumed, so pull handling and list scrolling proceed normally.
			return false;
		}
	}

	class ResetAlphaRunnable extends ECRunnable {
		ResetAlphaRunnable(View view) {
			super(view);
		}

		@Override
		public final void runWith(Object obj) {
			// runWith casts its argument to View and restores full opacity.
			View view = (View) obj;
			view.setAlpha(1.0f);
		}
	}

}
