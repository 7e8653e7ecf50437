/*
 * Detects a downward pull on a grid scrolled to its top and reports progress, trigger and end to a
 * LaolaPullToReloadListener. The down position and a scroll-offset estimate are taken in
 * onInterceptTouchEvent and onTouchEvent. Moves are evaluated only while startTop is 0, and the
 * offset estimate is 0 when the first item is at position 0 with its top at paddingTop. The moves
 * are turned into isPulling or thresholdReached calls, and an up or cancel sends pullingAborted
 * and blocks moves until the next down.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class LaolaPullRefreshGridView extends GridView implements
		LaolaPullRefreshInterface {

	private int startTop = 0;
	private int overY1 = 0;
	private int overY2 = 0;
	private int threshold = -200;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private LaolaPullToReloadListener listener = null;
	private LaolaWaitLoadMoreListener moreListener = null;
	
	public LaolaPullRefreshGridView(Context context) {
		super(context);
	}

	public LaolaPullRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LaolaPullRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setPullReloadThreshold(int threshold) {
		// Stored unchanged, unlike the list views; it is compared with the negative value
		// startTop-dist, so it is expected in negative form like the default -200.
		this.threshold = threshold;
	}

	@Override
	public void setPullReloadListener(LaolaPullToReloadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
				
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			overY1 = (int)ev.getY();
			View c = getChildAt(0);
			if (c == null)
				return super.onTouchEvent(ev);
			// getFirstVisiblePosition counts items, not rows, so in a multi-column grid this
			// overstates the offset; the value only matters in whether it is 0.
			startTop = -c.getTop()+paddingTop+(getFirstVisiblePosition()*c.getHeight());
			Log.d("LaolaPullRefreshGridView.java", "onTouchEvent: start top: "+startTop+", -c.getTop: "+(-c.getTop())+", first visible: "+getFirstVisiblePosition()+", c height: "+c.getHeight());	
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && startTop == 0) {
			overY2 = (int)ev.getY();
			final int dist = overY2-overY1;
			// overY1 of -1 marks a gesture that already fired or ended; later moves then fall to
			// the else branch and, with dist positive, do nothing.
			if (overY1 > -1 && dist>0) {
				if (startTop-dist < -10) {
					// For threshold -200, a pull of 210 px gives -210 < -200, which fires
					// thresholdReached; a pull of 120 px reports isPulling(-120).
					if (startTop-dist < threshold) {
						if (listener != null) listener.thresholdReached();
						startTop = 0;
						overY1 = -1;
						overY2 = -1;
					}
					else {
						if (listener != null) listener.isPulling(startTop-dist);
					}
				}
			}
			else {
				if (dist < 0) {
					// Moving back up sets startTop to 1, which disables pull tracking for the rest
					// of the gesture.
					startTop = 1;
				}
			}
			
		}					
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (listener != null) listener.pullingAborted();
			// pullingAborted fires on each up or cancel, even after a trigger, so listeners see it
			// after thresholdReached too.
			startTop = 1;
			overY1 = -1;
			overY2 = -1;
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A down on a clickable child never reaches onTouchEvent, so the pull start is taken here.
		View c = getChildAt(0);
		if (ev.getAction() == MotionEvent.ACTION_DOWN && c != null) {
			overY1 = (int)ev.getY();
			startTop = -c.getTop()+paddingTop+(getFirstVisiblePosition()*c.getHeight());
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	

	@Override
	public void setPadding(int inTop, int inBottom) {
		// Only paddingTop feeds the offset estimate; paddingBottom is stored but not read here.
		paddingTop = inTop;
		paddingBottom = inBottom;
	}
}
