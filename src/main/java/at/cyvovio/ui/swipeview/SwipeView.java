package at.cyvovio.ui.swipeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import at.cyvovio.common.R;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.ui.LaolaFrame;
import at.cyvovio.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Circular pager that keeps three children (previous, current, next) and swipes between them.
 * <p />
 *
 * @see android.widget.Scroller
 *
 */
public class SwipeView extends LaolaFrame{

    /**
     * The velocity at which a fling gesture will cause us to snap to the next screen
     */
    private static final int SNAP_VELOCITY = 1000;

    private static final int INVALID_SCREEN = -1;

    /**
     * The scroll wheel state: The user is scrolling, that is touching and moving the workspace
     */
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * The scroll wheel state: The user is not touching the workspace
     */
    private static final int TOUCH_STATE_REST = 0;

    /**
     * Animates the snapping scroll; its {@link Scroller#getCurrX()} is the current scroll position.
     */
    private Scroller mScroller;

    public interface OnScreenTouchListener{

        public void onTouchStarted();
        public void onTouchEnded();

    }

    public interface OnScreenChangedListener{

        public void onScreenChanged(int id,int pos,View inChildview);
    }

    /**
     * The current X position on the screen to keep track of the movement
     */
    private float mLastMotion;

    /**
     * The current state of the scroll wheel
     */
    private int mTouchState = TOUCH_STATE_REST;

    /**
     * This is the previous screen that was on the LEFT of the pager.
     * It is used for tracking a circular scrolling pattern around the leftmost and rightmost edges of the scroll wheel
     * The value INVALID_SCREEN represents the previous screen not existing
     */
    private int mRelativePreviousScreen = INVALID_SCREEN;

    /**
     * The screen in focus will be this value
     */
    private int mRelativeCurrentScreen = 0;

    /**
     * The screen that is on the right of the pager.
     * It is used for tracking a circular scrolling pattern around the leftmost and rightmost edges of the scroll wheel
     * The value INVALID_SCREEN represents the previous screen not existing
     */
    private int mRelativeNextScreen = INVALID_SCREEN;

    /**
     * Scroll x at which the current screen is at rest. It starts at SCROLL_START and moves one
     * width per page.
     */
    private int mAbsoluteCurrentScreenPos = 0;

    /**
     * The desired screen the pager is moving towards
     */
    private int mTargetScreen = 0;

    private VelocityTracker mVelocityTracker;

    /**
     * Distance a touch must move before it counts as scrolling
     */
    private int mTouchSlop;

    /**
     * The maximum fling velocity used when computing velocities
     */
    private int mMaximumVelocity;

    /**
     * Use this adapter to help you create each view of the ViewPager
     */
    private SwipeViewAdapter adapter;

    // listener
    private ArrayList<OnScreenChangedListener> list = new ArrayList<OnScreenChangedListener>();
    private OnScreenTouchListener touchlist = null;
    private boolean usePrecache = false;

    public SwipeView(final Context inContext) {
        super(inContext);
        init(inContext,null);
    }

    public SwipeView(final Context inContext,final AttributeSet inAttrs) {
        super(inContext,inAttrs);
        init(inContext,inAttrs);
    }

    public SwipeView(final Context inContext,final AttributeSet inAttrs,final int inDefStyle) {
        super(inContext,inAttrs,inDefStyle);

        init(inContext,inAttrs);
    }

    public void setOnScreenChangedListener(final OnScreenChangedListener inList) {
        // Registering the same listener twice has no effect; listeners are added, never replaced.
        if (!list.contains(inList))
            list.add(inList);
    }

    public void setOnScreenTouchedListener(final OnScreenTouchListener inList) {
        this.touchlist = inList;
    }

    /**
     * Save internal views in order to not reload them every time, but save memory
     */
    private HashMap<Integer,WeakReference<View>> view_stack = new HashMap<Integer, WeakReference<View>>();
    /**
     * Holds strong references, unlike view_stack. resetLayout clears this map as well.
     */
    private HashMap<Integer,View> view_stack_precache = new HashMap<Integer, View>();

