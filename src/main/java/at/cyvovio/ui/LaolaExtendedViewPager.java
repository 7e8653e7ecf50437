package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * is a extended ViewPager implementation
 * 
 *         to disable the page swipe and gets the id of the picture, wherein the
 *         swipe is allowed to swipe (like a zoom-in feature)
 * 
 *         WORKAROUND....
 * 
 */
public class LaolaExtendedViewPager extends ViewPager {

    private static final String LOG_TAG = "CustomViewPager";
    private boolean mDisableSwiping;
    private int mChildId;

    /**
     * Instantiates a new laola extended view pager.
     * 
     * @param context the context
     * @param attrs the attributes
     */
    public LaolaExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * if called, swiping is disabled
     */
    public void disableSwiping() {
        mDisableSwiping = true;
    }

    /**
     * if called, swiping is enabled
     */
    public void enableSwiping() {
        mDisableSwiping = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // swiping is enabled in general
        if (!mDisableSwiping) {
            // An id of 0 or below means no zoom child is set, so normal pager interception
            // applies.
            if (mChildId > 0) {
                View child = findViewById(mChildId);

                if (null != child) {
                    Rect rect = new Rect();
                    // getHitRect returns bounds in the child's parent coordinates. These match the
                    // event's x/y only when the child sits directly in this pager.
                    child.getHitRect(rect);

                    // if the event x,y is in the ranges of the zoom view, the event is not
                    // "swipe but zoom" --> no page swipe
                    if (rect.contains((int)event.getX(), (int)event.getY())) {
                        // Not intercepting leaves touches inside the zoom view to the child, so it
                        // can pan or zoom without the page changing.
                        return false;
                    }
                }
            }

            return super.onInterceptTouchEvent(event);
        }
        else {
            // only the zoom-in is enabled
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With swiping disabled, both interception and touch handling refuse the event, so the
        // pager never scrolls.
        if (!mDisableSwiping) {
            return super.onTouchEvent(event);

        }
        else {
            // do nothing to the event (like swiping the page)
            return false;
        }
    }

    /**
     * sets the id of the zoom in view
     * 
     * @param id the child id
     */
    public void setChildId(int id) {
        mChildId = id;
    }
}
