/*
 * A touch-driven ViewGroup that pages through adapter-supplied item views, one "screen" of
 * numItemsOnScreen items at a time, along a horizontal or vertical axis. setAdapter inflates and
 * quick-fills every item, pads the last screen with blank placeholders, and adds all views at
 * once. onMeasure sizes each child to one share of the view's length, and onLayout places the
 * children end to end. onTouchEvent drags the content, then hands off to actionUp, which starts a
 * Scroller snap to a screen boundary. computeScroll drives that animation and, when it ends,
 * commits the new screen, notifies the listener and late-fills that screen's items.
 */
package at.cyvovio.ui.horizontalitemscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import at.cyvovio.common.R;
import at.cyvovio.util.Log;

import java.util.ArrayList;

public class LaolaHorizontalItemScroller extends ViewGroup {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Fling speed in pixels per second above which a release moves one screen in the fling
     * direction instead of snapping to the nearest screen.
     */
    private static final int SNAP_VELOCITY = 1000;

    private static final int INVALID_SCREEN = -1;
    private static final int INVALID_INDEX = -1;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mCurrentScreen;
    /**
     * Target screen of the snap animation in progress; INVALID_SCREEN when none is pending, so
     * computeScroll commits each snap only once.
     */
    private int mNextScreen = INVALID_SCREEN;
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Last touch coordinate along the scroll axis (x when horizontal, y when vertical), used to
     * turn move events into scroll deltas.
     */
    private float mLastMotion;
    private boolean mFirstLayout = true;
    private OnScreenSwitchListener mOnScreenSwitchListener;
    private OnItemClickListener mOnItemClickListener;
    private OnTouchedBoundsListener mOnTouchedListener = null;
    private int numItemsOnScreen = 3;
    private LaolaHorizontalItemScrollAdapter adapter = null;
    private int orientation = HORIZONTAL;
    /**
     * Reused on every touch event so that the hit test against the view's own bounds allocates
     * nothing.
     */
    private Rect mFrame;
    private static final int FILLED_TAG = 29902;

    /**
     * Last boundary state reported to mOnTouchedListener. Callbacks fire only when it changes, so
     * a long drag at the start or end reports once. It starts at START, so the first
     * start-of-content position is not reported.
     */
    private SCROLLERSTATES currentScrollerstate = SCROLLERSTATES.START;

    public LaolaHorizontalItemScroller(Context context) {
        super(context);
        mFrame = new Rect();
        orientation = HORIZONTAL;
        init(null);
    }