    private int SCROLL_START = 0;
    /**
     * snapToScreen treats any value other than SNAP_LEFT as right.
     */
    private int SNAP_LEFT = 0;
    private int SNAP_RIGHT = 1;
    private Bitmap _cache;
    private Bitmap _cache1;
    private Bitmap _cache2;

    private void init(final Context ctx,AttributeSet inAttributeSet) {

        if(inAttributeSet != null){
            TypedArray a = getContext().obtainStyledAttributes(inAttributeSet,new int[] {R.attr.precache });
            this.usePrecache = a.getBoolean(0,false);
            Log.d("SWIPE", "init: found attributes: usePrecache="+usePrecache);
            if(a != null)
                a.recycle();
        }

        // set scroller
        this.mScroller = new Scroller(this.getContext());

        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(final int inWidthMeasureSpec,final int inHeightMeasureSpec) {
        super.onMeasure(inWidthMeasureSpec,inHeightMeasureSpec);

        int width  = MeasureSpec.getSize(inWidthMeasureSpec);
        int height = MeasureSpec.getSize(inHeightMeasureSpec);
        final int count = getChildCount();
        int itemWidth = MeasureSpec.getSize(width);
        int itemHeight =MeasureSpec.getSize(height);
        int measureWidth = MeasureSpec.makeMeasureSpec(itemWidth,MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(itemHeight,MeasureSpec.EXACTLY);

        // Every child is measured to exactly this view's full size.
        for(int i = 0; i < count; i++)
            getChildAt(i).measure(measureWidth,measureHeight);
    }

    // lays the three children side by side, the first one starting one width left of the scroll position
    @Override
    protected void onLayout(final boolean inChanged,final int inL, final int inT, final int inR, final int inB) {
        int child_start=0;
        final int count = getChildCount();

        // Positions change only at rest with exactly three children. During a drag or snap the
        // existing layout is moved by scrolling, and a single child fills the viewport at scroll x.
        if(this.mTouchState != TOUCH_STATE_SCROLLING && this.mScroller.isFinished() && count == 3) {
            for (int i=0;i<count;i++) {
                final View child = getChildAt(i);
                int childmeasure = 0;
                if(i == 0)
                {
                    // Children sit at scrollX-width, scrollX and scrollX+width, so the middle one
                    // fills the viewport. With scrollX 1080 and width 1080 they start at 0, 1080
                    // and 2160.
                    child_start = getScrollX() - child.getMeasuredWidth();
                }

                // A GONE child takes no slot, so later children shift left by its width.
                if(child.getVisibility() != View.GONE){

                    childmeasure = child.getMeasuredWidth();
                    child.layout(child_start, // left position
                            0, // top position
                            (child_start + childmeasure), // right position
                            child.getMeasuredHeight() // bottom position
                    );

                    child_start += childmeasure;
                }
            }
        } else if(count == 1) {
            final View child = getChildAt(0);
            child.layout(getScrollX(), 0, getScrollX() + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public void setAdapter(final SwipeViewAdapter inAdapter){
        this.adapter = inAdapter;
        try {
            this.resetLayout();
        }catch (NullPointerException e){
            //When an Exception occurs the SwipeViewAdapter was not fully loaded
        }
    }

    /**
     * Aborts any snap and starts a fresh Scroller so no old animation resumes. It also empties both
     * view caches so the new adapter supplies its own views.
     */
    private void resetLayout() {
        if(this.adapter != null) {
            if (mScroller != null) {
                mScroller.abortAnimation();
            }

            this.view_stack.clear();
            this.view_stack_precache.clear();
            this.removeAllViewsInLayout();
            this.mScroller = new Scroller(this.getContext());

            // calculate the needed number of views
            final int count = this.adapter.getCount();
            if (count > 1) {
                // at least two views necessary
                this.mRelativeCurrentScreen = 0;
                this.mTargetScreen = 0;
                this.mAbsoluteCurrentScreenPos = SCROLL_START;
                this.scrollTo(SCROLL_START, 0);
                this.mLastMotion = 0;
                // Wraps around: with five items, previous is 4, current 0 and next 1.
                this.mRelativePreviousScreen = normalizePosition(this.mRelativeCurrentScreen - 1);
                this.mRelativeNextScreen = normalizePosition(this.mRelativeCurrentScreen + 1);

                Log.d("SWIPE", "resetLayout: count=" + count + " previous=" + this.mRelativePreviousScreen + " current=" + this.mRelativeCurrentScreen + " next=" + this.mRelativeNextScreen);

                View current = this.getView(this.mRelativeCurrentScreen);
                View prev = this.getView(this.mRelativePreviousScreen);
                View next = this.getNeighbourView(this.mRelativeNextScreen);

                if(current != null && prev != null && next != null) {
                    // Added without a layout pass each time; the single requestLayout below lays
                    // them out once.
                    addViewInLayout(prev, 0, this.getDefaultLayoutParams(), true);
                    addViewInLayout(current, 1, this.getDefaultLayoutParams(), true);
                    addViewInLayout(next, 2, this.getDefaultLayoutParams(), true);
                    this._notifyScreenChanged(current);
                }
            } else if(count == 1) {
                View curr = this.getView(0);
                this.addView(curr);
            }

            requestLayout();
        }
    }

    private FrameLayout.LayoutParams getDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View getNeighbourView(final int position) {
        // with two items the previous and the next screen show the same item: the next one needs its own view
        return position == this.mRelativePreviousScreen ? this.adapter.getView(position) : this.getView(position);
    }

    /**
     * Returns null when the adapter throws. With precache, views stay strongly held; otherwise
     * they can be collected and are then requested from the adapter again.
     */
    private View getView(final int position) {
        View v;
        try {
            if(this.usePrecache) {
                if(view_stack_precache.containsKey(position) && view_stack_precache.get(position) != null)
                    v = view_stack_precache.get(position);
                else {
                    v = this.adapter.getView(position);
                    if (LaolaDataSettings.SWIPE_DRAWING_CACHE) {
                        // turn on caching
                        v.setDrawingCacheEnabled(true);
                        v.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
                        v.setDrawingCacheBackgroundColor(Color.BLACK);
                    }
                    view_stack_precache.put(position,v);
                }
            } else {
                // get view with weak references
                if (view_stack.containsKey(position) && view_stack.get(position).get() != null) {
                    v = view_stack.get(position).get();
                } else {
                    v = this.adapter.getView(position);

                    if (LaolaDataSettings.SWIPE_DRAWING_CACHE) {
                        // turn on caching
                        v.setDrawingCacheEnabled(true);
                        v.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
                        v.setDrawingCacheBackgroundColor(Color.BLACK);
                    }
                    view_stack.put(position, new WeakReference<View>(v));
                }
            }
        } catch (Exception e){
            // the adapter could not deliver the view; callers handle null
            v = null;
        }
        return v;
    }


    @Override
    public void computeScroll(){

        if(mScroller.computeScrollOffset()) // true, if still scrolling
        {
            // keep the GUI alive with the current scroller x position
            scrollTo(mScroller.getCurrX(),mScroller.getCurrY());
            postInvalidate();
        } else {
            // Runs on every computeScroll once the scroller is idle. buildScreens returns at once
            // while the target equals the current screen, so only the first call after a snap
            // rotates the children.
            buildScreens(false);
        }
    }

    private void actionDown(float value) {
        if(!mScroller.isFinished())
        { // if not finished, then make it halt (for better touch feedback from the user)
            mScroller.abortAnimation();
        }
        mLastMotion = value;

        // determine our touch state based on whether or not the scroller has stopped
        mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
    }

    private void actionMoved(float value, boolean moved) {
        // (int)-movement
        int delta = (int)(mLastMotion-value);
        mLastMotion = value;
        this.scrollBy(delta,0);
        // buildScreens hides the neighbours at rest, so they must be visible and drawing again
        // before they scroll into view.
        _displayAllChildren();
    }

    private void _displayAllChildren() {
        for(int i=0; i<getChildCount();i++) {
            View v = getChildAt(i);
            if(v.getVisibility() != VISIBLE) {
                v.setVisibility(VISIBLE);
            }
            if(v.willNotDraw()) {
                v.setWillNotDraw(false);
            }
        }
    }

    /**
     * Jumps without animation. forcejump rebuilds even for the current page and leaves the rest
     * position unchanged; buildScreens wraps the position.
     */
    public void moveToPage(int position) {
        if(this.adapter != null) {

            this.mTargetScreen = position;
            this.buildScreens(true);
            this._displayAllChildren();
        }
    }

    private void actionUp() {
        // calculateMovement runs first for every touch event handled here, so the tracker exists
        // at this point.
        VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

        int velocityX = (int)velocityTracker.getXVelocity();

        // Positive x velocity means the finger moves right, which reveals the previous screen on
        // the left. Units are pixels per second, capped at mMaximumVelocity.
        if(velocityX > SNAP_VELOCITY)
        { // if you're going left at really fast speeds,
            this.snapToScreen(SNAP_LEFT);
        } else if(velocityX < -SNAP_VELOCITY)
        { // or, if you're going right at really fast speeds,
            this.snapToScreen(SNAP_RIGHT);
        } else
        { // otherwise
            this.snapToDestination();
        }

        if(mVelocityTracker != null) { // return and recycle our velocity tracker
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if(this.touchlist != null)
            this.touchlist.onTouchEnded();

    }

    private void snapToDestination() {
        // Any offset left of the rest position snaps left. A zero or positive offset snaps right.
        if(getScrollX() < this.mAbsoluteCurrentScreenPos)
            this.snapToScreen(SNAP_LEFT);
        else
            this.snapToScreen(SNAP_RIGHT);
    }

    private void snapToScreen(int direction) {
        // Ignored while a snap is still animating, so a second fling does not stack on the first.
        if(this.mScroller.isFinished()) {
            // get the target screen based on our directio
            if(direction == SNAP_LEFT) {
                // The target may be -1 or getCount(); buildScreens wraps it.
                this.mTargetScreen = this.mRelativeCurrentScreen - 1;
            } else {
                this.mTargetScreen = this.mRelativeCurrentScreen + 1;
            }

            // now that we have the target, scroll to the screen.
            int delta;
            if(direction == SNAP_LEFT) {
                // The target is one width left or right of the rest position. With rest 1080,
                // width 1080 and scroll 1000, left gives 0-1000 = -1000 and right gives 2160-1000
                // = 1160.
                delta = mAbsoluteCurrentScreenPos-getWidth() - getScrollX();
                Log.d("SWIPE","SNAP LEFT: absPos="+mAbsoluteCurrentScreenPos+" snapToScreen: delta=" +delta);

            } else {
                delta = mAbsoluteCurrentScreenPos+getWidth() - getScrollX();
                Log.d("SWIPE","SNAP RIGHT: absPos="+mAbsoluteCurrentScreenPos+" snapToScreen: delta=" +delta);
            }
            // Duration is 2 ms per pixel, so the 1160-pixel example takes 2320 ms.
            this.mScroller.startScroll(this.getScrollX(),0, delta, 0, Math.abs(delta)*2);
            this.invalidate();
        }
    }

    /**
     * Direction is read from the raw target before normalising. A target of -1 from a left snap
     * counts as backward, and getCount() counts as forward, even though they wrap to count-1 and
     * 0. Both flags must be taken before mRelativeCurrentScreen is overwritten below.
     */
    private void buildScreens(boolean forcejump) {

        final boolean isForward = this.mTargetScreen > this.mRelativeCurrentScreen;
        final boolean isSame = this.mTargetScreen == this.mRelativeCurrentScreen;
        // check if target == relative -> do not move
        if(!isSame || forcejump){
            Log.d("SWIPE", "buildScreens: before normalize: mTargetScreen=" + mTargetScreen + " mRelativeCurrentScreen=" + mRelativeCurrentScreen);
            // adjust target that is in circular space on scroller width
            this.mRelativeCurrentScreen = this.normalizePosition(this.mTargetScreen);
            this.mRelativeNextScreen = this.normalizePosition(this.mTargetScreen+1);
            this.mRelativePreviousScreen = this.normalizePosition(this.mTargetScreen-1);
            Log.d("SWIPE", "buildScreens:  previous=" + mRelativePreviousScreen + " target=" + mRelativeCurrentScreen + " next=" + mRelativeNextScreen);
            if(!forcejump) {
                if(isForward){
                    // The rest position moves one width per page, and scroll x is never reset.
                    // onLayout then places the new current child at the scroll x the snap ended
                    // on.
                    this.mAbsoluteCurrentScreenPos += this.getWidth();
                } else {
                    this.mAbsoluteCurrentScreenPos -= this.getWidth();
                }
            }
            try {
                // remove all view from ViewGroup
                View v1 = this.getView(this.mRelativePreviousScreen);
                View v2 = this.getView(this.mRelativeCurrentScreen);
                View v3 = this.getNeighbourView(this.mRelativeNextScreen);
                this.removeAllViewsInLayout();
                if (adapter.getCount() >= 2) {
                    // reset for new positions (recycle remnant views)
                    addViewInLayout(v1, 0, this.getDefaultLayoutParams(), true);
                    addViewInLayout(v2, 1, this.getDefaultLayoutParams(), true);
                    addViewInLayout(v3, 2, this.getDefaultLayoutParams(), true);
                }

                // Neighbours stay hidden and skip drawing until the next drag or moveToPage shows
                // them again.
                v1.setWillNotDraw(true);
                v1.setVisibility(INVISIBLE);

                v3.setWillNotDraw(true);
                v3.setVisibility(INVISIBLE);

            } catch (IllegalStateException e){
                e.printStackTrace();
                //Sometimes this state can occur.
            } catch (NullPointerException e){
                e.printStackTrace();
            }
            this.requestLayout();
            // With target equal to current, the idle computeScroll calls that follow become
            // no-ops.
            this.mTargetScreen = this.mRelativeCurrentScreen;
            // Index 1 always holds the current screen.
            if(list != null && getChildAt(1)!= null)
                _notifyScreenChanged(getChildAt(1));
        }


    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(LaolaDataSettings.SWIPE_DRAWING_CACHE) {
            final long drawingTime = getDrawingTime();

            // disable drawing for three views when scrolling -> faster movement, only bitmap is used
            if(getChildCount() > 2) {
                if (this.mTouchState == TOUCH_STATE_SCROLLING) {
                    // While dragging, the children's cached bitmaps are drawn at their left edges.
                    // If any bitmap is missing, all three children are drawn normally.
                    _cache = getChildAt(0).getDrawingCache();
                    _cache1 = getChildAt(1).getDrawingCache();
                    _cache2 = getChildAt(2).getDrawingCache();

                    // cache painting
                    if(_cache != null && _cache1 != null && _cache2 != null) {
                        canvas.drawBitmap(_cache,getChildAt(0).getLeft(),0,null);
                        canvas.drawBitmap(_cache1,getChildAt(1).getLeft(),0,null);
                        canvas.drawBitmap(_cache2,getChildAt(2).getLeft(),0,null);
                        Log.d("SwipeView.java","dispatchDraw: cache left = "+getChildAt(0).getLeft());
                    } else {
                        // canvas saving
                        canvas.save();
                        // -> call super class in order to use correct drawing cache
                        drawChild(canvas,getChildAt(0),drawingTime);
                        drawChild(canvas,getChildAt(1),drawingTime);
                        drawChild(canvas,getChildAt(2),drawingTime);
                        // now restore
                        canvas.restore();
                    }
                } else {
                    // canvas saving
                    canvas.save();
                    // -> call super class in order to use correct drawing cache
                    drawChild(canvas,getChildAt(0),drawingTime);
                    drawChild(canvas,getChildAt(1),drawingTime);
                    drawChild(canvas,getChildAt(2),drawingTime);
                    // now restore
                    canvas.restore();
                }
                // Requests another frame on every pass, so drawing and computeScroll keep running
                // while three children exist.
                invalidate();
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    // wraps a position around the adapter's item count
    private int normalizePosition(final int position) {
        // With count 5, -1 becomes 4, 5 becomes 0 and 7 becomes 2. Only values from -count upward
        // land in range, and a count of 0 makes any non-negative position throw
        // ArithmeticException.
        int res = position;
        if (position < 0) {
            res += adapter.getCount();
        } else if (position >= adapter.getCount()) {
            res = position % adapter.getCount();
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {

        // Returning false when there is no adapter or no item leaves the event to the parent.
        if((this.adapter != null) && (this.adapter.getCount() > 0)) {
            float x = this.calculateMovement(ev);
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float move_ability = x;
                    final int diff = (int)(Math.abs(move_ability - this.mLastMotion));

                    // Distance is measured from mLastMotion, which is set on down and after each
                    // scroll step.
                    final boolean moved = (diff > this.mTouchSlop);

                    if(moved) {
                        // TOUCH SCROLL
                        this.mTouchState = TOUCH_STATE_SCROLLING;
                    }

                    if(this.mTouchState == TOUCH_STATE_SCROLLING){
                        this.actionMoved(move_ability,moved);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel snaps only after a drag, like an up.
                    if(this.mTouchState == TOUCH_STATE_SCROLLING)
                        this.actionUp();
                    this.mTouchState = TOUCH_STATE_REST;
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap that never passed the slop neither snaps nor calls onTouchEnded.
                    if(this.mTouchState == TOUCH_STATE_SCROLLING)
                        this.actionUp();
                    this.mTouchState = TOUCH_STATE_REST;
                    break;
            }
            return true;
        } else
            return false;
    }

    private float calculateMovement(final MotionEvent ev) {
        if(mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        this.mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
        return ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent inEv) {
        super.onInterceptTouchEvent(inEv);

        float x = this.calculateMovement(inEv);

        final int action= inEv.getAction();

        if(action == MotionEvent.ACTION_DOWN) {
            // The down position is recorded only when no snap is animating.
            if(mScroller.isFinished()){
                this.actionDown(x);
            }
            if(this.touchlist != null) {
                this.touchlist.onTouchStarted();
            }

        }
        // Velocities come from the computeCurrentVelocity call in calculateMovement. Intercepting
        // hands the rest of the gesture to onTouchEvent, where scrolling still starts only after
        // the slop is passed.
        float velocity = Math.abs(mVelocityTracker.getXVelocity());
        float abs = Math.abs(mVelocityTracker.getYVelocity());

        // intercept if the user swiped faster horizontally than vertically
        // and faster than the snap capture velocity defined in the settings
        if(velocity > abs && velocity > LaolaDataSettings.SNAP_CAPTURE_VELOCITY)
        {
            return true;
        }

        return false;
    }

    /**
     * Null listeners are removed through the iterator so the loop can go on.
     */
    private void _notifyScreenChanged(final View current) {
        if (list != null) {
            Iterator<OnScreenChangedListener> it = list.iterator();
            while (it.hasNext()) {
                OnScreenChangedListener mList = it.next();
                if (mList != null)
                    mList.onScreenChanged(current.getId(), this.mRelativeCurrentScreen, current);
                else
                    it.remove();
            }
        }
    }

    public interface SwipeViewAdapter{
        public View getView(int position);
        public int getCount();
    }
}
