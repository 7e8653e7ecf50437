/*
 * A ListView that intercepts touch events only for a mostly vertical drag longer than a
 * density-scaled minimum distance, so shorter or more horizontal gestures stay with child views.
 * ACTION_DOWN records the start point, and up or cancel resets it.
 */
package at.cyvovio.ui.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import at.cyvovio.util.Log;

public class LaolaListView extends ListView {

	/**
	 * This value is scaled once in onFinishInflate, so a list built in code without inflation
	 * keeps the raw 20 px.
	 */
	private float SCROLL_MIN_DISTANCE=20f; //will be multiplied by scaling factor 
	/**
	 * The field is static, so every instance overwrites it with its own display density.
	 */
	private static float scale;
    
	public LaolaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LaolaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaolaListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
	    scale = getContext().getResources().getDisplayMetrics().density;
		SCROLL_MIN_DISTANCE = SCROLL_MIN_DISTANCE * scale;
		super.onFinishInflate();
	}
	
	private float hist_x=0f;
	private float hist_y=0f;
	
   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    boolean intercept=false;
	    if (ev.getAction() == MotionEvent.ACTION_DOWN){
			hist_x=ev.getX();
			hist_y=ev.getY();
		}
		if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction()==MotionEvent.ACTION_UP){
			hist_x=0;
			hist_y=0;
		}
		// Example: down at (100,100) and move to (110,140) gives dy 40 and dx 10; at density 2 the
		// threshold is 40, so there is no intercept until dy exceeds 40.
		final float distance_x=Math.abs(hist_x-ev.getX());
		final float distance_y=Math.abs(hist_y-ev.getY());
		if (ev.getAction()==MotionEvent.ACTION_MOVE && distance_y>SCROLL_MIN_DISTANCE && distance_y>distance_x){
			Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: moving distance="+distance_y);
			// The superclass is called in both branches so the ListView keeps tracking the
			// gesture; its return value is ignored.
			super.onInterceptTouchEvent(ev);
			intercept=true;
		} else {
			super.onInterceptTouchEvent(ev);
		}
        return intercept;
    }
	
    

}
