/*
 * Scroll view that feeds its scroll state to an attached LaolaTiledScrollViewGroup. On each draw
 * it passes the scroll offset, the direction (3 when the offset shrank, 4 when it grew or stayed)
 * and the visible content rectangle. Scroll changes invalidate the group, and a finger lift with
 * no scroll during the gesture is forwarded as a single tap. Nothing is forwarded until
 * setViewGroup is called.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LaolaTiledScrollView extends LaolaPullRefreshScrollView implements LaolaTiledScrollViewGroup.OnMeasuredListener {

	public LaolaTiledScrollView(Context context) {
		super(context);
	}

	public LaolaTiledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaolaTiledScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private LaolaTiledScrollViewGroup viewGroup = null;
	private int oldY = 0;
	private int currDirection=-1;
	private boolean didScroll = false;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		didScroll = true;
		if(viewGroup != null){
			viewGroup.invalidate();
		}
	}
	
	public void setViewGroup(LaolaTiledScrollViewGroup viewGroup){
		this.viewGroup = viewGroup;
		this.viewGroup.setOnMeasuredListener(this);
	}

	@Override
	public void childMeasured(int height) {
		requestLayout();
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// MOVE and SCROLL keep didScroll, while any other action resets it. An UP therefore counts
		// as a tap only if onScrollChanged did not fire since the gesture began, and an UP after a
		// scroll resets the flag.
		if(ev.getAction()==MotionEvent.ACTION_UP && !didScroll){
			if(viewGroup!=null){
				viewGroup.singleTapUp(ev,getScrollY());
			}
		}else if(ev.getAction()==MotionEvent.ACTION_MOVE || ev.getAction()==MotionEvent.ACTION_SCROLL){
			// keep the scroll flag while the gesture continues
		}else{
			didScroll=false;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(viewGroup != null){			
			
			viewGroup.setScrollY(getScrollY());
			
			if(getScrollY()<oldY){
				if(currDirection!=3){
					viewGroup.setCurrentDirection(3);
					currDirection=3;
				}
			}else if(getScrollY()>=oldY){
				if(currDirection!=4){
					viewGroup.setCurrentDirection(4);
					currDirection=4;
				}			
			}
			oldY = getScrollY();
			
			// The viewport is in content coordinates. Example: scrollY 300 on an 800-pixel-high
			// view gives top 300 and bottom 1100.
			Rect hitRect = new Rect (0, getScrollY(), getWidth(), getHeight()+getScrollY());
			viewGroup.setCurrentViewPort(hitRect);
		}
		
	};

}
