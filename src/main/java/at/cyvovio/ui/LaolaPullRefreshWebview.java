/*
 * Pull-to-refresh detection layered on LaolaCachedWebview and reported to a
 * LaolaPullToReloadListener. onInterceptTouchEvent records the down point and claims gestures that
 * move mostly vertically past a density-scaled minimum. onTouchEvent tracks the pull from the
 * scroll position. Unlike the scroll view, the intercept step does not seed overY1 or startTop, so
 * pull tracking depends on the down reaching onTouchEvent.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import at.cyvovio.ui.webview.LaolaCachedWebview;
import at.cyvovio.util.Log;

public class LaolaPullRefreshWebview extends LaolaCachedWebview implements
		LaolaPullRefreshInterface {

	/**
	 * Static, so all instances share the density-scaled minimum from the latest inflation; until
	 * then it is 20 raw pixels.
	 */
	private static float scale;
	private static float SCROLL_MIN_DISTANCE = 20.0f; // dp
	
	private int startTop = 0;
	private int overY1 = 0;
	private int overY2 = 0;
	private int threshold = -200;
	private float hist_x = 0.0f;
	private float hist_y = 0.0f;
	private LaolaPullToReloadListener listener = null;
	
	public LaolaPullRefreshWebview(Context inContext, AttributeSet inAttrs,
			int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
	}

	public LaolaPullRefreshWebview(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
	}

	public LaolaPullRefreshWebview(Context inContext) {
		super(inContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			overY1 = (int)ev.getY();
			// Pull tracking runs only when the view's top in its parent plus its vertical scroll
			// is 0, meaning unscrolled at the parent's top edge.
			startTop = getTop()+getScrollY();	
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && startTop == 0) {
			overY2 = (int)ev.getY();
			final int dist = overY2-overY1;
			if (overY1 > -1 && dist>0) {
				// Moves of 10 px or less are ignored; past that, each move reports isPulling with
				// the negative distance until the pull exceeds the threshold.
				if (startTop-dist < -10) {
					if (startTop-dist < threshold) {
						if (listener != null) listener.thresholdReached();
						startTop = 0;
						overY1 = -1;
						// With overY1 at -1 the remaining moves fall to the else branch, so the
						// trigger fires once per down.
						overY2 = -1;
					}
					else {
						if (listener != null) listener.isPulling(startTop-dist);
					}
				}
			}
			else {
				if (dist < 0) {
					// Any upward move sets startTop to 1 and ends pull tracking for this gesture.
					startTop = 1;
				}				
			}
			
		}					
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (listener != null) listener.pullingAborted();
			// startTop returns to 0 rather than 1, but overY1 of -1 keeps moves inert until a new
			// down resets it.
			startTop = 0;
			overY1 = -1;
			overY2 = -1;
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setPullReloadThreshold(int threshold) {
		// Compared with the negative startTop-dist, so a negative value such as the default -200
		// is expected.
		this.threshold = threshold;
	}

	@Override
	public void setPullReloadListener(LaolaPullToReloadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setPadding(int inTop, int inBottom) {
		
	}
	
	@Override
	protected void onFinishInflate() {
		
		scale = getContext().getResources().getDisplayMetrics().density;
		SCROLL_MIN_DISTANCE = 20.0f * scale;
		super.onFinishInflate();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent inEv) {
		boolean _consumed = true;
		
		if (inEv.getAction() == MotionEvent.ACTION_DOWN) {
			hist_x = inEv.getX();
			hist_y = inEv.getY();
		}
		
		if (inEv.getAction() == MotionEvent.ACTION_CANCEL || inEv.getAction() == MotionEvent.ACTION_UP) {
			hist_x = 0.0f;
			hist_y = 0.0f;
		}
		
		float distance_x = Math.abs(hist_x-inEv.getX());
		float distance_y = Math.abs(hist_y-inEv.getY());
		// Returning true for a vertical move, for example 60 px down and 5 px across with a 40 px
		// minimum, routes the rest of the gesture to onTouchEvent; other events stay with the
		// children.
		if (inEv.getAction() == MotionEvent.ACTION_MOVE && distance_y > SCROLL_MIN_DISTANCE && distance_y > distance_x) {
			// if we have a vertical move of at least SCROLL_MIN_DISTANCE dp (scaled)
			Log.d("LaolaHorizontalItemScrollView.java", "onInterceptTouchEvent: moving distance="+(distance_y)+"");
			super.onInterceptTouchEvent(inEv);
		}
		else {
			super.onInterceptTouchEvent(inEv);
			_consumed = false;
		}

		return _consumed;
		
	}
}