    public LaolaHorizontalItemScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrame = new Rect();
        init(attrs);
    }

    public void setOnTouchedBoundsListener(OnTouchedBoundsListener list) {
        mOnTouchedListener = list;
    }

    /**
     * Reads android:orientation from XML, defaulting to horizontal, and takes the density-scaled
     * touch slop and maximum fling velocity from the platform configuration.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.orientation});
            orientation = typedArray.getInt(0, HORIZONTAL);
            Log.d("LaolaHorizontalItemScroller.java", "init: " + orientation);
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        mScroller = new Scroller(getContext());

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Each child gets an exact size of the view's length divided by numItemsOnScreen along the
     * scroll axis, and the parent's spec on the other axis.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int count = getChildCount();
        // The quotient is truncated: a width of 1000 with 3 items gives 333 per child.
        int maxmeasure =
                orientation == HORIZONTAL ? MeasureSpec.getSize((int) ((float) width / (float) numItemsOnScreen)) : MeasureSpec.getSize((int)
                        ((float) height / (float) numItemsOnScreen));

        int itemMeasureSpec =
                MeasureSpec.makeMeasureSpec(maxmeasure, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            if (orientation == HORIZONTAL) {
                getChildAt(i).measure(itemMeasureSpec, heightMeasureSpec);
            } else {
                getChildAt(i).measure(widthMeasureSpec, itemMeasureSpec);
            }
        }

        // On the first measure only, the content jumps to the current screen's offset; one screen
        // spans the full view length, so screen 2 at width 900 scrolls to x 1800.
        if (mFirstLayout) {
            if (orientation == HORIZONTAL) {
                scrollTo(mCurrentScreen * width, 0);
            } else {
                scrollTo(0, mCurrentScreen * height);
            }
            mFirstLayout = false;
        }

    }

    /**
     * Lays out visible children in a row (or column) starting at 0, each taking its measured
     * length; GONE children take no space. childLeft serves as the top edge in vertical mode.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childmeasure = 0;
                if (orientation == HORIZONTAL) {
                    childmeasure = child.getMeasuredWidth();
                } else {
                    childmeasure = child.getMeasuredHeight();
                }
                if (orientation == HORIZONTAL) {
                    child.layout(childLeft, 0, childLeft + childmeasure, child.getMeasuredHeight());
                } else {
                    child.layout(0, childLeft, child.getMeasuredWidth(), childLeft + childmeasure);
                }
                childLeft += childmeasure;
            }
        }
    }

    /**
     * Consumes every gesture inside the view while an adapter with items is set. A drag becomes a
     * scroll once it exceeds the touch slop, and an up without scrolling counts as a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() <= 0) {
            return false;
        }

        final Rect frame = mFrame;
        frame.set(0, 0, getWidth(), getHeight());

        // Once scrolling, moves outside the bounds are still tracked, so a drag that leaves the
        // view is followed and ends in a snap.
        if (!(mTouchState == TOUCH_STATE_SCROLLING || frame.contains((int) ev.getX(), (int) ev
                .getY()))) {
            return false;
        }

        // The tracker is obtained lazily here and recycled in actionUp, so each gesture starts
        // with fresh velocity data.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

        final int action = ev.getAction();
        // Only the coordinate on the scroll axis matters for dragging, so the horizontal names
        // below also serve the vertical case.
        final float x = orientation == HORIZONTAL ? ev.getX() : ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.setTouch(ev);
                actionDown(x);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the last recorded position. mLastMotion is updated only while
                // scrolling, so before the slop is crossed this measures from the down point.
                final int deltaX = (int) Math.abs(x - mLastMotion);
                final boolean xMoved = deltaX > mTouchSlop;

                if (xMoved) {
                    mTouchState = TOUCH_STATE_SCROLLING;

                }

                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    actionMoved(x, xMoved);
                }

                break;
            case MotionEvent.ACTION_UP:

                // A completed drag snaps to a screen and clears highlights; an up with no drag
                // delivers a click on the item under the finger.
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    actionUp();
                    this.toggleAllUnSelected();
                } else if (mTouchState == TOUCH_STATE_REST) {
                    performClick(ev);
                }
                mTouchState = TOUCH_STATE_REST;

                break;
            case MotionEvent.ACTION_CANCEL:
                actionUp();
                this.toggleAllUnSelected();

                mTouchState = TOUCH_STATE_REST;
                break;
        }

        return true;
    }

    /**
     * Clears all highlights and then marks, clicks and reports the item under the touch point. The
     * listener receives the child's index across all screens.
     */
    private void performClick(MotionEvent evt) {
        this.toggleAllUnSelected();
        int childindex = getContainingChildIndex((int) evt.getX(), (int) evt.getY());
        if (childindex != INVALID_INDEX) {
            // getContainingChildIndex tests hit rects, which lie in unscrolled layout coordinates,
            // against view-relative touch points, so it yields a position within the visible
            // screen. getAbsoluteViewIndex then adds the screen offset.
            View selectedview = getChildAt(getAbsoluteViewIndex(childindex));
            selectedview.performClick();
            selectedview.setPressed(true);
            selectedview.setSelected(true);

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClicked(selectedview, getAbsoluteViewIndex(childindex));
            }
        }
    }

    /**
     * Highlights the item under the finger on touch down, using the same index mapping as
     * performClick but without clicking.
     */
    private void setTouch(MotionEvent evt) {
        this.toggleAllUnSelected();
        int childindex = getContainingChildIndex((int) evt.getX(), (int) evt.getY());
        if (childindex != INVALID_INDEX) {
            View selectedview = getChildAt(getAbsoluteViewIndex(childindex));
            selectedview.setPressed(true);
            selectedview.setSelected(true);
        }
    }

    public void toggleAllUnSelected() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setPressed(false);
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * Converts a position on the visible screen to a child index: with 3 items per screen,
     * position 1 on screen 2 becomes 7. Returns -1 when the result is past the last child.
     */
    private int getAbsoluteViewIndex(int childindex) {
        int returni = childindex + (numItemsOnScreen * getCurrentScreen());
        if (returni >= getChildCount()) {
            returni = -1;
        }
        return returni;

    }

    /**
     * Returns the first child whose hit rect contains the point, or -1 if none does. The rect is
     * in layout coordinates, so only children at positions 0 to numItemsOnScreen-1 cover the
     * view's own area.
     */
    private int getContainingChildIndex(int x, int y) {
        Rect mRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(mRect);
            if (mRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops any running snap so that the finger takes over from the current scroll offset.
     */
    private void actionDown(float x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        mLastMotion = x;
        mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;

    }

    /**
     * Scrolls by the finger's movement, clamped so the content never scrolls before 0 or past the
     * end of the last child. Boundary callbacks are reported as the position changes.
     */
    private void actionMoved(float x, boolean xMoved) {
        // Positive when the finger moves toward smaller coordinates, which advances the content.
        final int deltaX = (int) (mLastMotion - x);

        mLastMotion = x;
        final int currscroll = orientation == HORIZONTAL ? getScrollX() : getScrollY();
        // Moving back: the scroll is limited to the current offset, so with currscroll 20 and
        // deltaX -50 it scrolls by -20 and lands exactly on 0.
        if (deltaX < 0) {
            if (currscroll > 0) {
                if (orientation == HORIZONTAL) {
                    scrollBy(Math.max(-currscroll, deltaX), 0);
                } else {
                    scrollBy(0, Math.max(-currscroll, deltaX));
                }
                if (mOnTouchedListener != null) {

                    if (currentScrollerstate != SCROLLERSTATES.MOVE) {
                        mOnTouchedListener.onValidMove();
                        currentScrollerstate = SCROLLERSTATES.MOVE;
                    }

                }
            } else {
                if (mOnTouchedListener != null) {
                    if (currentScrollerstate != SCROLLERSTATES.START) {
                        mOnTouchedListener.onStartReached();
                        currentScrollerstate = SCROLLERSTATES.START;
                    }

                }
            }
        } else if (deltaX > 0) {

            // the last child bounds the remaining scroll range
            View lastview = getChildAt(getChildCount() - 1);
            if (lastview != null) {
                // Remaining forward range: with 9 children of 300 px (last right edge 2700), a
                // width of 900 and currscroll 1700, 100 px remain, so a deltaX of 150 scrolls only
                // 100.
                int availableToScroll =
                        (orientation == HORIZONTAL ? (lastview.getRight() - currscroll - getWidth())
                                : (lastview.getBottom() - currscroll - getHeight()));

                if (availableToScroll > 0) {
                    if (orientation == HORIZONTAL) {
                        scrollBy(Math.min(availableToScroll, deltaX), 0);
                    } else {
                        scrollBy(0, Math.min(availableToScroll, deltaX));
                    }
                    if (mOnTouchedListener != null) {
                        if (currentScrollerstate != SCROLLERSTATES.MOVE) {
                            mOnTouchedListener.onValidMove();
                            currentScrollerstate = SCROLLERSTATES.MOVE;
                        }
                    }
                } else {
                    if (mOnTouchedListener != null) {

                        if (currentScrollerstate != SCROLLERSTATES.END) {
                            mOnTouchedListener.onEndReached();
                            currentScrollerstate = SCROLLERSTATES.END;
                        }
                    }
                }
            }

        }

    }

    /**
     * Decides the final screen from release velocity (pixels per second, since the tracker uses
     * units of 1000) and then releases the tracker.
     */
    private void actionUp() {
        final VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

        int velocityX =
                orientation == HORIZONTAL ? (int) velocityTracker.getXVelocity() : (int)
                        velocityTracker.getYVelocity();

        // A positive velocity means the finger moved toward larger coordinates, which reveals
        // earlier content, so it goes back one screen. getChildCount() / numItemsOnScreen - 1 is
        // the last screen index.
        if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
            // Fling hard enough to move to the previous screen
            snapToScreen(mCurrentScreen - 1);
        } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < (getChildCount() / numItemsOnScreen) - 1) {
            // Fling hard enough to move to the next screen
            snapToScreen(mCurrentScreen + 1);
        } else {
            snapToDestination();
        }

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Picks the screen whose start is nearest the current offset, by rounding offset / screen
     * length.
     */
    private void snapToDestination() {
        final int screenWidth = orientation == HORIZONTAL ? getWidth() : getHeight();
        // Adding half a screen rounds to the nearest screen: with a width of 300, offset 450 gives
        // (450+150)/300 = 2, and offset 440 gives 1.
        final int whichScreen =
                orientation == HORIZONTAL ? (getScrollX() + (screenWidth / 2)) / screenWidth
                        : (getScrollY() + (screenWidth / 2)) / screenWidth;

        snapToScreen(whichScreen);
    }

    /**
     * Starts an animated scroll to the start of the given screen, clamped to the valid range, and
     * reports a boundary if that screen is the first or last. It does nothing while a previous
     * animation is still running.
     */
    private void snapToScreen(int whichScreen) {
        if (!mScroller.isFinished()) return;

        // Placeholder padding makes the child count a multiple of numItemsOnScreen, so with 7
        // items and 3 per screen there are 9 children and valid screens are 0 to 2.
        whichScreen = Math.max(0, Math.min(whichScreen, (getChildCount() / numItemsOnScreen) - 1));

        if (whichScreen == 0) {
            if (mOnTouchedListener != null) {

                if (currentScrollerstate != SCROLLERSTATES.START) {
                    mOnTouchedListener.onStartReached();
                    currentScrollerstate = SCROLLERSTATES.START;

                }
            }

        }
        // Independent of the check above, so with a single screen both START and END may be
        // reported and the state ends as END.
        if (whichScreen == (getChildCount() / numItemsOnScreen) - 1) {
            if (mOnTouchedListener != null) {

                if (currentScrollerstate != SCROLLERSTATES.END) {
                    mOnTouchedListener.onEndReached();
                    currentScrollerstate = SCROLLERSTATES.END;
                }
            }

        }

        mNextScreen = whichScreen;
        if (orientation == HORIZONTAL) {

            final int newX = whichScreen * getWidth();
            final int delta = newX - getScrollX();
            // The duration is 2 ms per pixel of travel: a 300 px snap runs for 600 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        } else {
            final int newY = whichScreen * getHeight();
            final int delta = newY - getScrollY();
            mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
        }
        invalidate();
    }

    /**
     * Called during drawing. While the Scroller runs, it applies the next position and requests
     * another frame. After the animation ends, a pending target becomes the current screen once.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {

            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {

            // Clamped again because the child count may have changed between starting and
            // finishing the snap.
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, (getChildCount() / numItemsOnScreen) - 1));

            if (mOnScreenSwitchListener != null) {
                mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen); // switch to new screen
            }

            checkForLaterLoading();

            // Clearing the target here stops the branch above from repeating on later draw passes.
            mNextScreen = INVALID_SCREEN;
        }
    }

    /**
     * Fills each real item on the current screen with adapter.laterfillView at most once, marking
     * it with a view tag; placeholders are skipped. On screen 2 with 3 per screen, children 6 to 8
     * are checked.
     */
    private void checkForLaterLoading() {
            if (adapter != null) {
                int startitem = mCurrentScreen * numItemsOnScreen;
                int enditem = (mCurrentScreen * numItemsOnScreen) + numItemsOnScreen;
                for (int i = startitem; i < enditem; i++) {
                    if (i >= getChildCount()) {
                        break;
                    }
                    View v = getChildAt(i);
                    if (v.getTag(R.string.filled_tag) == null && !(v instanceof PlaceHolderView)) {
                        adapter.laterfillView(v, i);
                        v.setTag(R.string.filled_tag, "true");
                    }
                }

            }
    }

    /**
     * Returns the index of the currently displayed screen.
     * 
     * @return The index of the currently displayed screen.
     */
    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Sets the current screen.
     * 
     * @param currentScreen The new screen.
     */
    public void setCurrentScreen(int currentScreen) {
        // With no children the upper bound is -1, and the max with 0 still yields screen 0. This
        // jumps without animation and sets no pending target, so computeScroll neither notifies
        // the listener nor late-fills for this change.
        mCurrentScreen = Math.max(0, Math.min(currentScreen, (getChildCount() / numItemsOnScreen) - 1));
        if (orientation == HORIZONTAL) {
            scrollTo(mCurrentScreen * getWidth(), 0);
        } else {
            scrollTo(0, mCurrentScreen * getHeight());
        }
        invalidate();
    }

    /**
     * Sets the {@link LaolaHorizontalItemScroller.OnScreenSwitchListener}.
     * 
     * @param onScreenSwitchListener The listener for switch events.
     */
    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        mOnScreenSwitchListener = onScreenSwitchListener;
    }

    /**
     * Listener for the event that the scroller switches to a new screen.
     */
    public static interface OnScreenSwitchListener {
        /**
         * Notifies listeners about the new screen. Runs after the animation completed.
         * 
         * @param screen The new screen index.
         */
        void onScreenSwitched(int screen);
    }

    /**
     * Check if the scroller is in scrolling mode or not
     * 
     * @return true while a touch scroll is in progress
     */
    public boolean isScrolling() {
        return mTouchState == TOUCH_STATE_SCROLLING;
    }

    public void setmOnItemClickListener(OnItemClickListener inMOnItemClickListener) {
        this.mOnItemClickListener = inMOnItemClickListener;
    }

    public LaolaHorizontalItemScrollAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replacing the adapter discards all existing child views and returns to screen 0 before
     * rebuilding from the new adapter; passing null leaves the scroller empty.
     */
    public void setAdapter(LaolaHorizontalItemScrollAdapter adapter) {
        this.adapter = adapter;
        this.removeAllViewsInLayout();
        setCurrentScreen(0);
        resetLayout();
    }

    /**
     * Rebuilds all children from the adapter. Its items-per-screen value replaces numItemsOnScreen
     * here, so it governs every later size and screen calculation.
     */
    private void resetLayout() {
        if(adapter == null) {
            return;
        }
        LayoutInflater inf = LayoutInflater.from(getContext());

        // fill all the views

        numItemsOnScreen = adapter.getNumFramesOnScreen();

        // Views are collected first and added afterwards so the placeholder padding can be
        // appended before any view joins the layout.
        ArrayList<View> filledViews = new ArrayList<View>();

        // Every item is inflated and quick-filled up front, so the cost grows with
        // adapter.getCount(), not with what is visible.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = inf.inflate(adapter.getItemLayoutId(), null);
            adapter.rapidfillView(v, i);
            filledViews.add(v); // save filled views
        }

        // pad the last screen with placeholders

        if (adapter.getCount() % adapter.getNumFramesOnScreen() != 0) {
            // Example: 7 items with 3 per screen leaves a remainder of 1, so 2 placeholders are
            // added and the last screen is full.
            int toadd = (adapter.getNumFramesOnScreen() - (adapter.getCount() % adapter.getNumFramesOnScreen()));
            for (int i = 0; i < toadd; i++) {
                filledViews.add(new PlaceHolderView(this.getContext())); // add placeholder view
            }

        }

        // add to layout

        int counter = 0;
        for (View v : filledViews) {
            // Views are added without triggering a layout pass each time; the single requestLayout
            // below covers them all.
            this.addViewInLayout(v, counter, v.getLayoutParams(), true);
            counter++;
        }

        this.requestLayout();

        // Position 0 is skipped because setAdapter already shows screen 0. Other positions map to
        // the screen that contains them: position 7 with 3 per screen gives screen 2.
        if (adapter.getInitialPosition() != 0 && adapter.getInitialPosition() <= adapter.getCount()) {
            int screen =
                    this.getAdapter().getInitialPosition() / this.getAdapter().getNumFramesOnScreen();
            Log.d("LaolaHorizontalItemScroller.java", "resetLayout: setcurrentscreen " + screen);
            setCurrentScreen(screen);
        }

        // setCurrentScreen does not trigger late filling, so the screen shown initially is filled
        // by this delayed call instead.
        this.postDelayed(new Runnable() {
            public void run() {
                checkForLaterLoading();
            }
        }, 500);
    }

    public interface OnItemClickListener {
        public void onItemClicked(View v, int absoluteviewindex);
    }

    /**
     * Supplies the item layout, the count and the number per screen. rapidfillView runs for every
     * item when the scroller is rebuilt; laterfillView runs for an item only once its screen
     * becomes current.
     */
    public interface LaolaHorizontalItemScrollAdapter {
        public int getItemLayoutId();

        public int getNumFramesOnScreen();

        public int getCount();

        public void rapidfillView(View view, int position);

        public void laterfillView(View view, int position);
        
        public int getInitialPosition();
    }

    /**
     * Receives changes in drag and snap position: reaching the start, reaching the end, or moving
     * between them. Each is reported once per change of state.
     */
    public interface OnTouchedBoundsListener {
        public void onStartReached();

        public void onEndReached();

        public void onValidMove();

    }

    /**
     * Blank filler for the last screen so that every screen holds exactly numItemsOnScreen
     * children. It is never passed to laterfillView.
     */
    private class PlaceHolderView extends View {

        public PlaceHolderView(Context inContext) {
            super(inContext);
        }

    }

    /**
     * Position states that limit boundary callbacks to one per change.
     */
    private enum SCROLLERSTATES {
        START,
        MOVE,
        END
    }
}
