/*
 * A ScrollView that intercepts touch events only for a mostly vertical drag longer than a
 * density-scaled minimum distance, leaving shorter or more horizontal gestures to its children.
 * disableScrolling turns interception off completely, although the superclass still receives every
 * event. ACTION_DOWN records the start point, and up or cancel resets it to zero.
 */
package at.cyvovio.ui.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LaolaScrollView extends ScrollView {

	private static float scale;
    
	private float hist_x=0f;
	private float hist_y=0f;
	/**
	 * Gates only interception; onTouchEvent is not overridden, so touches delivered straight to
	 * this view still scroll it.
	 */
	private boolean scrollingEnabled=true;
	/**
	 * Converted to pixels once in onFinishInflate, so at density 1.5 the threshold becomes 30 px.
	 */
	private float SCROLL_MIN_DISTANCE=20f; //will be multiplied by scaling factor 
	
	public LaolaScrollView(Context context) {
		super(context);
	}

	public LaolaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaolaScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
	    scale = getContext().getResources().getDisplayMetrics().density;
		SCROLL_MIN_DISTANCE = SCROLL_MIN_DISTANCE * scale;
		super.onFinishInflate();
	}
	
	public void disableScrolling(){
		scrollingEnabled=false;
	}
	
	public void enableScrolling(){
		scrollingEnabled=true;
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	android.util.Log.i(this.getClass().getName(),"onInterceptTouchEvent");
	    boolean intercept=false;
	    // While disabled, the start point is not updated, so a gesture that begins while disabled
	    // is later measured from the last recorded point.
	    if (scrollingEnabled){
		    if (ev.getAction() == MotionEvent.ACTION_DOWN){
				hist_x=ev.getX();
				hist_y=ev.getY();
				Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: ACTION_DOWN");
			}
			if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction()==MotionEvent.ACTION_UP){
				hist_x=0;
				hist_y=0;
			}	    		    	
			// After up or cancel the distances are measured from (0,0), but the action is then not
			// a MOVE, so nothing is intercepted.
			final float distance_x=Math.abs(hist_x-ev.getX());
			final float distance_y=Math.abs(hist_y-ev.getY());		
			Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: scroll minimum distance = "+SCROLL_MIN_DISTANCE);
			// Example: down at (50,50) and move to (60,100) gives dy 50 and dx 10; at density 2
			// the threshold is 40, so the scroll view takes the gesture.
			if (ev.getAction()==MotionEvent.ACTION_MOVE && distance_y>SCROLL_MIN_DISTANCE && distance_y>distance_x){
				Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: moving distance="+distance_y);
				super.onInterceptTouchEvent(ev);
				intercept=true;
			} else {
				Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: scrolling not triggered");
				super.onInterceptTouchEvent(ev);
			}
	    } else {
	    	Log.d("LaolaHorizontalItemScrollView.java","onInterceptTouchEvent: scrolling disabled");	    	
			super.onInterceptTouchEvent(ev);
	    }
        // Only a qualifying vertical drag returns true; every other case returns false.
        return intercept;
    }		
}
