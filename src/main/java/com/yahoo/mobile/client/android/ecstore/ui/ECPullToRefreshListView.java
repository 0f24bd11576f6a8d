/*
 * Wraps an ECListView in the pull-to-refresh framework and fades an optional no-result view as the
 * user pulls. createRefreshableView builds an InternalListView, which sends empty-view calls back
 * to this wrapper and reaches its own superclass only through setEmptyViewInternal.
 * setNoResultView stores the view and installs a touch listener whose thresholds come from the
 * header height at that moment. On move the listener lowers the view's alpha; on release it
 * restores the alpha with a delayed ResetAlphaRunnable or restarts the view's finished animation.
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

public class ECPullToRefreshListView extends PullToRefreshAdapterViewBase<ECListView> {

	View mNoResultView;

	public ECPullToRefreshListView(Context context) {
		super(context);
	}

	public ECPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public ECPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView is final and always returns an
		// InternalListView.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected final ECListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ECListView lv = new InternalListView(this, context, attrs);

			// Styleables from XML
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.PullToRefresh);

			lv.setId(android.R.id.list);

			// When index 1 of the PullToRefresh styleable is present and resolves to a drawable,
			// it replaces the list selector.
			if (a.hasValue(1)) {
				Drawable background = a
						.getDrawable(1);
				if (null != background) {
					lv.setSelector(background);
				}
			}

			a.recycle();

		return lv;
	}

	public void setNoResultView(View noResultView) {
		mNoResultView = noResultView;
		// The thresholds are read once here, so a later change in header height does not reach the
		// listener. For example, a 100 px header gives start 50 and end 100.
		int start = getHeaderHeight() / 2;
		int end = getHeaderHeight();
		setOnTouchListener(new NoResultTouchListener(start, end));
	}

	static class InternalListView extends ECListView implements
	com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {
		final ECPullToRefreshListView outer;

		public InternalListView(final ECPullToRefreshListView outer,
				Context context, AttributeSet attrs) {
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
			// Empty views set on the list go to the wrapper instead; setEmptyViewInternal is the
			// only path to the superclass method.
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
			// Any exception from the superclass draw is caught and printed, so it does not leave
			// draw.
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
					// Only a view that a pull has faded needs restoring. Without an animation it
					// returns to full opacity 200 ms later; otherwise an animation that has ended
					// is started again.
					if (mNoResultView.getAlpha() != 1.0f) {
						if (mNoResultView.getAnimation() == null) {
							mNoResultView
									.postDelayed(
											new ResetAlphaRunnable(
													mNoResultView), 200);
						} else {
							if (mNoResultView.getAnimation().hasEnded()) {
								mNoResultView.getAnimation().startNow();
							}

						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The wrapper's scrollY is negated, so a scroll of -75 becomes 75. With start
					// 50 and end 100 this gives alpha 1 - 25/50 = 0.5. Values of 100 or more are
					// clamped to alpha 0, and values under 50 leave alpha unchanged.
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
			// Returning false leaves the event unconsumed, so the pull-to-refresh handling still
			// receives it.
			return false;
		}
	}

	class ResetAlphaRunnable extends ECRunnable {
		ResetAlphaRunnable(View view) {
			super(view);
		}

		@Override
		public final void runWith(Object obj) {
			// The argument is cast to View and set back to full opacity.
			View view = (View) obj;
			view.setAlpha(1.0f);
		}
	}

}
