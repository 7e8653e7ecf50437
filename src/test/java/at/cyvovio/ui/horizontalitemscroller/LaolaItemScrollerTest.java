/*
 * Lays out LaolaHorizontalItemScroller and LaolaGridItemScroller at 320 × 200 with small adapters
 * and checks how they page. The tests count the child views, check where they are placed and which
 * screen a move reports, and record which positions reach laterfillView after the main looper is
 * idled.
 */
package at.cyvovio.ui.horizontalitemscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaItemScrollerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Collects positions from every adapter's laterfillView in call order.
	 */
	private final List<Integer> filledLater = new ArrayList<>();

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 200);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Builds a grid adapter with count items, x by y frames per screen and an initial pressed
	 * item, using a stock one-line layout.
	 */
	private LaolaGridItemScroller.LaolaGridItemScrollAdapter gridAdapter(int count, int x, int y, int initial) {
		return new LaolaGridItemScroller.LaolaGridItemScrollAdapter() {
			public int getCount() { return count; }
			public int getNumFramesOnScreenX() { return x; }
			public int getNumFramesOnScreenY() { return y; }
			public int getItemLayoutId() { return android.R.layout.simple_list_item_1; }
			public int getInitialPressedItem() { return initial; }
			public void rapidfillView(View v, int position) { }
			public void laterfillView(View v, int position) { filledLater.add(position); }
		};
	}

	@Test
	public void horizontalScrollerPadsTheLastScreenAndFillsTheVisibleItemsLater() {
		LaolaHorizontalItemScroller scroller = new LaolaHorizontalItemScroller(activity);
		activity.setContentView(scroller);
		scroller.setAdapter(new LaolaHorizontalItemScroller.LaolaHorizontalItemScrollAdapter() {
			public int getItemLayoutId() { return android.R.layout.simple_list_item_1; }
			public int getNumFramesOnScreen() { return 2; }
			public int getCount() { return 5; }
			public void rapidfillView(View view, int position) { ((TextView) view).setText("item " + position); }
			public void laterfillView(View view, int position) { filledLater.add(position); }
			public int getInitialPosition() { return 0; }
		});
		layout(scroller);
		idle(500);
		// Five items at two per screen make three screens, and the last screen is padded to a
		// sixth child.
		assertEquals(6, scroller.getChildCount());
		assertEquals("item 4", ((TextView) scroller.getChildAt(4)).getText().toString());
		// After idling, only the two items on the first screen have been filled later.
		assertEquals(Arrays.asList(0, 1), filledLater);
		// Each frame is 320 / 2 = 160 px wide, so the second child starts at 160.
		assertEquals(160, scroller.getChildAt(1).getLeft());
		scroller.setCurrentScreen(5);
		// The three screens run from 0 to 2, so asking for screen 5 ends at 2.
		assertEquals(2, scroller.getCurrentScreen());
	}

	@Test
	public void gridScrollerPagesByTheAdaptersGrid() {
		final List<Integer> screens = new ArrayList<>();
		LaolaGridItemScroller grid = new LaolaGridItemScroller(activity);
		activity.setContentView(grid);
		layout(grid); // measured before it has an adapter
		grid.setAdapter(gridAdapter(9, 2, 2, 0));
		grid.setOnScreenSwitchListener(screens::add);
		layout(grid);
		// Nine items at 2 × 2 per page need three pages, padded to 12 children.
		assertEquals(12, grid.getChildCount());
		// Child 4 opens page 1 at x 320, and children 4 and 5 fill its top row. Child 6 starts the
		// second row, 200 / 2 = 100 px down.
		assertEquals(320, grid.getChildAt(4).getLeft());
		assertEquals(100, grid.getChildAt(6).getTop());
		grid.moveForward();
		idle(2000);
		grid.computeScroll(); // as a frame does: the snap has ended
		grid.computeScroll();
		// moveForward reports screen 1 to the listener, and the last four later fills are that
		// page's items 4 to 7.
		assertEquals(Arrays.asList(1), screens);
		assertEquals(Arrays.asList(4, 5, 6, 7), filledLater.subList(filledLater.size() - 4, filledLater.size()));
		// a one-page adapter with no initial item takes the grid back to that page, where a touch lands
		grid.setAdapter(gridAdapter(3, 2, 2, -1));
		layout(grid);
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(0, grid.getScrollX());
		// With only one page the scroll returns to 0, and a down at 10, 10 presses the first
		// child.
		assertTrue(grid.getChildAt(0).isPressed());
	}

	@Test
	public void verticalGridFillsColumnsAndStacksPagesByTheViewHeight() {
		LaolaGridItemScroller grid = new LaolaGridItemScroller(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build());
		activity.setContentView(grid);
		layout(grid); // measured before it has an adapter
		grid.setAdapter(gridAdapter(9, 4, 2, 0));
		layout(grid);
		// 4 columns of 80 px by 2 rows of 100 px, filled column by column; page 1 starts 200 px down
		assertEquals(0, grid.getChildAt(0).getTop());
		assertEquals(100, grid.getChildAt(1).getTop());
		assertEquals(80, grid.getChildAt(2).getLeft());
		// Eight items fit one page of 4 × 2, so child 8 is the first on page 1.
		assertEquals(200, grid.getChildAt(8).getTop());
	}
}
