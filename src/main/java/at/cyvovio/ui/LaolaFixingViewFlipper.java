/*
 * A ViewFlipper that reports each change of the shown child to an optional listener and does not
 * let an IllegalArgumentException from the framework's detach step escape. The listener is set
 * through setOnViewFlippedListener and is called from setDisplayedChild.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class LaolaFixingViewFlipper extends ViewFlipper {

	private OnViewFlippedListener mOnViewFlippedListener = null;
	
	public LaolaFixingViewFlipper(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
	}

	public LaolaFixingViewFlipper(Context inContext) {
		super(inContext);
	}

	@Override
	protected void onDetachedFromWindow() {
		// If the framework's detach throws IllegalArgumentException, the exception is swallowed
		// and flipping is still stopped.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
	
	@Override
	public void setDisplayedChild(int whichChild) {
		// The listener runs before super.setDisplayedChild, so getDisplayedChild() called inside
		// the callback still returns the old index; re-selecting the current child, for example 2
		// when 2 is shown, calls nothing.
		if (whichChild != getDisplayedChild()) {
			// only call listener if it's set and 
			// only on view change
			if (mOnViewFlippedListener != null) {
				mOnViewFlippedListener.viewflipped(whichChild);
			}
		}
		super.setDisplayedChild(whichChild);
	}
	
	public void setOnViewFlippedListener(OnViewFlippedListener list) {
		mOnViewFlippedListener = list;
	}
	
	public interface OnViewFlippedListener {
		void viewflipped(int position);
	}
}
