/*
 * A FrameLayout that handles layout requests itself instead of passing them up to its parent.
 * requestLayout marks only this view and posts a runnable that measures it at its current size and
 * lays it out at its current bounds. The dirty flag is set on inflation, attach, size and
 * visibility changes, and on child add or remove, the last two through the hierarchy listener this
 * view registers on itself.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LaolaFrame extends FrameLayout implements
		ViewGroup.OnHierarchyChangeListener {

	private boolean dirty = true;
	private boolean doNotNeedLayout = false;
	
	public LaolaFrame(Context context) {
		super(context);
		_init(context, null);
	}

	public LaolaFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context, attrs);
	}

	public LaolaFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context, attrs);
	}
	
	private void _init(Context ctx, AttributeSet attrs) {
		// A ViewGroup holds a single hierarchy listener, so a later setOnHierarchyChangeListener
		// call replaces this one and child changes stop setting dirty.
		setOnHierarchyChangeListener(this);

	}
	
	@Override
	protected void onFinishInflate() {
		dirty = true;
		super.onFinishInflate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		dirty = true;
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		dirty = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		dirty = true;
		super.onVisibilityChanged(changedView, visibility);
	}
	
	@Override
	public void requestLayout() {
		try {
			// forceLayout sets the layout-requested flag on this view only; super.requestLayout is
			// not called, so the parent is never asked to lay out again.
			forceLayout();
			// measure and lay out later on the UI thread instead of asking the parent
			post(new Runnable() {
				
				@Override
				public void run() {
					// layout() clears the flag, so when several requests post several runnables,
					// only the first one to run measures and lays out.
					if (isLayoutRequested()) {
						try {
							// EXACTLY with the current size matches the bounds used for layout
							// below; before the first layout both sizes are 0.
							measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
							layout(getLeft(), getTop(), getRight(), getBottom());
						}
						catch(NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			});	
		} 
		catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onChildViewAdded(View arg0, View arg1) {
		dirty = true;
	}

	@Override
	public void onChildViewRemoved(View arg0, View arg1) {
		dirty = true;
	}

}
