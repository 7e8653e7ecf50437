/*
 * Lays out adapter-supplied item views as a paged grid of numItemsOnScreen_x by numItemsOnScreen_y
 * cells per page, with pages side by side or stacked, and moves between pages by drag, fling or
 * the move methods. setAdapter and resetLayout inflate every item, pad the last page with
 * placeholders and pick the starting page; onMeasure sizes each cell as an exact share of the view
 * and onLayout places them. Touches feed a VelocityTracker and drags scroll directly; on release
 * snapToScreen starts a Scroller animation that computeScroll advances. When it finishes,
 * computeScroll commits mCurrentScreen, notifies the listener and lazily fills that page.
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

@SuppressWarnings("CanBeFinal")
public class LaolaGridItemScroller extends ViewGroup {

	public int		getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * In the rest state no drag has passed the touch slop yet, so a release counts as a click;
	 * scrolling means the finger moved past the slop.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Serves both as the VelocityTracker unit of 1000 ms, so velocities are in pixels per second,
	 * and as the minimum fling speed for changing pages.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_INDEX = -1;
	private static final int INVALID_SCREEN = -1;
	/**
	 * These match the values the android:orientation attribute uses for horizontal and vertical,
	 * so init can store the attribute directly.
	 */
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	/**
	 * Both constructors end in init, which creates the Scroller and reads the touch slop and fling
	 * limit that touch handling needs.
	 */
	public LaolaGridItemScroller(Context context) {
		super(context);
		orientation = HORIZONTAL;
		init(null);
	}

	public LaolaGridItemScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public interface OnScreenSwitchListener {

		void onScreenSwitched(int screen);
	}

	/**
	 * Called from the drag, snap and setCurrentScreen code, each callback only when
	 * currentScrollerstate moves into the matching state, so repeated drags at an edge report
	 * once.
	 */
	public interface OnTouchedBoundsListener {

		void onEndReached();
		void onStartReached();
		void onValidMove();
	}

	/**
	 * INVALID is set by moveForward and moveBackward so that the next START, MOVE or END check
	 * differs and fires its callback again.
	 */
	private enum SCROLLERSTATES {
		START,
		MOVE,
		END,
		INVALID
	}

	private int mCurrentScreen;
	/**
	 * Target page of a running snap; computeScroll copies it into mCurrentScreen when the Scroller
	 * finishes and then resets it, so the commit happens once per snap.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Last touch coordinate along the scrolling axis (Y when vertical), used to compute each
	 * move's delta.
	 */
	private float mLastMotion;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Cleared after the first onMeasure has scrolled to the current page's offset.
	 */
	private boolean mFirstLayout = true;
	private OnTouchedBoundsListener mOnTouchedListener = null;

	// Belongs to LaolaGridItemScroller and is for Grids.
	private		int		numItemsOnScreen_y = 2;
	/**
	 * Default 3 by 2 grid until resetLayout replaces both with the adapter's counts; cell sizes
	 * and every page-count calculation divide by these.
	 */
	private		int		numItemsOnScreen_x = 3;
	private		LaolaGridItemScrollAdapter	adapter = null;
	/**
	 * Cells per page and number of pages, set only by resetLayout; 14 items in a 3 by 2 grid give
	 * 6 and ceil(14 / 6) = 3, and onLayout iterates over exactly these.
	 */
	private		int		_viewsPerScreen;
	private		int		_screens;
	private		int		orientation = HORIZONTAL;
	private		SCROLLERSTATES	currentScrollerstate = SCROLLERSTATES.START;

	private int mTouchSlop;
	private int mMaximumVelocity;

	// echte Pixelbreite einer Ansicht
	private int childwidth = 0;

	// echte Pixelhöhe einer Ansicht
	private int childheight = 0;

	private void init(AttributeSet attrs) {

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					new  int[]{
						android.R.attr.orientation //ATTR_ORIENTATION
					});

			// Falls back to horizontal when the attribute is absent.
			orientation = a.getInt(0, LaolaGridItemScroller.HORIZONTAL);
			Log.d("LaolaHorizontalItemScroller.java", "init: " + orientation);

			if (a != null) {
				a.recycle();
			}
		}

		mScroller = new Scroller(getContext());

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnTouchedBoundsListener(OnTouchedBoundsListener list) {
		mOnTouchedListener = list;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int childcount = getChildCount();

		int measure_x = 0;
		int measure_y = 0;

		if(orientation == HORIZONTAL) {
			// Each cell gets an exact, truncated share of the given size: 720 by 500 px with 3 by
			// 2 cells gives 240 by 250 px per child. Both orientations use the same split.
			childwidth = (int)((float) width / numItemsOnScreen_x);
			childheight = (int)((float) height / numItemsOnScreen_y);

			measure_x = MeasureSpec.getSize(childwidth);
			measure_y = MeasureSpec.getSize(childheight);

		} else {
			childwidth = (int)((float) width / numItemsOnScreen_x);
			childheight = (int)((float) height / numItemsOnScreen_y);

			measure_x = MeasureSpec.getSize(childwidth);
			measure_y = MeasureSpec.getSize(childheight);
		}

		int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measure_x, MeasureSpec.EXACTLY);
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measure_y, MeasureSpec.EXACTLY);

		// Every child, placeholders included, gets the same exact size, which onLayout's cell
		// stepping relies on.
		for (int j = 0; j < childcount; j++) {
			View child = getChildAt(j);
			child.measure(newWidthMeasureSpec, newHeightMeasureSpec);
		}

		// Only on the first pass, jump to the current page at one full width (or height) per page,
		// so the initial position matches mCurrentScreen.
		if (mFirstLayout) {
			if (orientation == HORIZONTAL)
				scrollTo(mCurrentScreen * width, 0);
			else
				scrollTo(0, mCurrentScreen * height);
			mFirstLayout = false;
		}

		// the size is a multiple of one child's measured size

		if (orientation == HORIZONTAL) {
			// Height follows the cells rather than the given spec: 2 rows of 250 px measure 500 px
			// high. With no child yet (no adapter or no items) the given size is kept.
			setMeasuredDimension(width, childcount > 0
					? getChildAt(0).getMeasuredHeight() * numItemsOnScreen_y : height);
		} else {
			// Vertical mirror: the width becomes the cell width times the columns and the height
			// stays as given.
			setMeasuredDimension(childcount > 0
					? getChildAt(0).getMeasuredWidth() * numItemsOnScreen_x : width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Nothing to place before an adapter has added views; otherwise every page is assumed
		// full, which resetLayout ensures with placeholders.
		if (getChildCount() <= 0) {
			return;
		}

		Log.d("LaolaGridItemScroller.java", "onLayout: numscreens=" + _screens);

		// Page i starts at childwidth * numItemsOnScreen_x * i (or the height equivalent), so
		// scrolling by one view width moves about one page.
		for (int i = 0; i < _screens; i++) {

			int screen_offset_x = 0;
			int screen_offset_y = 0;

			int child_start_x = 0;
			int child_start_y = 0;

			if (orientation == HORIZONTAL) {
				screen_offset_x = childwidth * i * numItemsOnScreen_x;
				child_start_x = screen_offset_x;

				screen_offset_y = 0;
				child_start_y = 0;

			} else {
				screen_offset_x = 0;
				child_start_x = 0;

				screen_offset_y = childheight * i * numItemsOnScreen_y;
				child_start_y = screen_offset_y;
			}

			for (int j = 0; j < _viewsPerScreen; j++) {

				// Children are stored page after page, so page i owns indices from _viewsPerScreen
				// * i up to the next page's start.
				final View child = getChildAt((_viewsPerScreen * i) + j);

				// A GONE child is skipped without advancing the position, so the next child takes
				// its cell.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				if(orientation == HORIZONTAL) {

					int childmeasure_x = child.getMeasuredWidth();
					int childmeasure_y = child.getMeasuredHeight();

					// Row-major fill: with 3 columns, j = 1 and 2 move right by one cell, and j =
					// 3 returns to the page's left edge one row lower.
					if(j!=0 && (j % numItemsOnScreen_x == 0) ) {
						child_start_x = screen_offset_x;

						child_start_y += childmeasure_y;
					} else {
						if(j!=0) child_start_x += childmeasure_x;
					}

					Log.d("LaolaGridItemScroller.java", "onLayout: layout child: " + j + " startx="
					+ child_start_x + " starty=" + child_start_y);
					child.layout(child_start_x, child_start_y, child_start_x + childmeasure_x,
							child_start_y + childmeasure_y);
				} else {

					int childmeasure_x = child.getMeasuredWidth();
					int childmeasure_y = child.getMeasuredHeight();

					// Column-major fill when vertical: with 2 rows, j = 1 moves down one cell and
					// j = 2 returns to the page top one column to the right.
					if(j!=0 && (j % numItemsOnScreen_y == 0) ) {
						child_start_y = screen_offset_y;

						child_start_x += childmeasure_x;
					} else {
						if(j!=0) child_start_y += childmeasure_y;
					}

					Log.d("LaolaGridItemScroller.java", "onLayout: layout child: " + j + " startx="
					+ child_start_x + " starty=" + child_start_y);
					child.layout(child_start_x, child_start_y, child_start_x + childmeasure_x,
							child_start_y + childmeasure_y);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean consumed = true;

		// Without an adapter or items the event is not consumed, so touches go back to the parent.
		if ((adapter == null) || (adapter.getCount() <= 0)) {
			consumed = false;
		} else {

			// Obtained lazily on the first event of a gesture and recycled in actionUp, so each
			// gesture starts with fresh velocity data.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			mVelocityTracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);

			final int action = ev.getAction();
			final float x;

			// From here on only the scrolling axis matters; x holds Y when vertical.
			if (orientation == HORIZONTAL) {
				x = ev.getX();
			} else {
				x = ev.getY();
			}

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					setTouch(ev);
					actionDown(x);
					break;
				case MotionEvent.ACTION_MOVE:
					// Once a move exceeds the touch slop, the gesture stays a drag until release,
					// and every later move scrolls, even a small one.
					final int xDiff = (int) Math.abs(x - mLastMotion);
					boolean xMoved = xDiff > mTouchSlop;
					if (xMoved) {
						mTouchState = TOUCH_STATE_SCROLLING;
					}

					if (mTouchState == TOUCH_STATE_SCROLLING) {
						actionMoved(x, xMoved);
					}
					break;
				case MotionEvent.ACTION_UP:
					// A release without a drag counts as a tap on the touched cell; after a drag
					// the page snaps and highlights are cleared.
					if (mTouchState == TOUCH_STATE_SCROLLING) {
						actionUp();
						toggleAllUnSelected();
					} else if (mTouchState == TOUCH_STATE_REST) {
						performClick(ev);
					}
					mTouchState = TOUCH_STATE_REST;
					break;
				// Cancel snaps like a release but never clicks.
				case MotionEvent.ACTION_CANCEL:
					actionUp();
					toggleAllUnSelected();
					mTouchState = TOUCH_STATE_REST;
					break;
			}
		}
		return consumed;
	}

	/**
	 * performs the click and fires the onClick event.
	 *
	 * @param event
	 */
	private void performClick(MotionEvent event) {
		toggleAllUnSelected();
		// The cell under the touch is found by hit rect, offset to the current page by
		// getAbsoluteViewIndex, then clicked, highlighted and reported with its absolute child
		// index.
		int index = getContainingChildIndex((int) event.getX(), (int) event.getY());
		if (index != INVALID_INDEX) {
			View itemview = getChildAt(getAbsoluteViewIndex(index));
			itemview.performClick();
			itemview.setPressed(true);
			itemview.setSelected(true);

			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClicked(itemview, getAbsoluteViewIndex(index));
			}
		}
	}

	/**
	 * sets the view that gets touched to selected or pressed respectively.
	 *
	 * @param event
	 */
	private void setTouch(MotionEvent event) {
		// Clears every highlight first so only the cell under the finger shows as pressed.
		toggleAllUnSelected();
		int index = getContainingChildIndex((int) event.getX(), (int) event.getY());
		if (index != INVALID_INDEX) {
			View v = getChildAt(getAbsoluteViewIndex(index));
			v.setPressed(true);
			v.setSelected(true);
		}
	}

	/**
	 * goes through all views makes sure that no item is selected or longer in
	 * pressed state.
	 */
	public void toggleAllUnSelected() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setPressed(false);
			getChildAt(i).setSelected(false);
		}
	}

	/**
	 * get the current child from currently selected view point, starting at 0
	 * e.g. 1, 2, 3, 4, 5
	 * <p/>
	 * Is based on the fact, the view will fill the entire available space from
	 * the parent view.
	 */
	private int getAbsoluteViewIndex(int clickedIndex) {

		// Hit index 4 on page 2 with 3 by 2 cells gives 4 + 6 * 2 = 16; a result at or past the
		// child count yields INVALID_INDEX.
		int index = clickedIndex + (numItemsOnScreen_x * numItemsOnScreen_y * getCurrentScreen());
		if (index >= getChildCount()) {
			index = INVALID_INDEX;
		}

		return index;
	}

	/**
	 * get the index of the child view whose hit rect contains the given
	 * coordinates.
	 *
	 * @param x
	 * @param y
	 * @return the child index, or -1 if no child contains the point
	 */
	private int getContainingChildIndex(int x, int y) {

		// Returns the first child, in index order, whose hit rect contains the point.
		final Rect mRect = new Rect();

		for (int i = 0; i < getChildCount(); i++) {

			getChildAt(i).getHitRect(mRect);

			if (mRect.contains(x, y)) {
				return i;
			}

		}
		return -1;
	}

	private void actionDown(final float x) {
		// Touching during a snap animation stops it where it is, so the page can be grabbed
		// mid-flight.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mLastMotion = x;
		mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
	}

	private void actionMoved(final float x, boolean xMoved) {
		// A positive delta means the finger moved toward smaller coordinates, which scrolls
		// forward; a negative delta scrolls back.
		final int deltaX = (int) (mLastMotion - x);
		mLastMotion = x;
		int myscrollx = 0;
		if (orientation == HORIZONTAL) {
			myscrollx = getScrollX();
		} else {
			myscrollx = getScrollY();
		}
		if (deltaX < 0) {
			// Backward scrolling is clamped at offset 0: at scroll 30, a delta of -50 scrolls only
			// -30.
			if (myscrollx > 0) {
				if (orientation == HORIZONTAL) {
					scrollBy(Math.max(-myscrollx, deltaX), 0);
				} else {
					scrollBy(0, Math.max(-myscrollx, deltaX));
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
			int availableToScroll;
			// The last child, a placeholder when the item count doesn't fill the last page, marks
			// the far edge of the content.
			View viewchild = getChildAt(getChildCount() - 1);
			if(viewchild != null) {
				if(orientation == HORIZONTAL) {
					// With the last child's right edge at 2160, scroll at 1400 and width 720, 40
					// px remain, so a delta of 100 scrolls only 40.
					availableToScroll = viewchild.getRight() - myscrollx - getWidth();
				} else {
					availableToScroll = viewchild.getBottom() - myscrollx - getHeight();
				}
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

	private void actionUp() {
		final VelocityTracker velocityTracker = mVelocityTracker;
		velocityTracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);

		int velocityX = 0;
		if (orientation == HORIZONTAL) {
			velocityX = (int) velocityTracker.getXVelocity();
		} else {
			velocityX = (int) velocityTracker.getYVelocity();
		}

		// A forward fling needs a velocity below -1000 px/s and a page after the current one. The
		// last page index is the child count divided by cells per page minus one, so 18 children
		// in 3 by 2 give page 2.
		final boolean flingRight;
		if(orientation == HORIZONTAL) {
			flingRight = velocityX < -SNAP_VELOCITY
					&& mCurrentScreen < getChildCount() / numItemsOnScreen_y / numItemsOnScreen_x
					- 1;

		} else {
			flingRight = velocityX < -SNAP_VELOCITY
					&& mCurrentScreen < getChildCount() / numItemsOnScreen_x / numItemsOnScreen_y
					- 1;
		}

		// A fast fling toward larger coordinates goes back one page; slower releases settle on the
		// nearest page.
		if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
			snapToScreen(mCurrentScreen - 1);
		} else if (flingRight) {
			snapToScreen(mCurrentScreen + 1);
		} else {
			snapToDestination();
		}

		// Recycling ends this gesture's tracking; onTouchEvent obtains a new tracker on the next
		// event.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int screenWidth;
		if (orientation == HORIZONTAL) {
			screenWidth = getWidth();
		} else {
			screenWidth = getHeight();
		}

		int whichScreen;
		if (orientation == HORIZONTAL) {
			// Rounds to the nearest page: scroll 1000 with width 720 gives (1000 + 360) / 720 = 1.
			whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		} else {
			whichScreen = (getScrollY() + (screenWidth / 2)) / screenWidth;
		}

		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		// While an animation is running, a new snap request is dropped.
		if (!mScroller.isFinished())
			return;

		if(orientation == HORIZONTAL) {
			// Clamped to the existing pages, so out-of-range requests land on the first or last
			// page.
			whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() / numItemsOnScreen_y / numItemsOnScreen_x
					- 1));
		} else {
			whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() / numItemsOnScreen_x / numItemsOnScreen_y
					- 1));
		}


		if ((whichScreen == 0) && (mOnTouchedListener != null)) {
			if (currentScrollerstate != SCROLLERSTATES.START) {
				mOnTouchedListener.onStartReached();
				currentScrollerstate = SCROLLERSTATES.START;
			}
		}

		// Reaching the last page reports onEndReached, once per entry into END.
		boolean bo = false;
		if(orientation == HORIZONTAL) {
			bo = (whichScreen == getChildCount() / numItemsOnScreen_y / numItemsOnScreen_x
					- 1);
		} else {
			bo = (whichScreen == getChildCount() / numItemsOnScreen_x / numItemsOnScreen_y
					- 1);
		}

		if (bo && (mOnTouchedListener != null)) {
			if (currentScrollerstate != SCROLLERSTATES.END) {
				mOnTouchedListener.onEndReached();
				currentScrollerstate = SCROLLERSTATES.END;
			}
		}



		// Becomes mCurrentScreen in computeScroll only after the animation ends.
		mNextScreen = whichScreen;

		if(orientation == HORIZONTAL) {
			final int newX = whichScreen * getWidth();
			final int delta = newX - getScrollX();
			// The duration is twice the distance in milliseconds, so 720 px takes 1440 ms;
			// invalidate then drives computeScroll.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		} else {
			final int newY = whichScreen * getHeight();
			final int delta = newY - getScrollY();
			mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
		}

		invalidate();
	}

	@Override
	public void computeScroll() {

		// Each frame applies the Scroller position and requests another frame until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {

			// After the animation, the pending page is clamped, committed and announced, and its
			// item views are filled.
			if(orientation == HORIZONTAL) {
				mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount()
						/ numItemsOnScreen_y / numItemsOnScreen_x - 1));
			} else {
				mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount()
						/ numItemsOnScreen_x / numItemsOnScreen_y - 1));
			}

			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
			}
			checkForLaterLoading();
			mNextScreen = INVALID_SCREEN;
		}
	}

	/**
	 * Lets the adapter do the expensive fill only for the page now shown; without an adapter it
	 * does nothing.
	 */
	private void checkForLaterLoading() {
		if(adapter == null)
			return;

		// Lazy fill covers the page's _viewsPerScreen children, so screen 2 with 3x2 cells fills
		// children 12 to 17. The tag marks a view as filled so laterfillView runs once per view,
		// and placeholders are never filled.
		int startitem = mCurrentScreen * _viewsPerScreen;
		int enditem = startitem + _viewsPerScreen;

		// The child-count bound stops the loop if the page runs past the last child.
		for(int i = startitem ; i < enditem && i < getChildCount(); i++) {
			View v = getChildAt(i);
			if(v.getTag(R.string.filled_tag) == null && !(v instanceof PlaceHolderView)) {
				adapter.laterfillView(v, i);
				v.setTag(R.string.filled_tag, "true");
			}
		}
	}

	/**
	 * Jumps without animation: clamps to the existing pages, reports the bound callbacks and
	 * scrolls to the page times the width (or height). With no children the clamp gives 0.
	 */
	public void setCurrentScreen(int currentScreen) {

		if(orientation == HORIZONTAL) {
			mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount()
					/ numItemsOnScreen_y / numItemsOnScreen_x - 1));

			if ((mCurrentScreen == 0) && (mOnTouchedListener != null)) {
				if (currentScrollerstate != SCROLLERSTATES.START) {
					mOnTouchedListener.onStartReached();
					currentScrollerstate = SCROLLERSTATES.START;
				}
			}
			// _screens equals the clamp limit here because placeholders always fill the last page.
			if ((mCurrentScreen == _screens - 1) && (mOnTouchedListener != null)) {
				if (currentScrollerstate != SCROLLERSTATES.END) {
					mOnTouchedListener.onEndReached();
					currentScrollerstate = SCROLLERSTATES.END;
				}
			}

			scrollTo(mCurrentScreen * getWidth(), 0);
		} else {
			mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount()
					/ numItemsOnScreen_x / numItemsOnScreen_y - 1));
			scrollTo(0, mCurrentScreen * getHeight());

			if ((mCurrentScreen == 0) && (mOnTouchedListener != null)) {
				if (currentScrollerstate != SCROLLERSTATES.START) {
					mOnTouchedListener.onStartReached();
					currentScrollerstate = SCROLLERSTATES.START;
				}
			}

			if ((mCurrentScreen == _screens - 1) && (mOnTouchedListener != null)) {
				if (currentScrollerstate != SCROLLERSTATES.END) {
					mOnTouchedListener.onEndReached();
					currentScrollerstate = SCROLLERSTATES.END;
				}
			}

		}

		invalidate();
	}

	public void setOnScreenSwitchListener(
			OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private OnScreenSwitchListener 	mOnScreenSwitchListener;

	/**
	 * move forwards (left) in the viewchain
	 */
	public void moveForward() {
		// reset the state so the bound callbacks fire again
		currentScrollerstate = SCROLLERSTATES.INVALID;
		// snapToScreen clamps the target, so on the last page this snaps back in place; while an
		// animation runs the call does nothing.
		snapToScreen(Math.min(mCurrentScreen + 1, _screens));
	}

	/**
	 * move backwards (right) in the viewchain
	 */
	public void moveBackward() {
		// reset the state so the bound callbacks fire again
		currentScrollerstate = SCROLLERSTATES.INVALID;
		// On page 0 this snaps to page 0 again, which realigns a partly dragged view.
		snapToScreen(Math.max(mCurrentScreen - 1, 0));
	}

	/**
	 * True from the first move past the touch slop until release or cancel.
	 */
	public boolean isScrolling() {
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	private OnItemClickListener 	mOnItemClickListener;

	public interface OnItemClickListener {

		void onItemClicked(View v, int position);
	}

	/**
	 * Reported positions are absolute child indices, which include the page offset on pages after
	 * the first.
	 */
	public void setmOnItemClickListener(OnItemClickListener inMOnItemClickListener) {
		this.mOnItemClickListener = inMOnItemClickListener;
	}

	/**
	 * getCount and the frame counts drive the page math. rapidfillView runs for every item when
	 * views are built, and laterfillView runs once per item view when its page is first shown.
	 * getInitialPressedItem chooses the starting page and highlight.
	 */
	public interface LaolaGridItemScrollAdapter {

		int getCount();

		int getNumFramesOnScreenX();

		int getNumFramesOnScreenY();

		int getItemLayoutId();

		int getInitialPressedItem();

		void rapidfillView(View v, int position);

		void laterfillView(View v, int position);
	}

	public LaolaGridItemScrollAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Old children are dropped without an immediate layout request and the grid is rebuilt from
	 * the new adapter; a null adapter leaves the view empty.
	 */
	public void setAdapter(LaolaGridItemScrollAdapter newAdapter) {
		adapter = newAdapter;
		Log.d("LaolaGridItemScroller.java", "setAdapter: ");
		this.removeAllViewsInLayout();
		resetLayout();
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private		void	resetLayout() {
		if(adapter == null)
			return;

		int count = adapter.getCount();
		numItemsOnScreen_x = adapter.getNumFramesOnScreenX();
		numItemsOnScreen_y = adapter.getNumFramesOnScreenY();

		_viewsPerScreen = numItemsOnScreen_x * numItemsOnScreen_y;

		// Pages round up: 14 items at 6 cells per page give 3 pages.
		_screens = (int)Math.ceil((double)count / (double)_viewsPerScreen);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Every item view is inflated and quickly filled up front; laterfillView later completes
		// the pages that are shown.
		for(int i=0; i < adapter.getCount(); i++) {
			View	v = inflater.inflate(adapter.getItemLayoutId() ,null);
			adapter.rapidfillView( v,  i);
			Log.d("LaolaGridItemScroller.java", "resetLayout: View add: " + i);
			this.addView(v);
		}

		// fill the last screen up with placeholders
		if(adapter.getCount() % (adapter.getNumFramesOnScreenX() * adapter.getNumFramesOnScreenY()) != 0) {
			// 14 items with 6 per page need 6 - 14 % 6 = 4 placeholders, giving 18 children.
			int toadd = (adapter.getNumFramesOnScreenX() * adapter.getNumFramesOnScreenY()) - adapter.getCount() %
					(adapter.getNumFramesOnScreenX() * adapter.getNumFramesOnScreenY());

			for(int i=0; i < toadd; i++) {
				Log.d("LaolaGridItemScroller.java", "resetLayout: add placeholder view: " + i);
				this.addView(new PlaceHolderView(getContext()));
			}
		}

		// Only an initial item inside the range moves to its page and is marked pressed; a
		// negative value keeps the current page, clamped to the pages the new adapter has.
		if(adapter.getInitialPressedItem() < 0 || adapter.getInitialPressedItem()
				> adapter.getCount()) {
			this.setCurrentScreen(mCurrentScreen);
		} else {
			// The starting page is the item index divided by cells per page, so item 13 with 6 per
			// page gives page 2.
			int screen = getAdapter().getInitialPressedItem() / (getAdapter().getNumFramesOnScreenX()
					* adapter.getNumFramesOnScreenY());
			Log.d("LaolaGridItemScroller.java", "resetLayout: setcurrentscreen " + screen);
			this.setCurrentScreen(screen);

			toggleAllUnSelected();
			View v = getChildAt(adapter.getInitialPressedItem());
			if(v != null) {
				v.setPressed(true);
				v.setSelected(true);
			}
		}

		checkForLaterLoading();
	}

	/**
	 * An empty view used only to pad the last page; checkForLaterLoading never fills it.
	 */
	private		class		PlaceHolderView		extends		View
	{
		public PlaceHolderView(Context inContext) {
			super(inContext);
		}
	}
}
