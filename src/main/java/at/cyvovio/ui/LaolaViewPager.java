/*
 * ViewPager whose swiping can be switched off and whose fading edge color can be set. With
 * disablePaging true both touch handlers return false, so the pager neither intercepts nor
 * consumes touches. Both setCurrentItem overloads post the page change to the view's message queue
 * instead of applying it at once.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LaolaViewPager extends ViewPager {
	/**
	 * Static, so setFadeColor changes the edge color returned by every instance.
	 */
	private static int mFadeColor = 0xFF000000;

	private boolean disablePaging = false;

	public LaolaViewPager(Context context) {
		super(context);
		this._init(context, null);
	}

	public LaolaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._init(context, attrs);
	}

	/**
	 * @return the disablePaging
	 */
	public boolean isDisablePaging() {
		return disablePaging;
	}

	/**
	 * @param disablePaging
	 *            the disablePaging to set
	 */
	public void setDisablePaging(boolean disablePaging) {
		this.disablePaging = disablePaging;
	}

	@Override
	public int getSolidColor() {
		return mFadeColor;
	}

	private void _init(Context context, AttributeSet attrs) {
		this.setVerticalFadingEdgeEnabled(true);
	}

	public void setFadeColor(int fadeColor) {
		mFadeColor = fadeColor;
	}

	public int getFadeColor() {
		return mFadeColor;
	}

	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return this.disablePaging ? false : super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return this.disablePaging ? false : super.onTouchEvent(arg0);
	}

	@Override
	public void setCurrentItem(final int item) {
		// Because the change is posted, getCurrentItem still returns the old page right after this
		// call.
		this.post(new Runnable() {
			@Override
			public void run() {
				LaolaViewPager.super.setCurrentItem(item);
			}
		});
	}

	@Override
	public void setCurrentItem(final int item, final boolean smoothScroll) {
		this.post(new Runnable() {
			@Override
			public void run() {
				LaolaViewPager.super.setCurrentItem(item, smoothScroll);
			}
		});
	}
}
