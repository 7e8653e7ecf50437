/*
 * Lays out a LaolaTiledScrollViewGroup inside a LaolaTiledScrollView, using a 3 × 3 id array that
 * defines one block of tiles repeated down the view. The test then checks the measured height, how
 * a tap is mapped through the scroll offset, and the direction values reported as the view
 * scrolls. A second test checks that the scroll view keeps its offset when no tiled group has been
 * set.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaTiledScrollViewTest {

	/**
	 * Filled by the overridden setCurrentDirection, so every direction the group is told about is
	 * recorded in order.
	 */
	private final List<Integer> directions = new ArrayList<>();

	@Test
	public void tilesRepeatTheBlockAndAnswerTapsAndScrollDirection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaTiledScrollView scroll = new LaolaTiledScrollView(activity);
		LaolaTiledScrollViewGroup group = new LaolaTiledScrollViewGroup(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.rowHeight, "100px").addAttribute(R.attr.horizontalSpacing, "0px")
				.addAttribute(R.attr.verticalSpacing, "0px").addAttribute(R.attr.animate, "false").build()) {
			@Override
			public void setCurrentDirection(int dir) {
				directions.add(dir);
				super.setCurrentDirection(dir);
			}
		};
		// Cells that share an id form one tile: 1 is 2 × 2, 5 spans two columns, and 2, 3 and 4
		// are single cells. That gives five tiles per block of three 100 px rows.
		group.setTileIdArray(new int[][] {{1, 1, 2}, {1, 1, 3}, {4, 5, 5}});
		group.setAdapter(new LaolaTiledAdapter(activity, group) {
			public int getCount() { return 12; }
			public Object getItem(int id) { return id; }
			public int getViewType(int index) { return 0; }
			public View getView(int index, int relWidth, int relHeight, View convertView, ViewGroup parent) {
				TextView tile = convertView != null ? (TextView) convertView : new TextView(activity);
				tile.setText("tile " + index);
				return tile;
			}
		});
		scroll.addView(group);
		scroll.setViewGroup(group);
		activity.setContentView(scroll);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 300, 150);
		// two blocks of five tiles, 300 px high each, and the top 200 px of a third
		assertEquals(800, group.getMeasuredHeight());

		final List<Integer> tapped = new ArrayList<>();
		group.setOnTileClickListener((view, index, event) -> tapped.add(index));
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888));
		scroll.draw(canvas);
		assertNotNull("the first block's last tile at the top", group.getViewForPosition(4));
		scroll.scrollTo(0, 250);
		scroll.draw(canvas);
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 50, 0);
		// singleTapUp gets the view-relative point together with the scroll offset, so y 50 + 250
		// is 300, the top of the second block. x 100 falls in that block's second column, inside
		// tile 1, which as the block's first tile has index 5.
		group.singleTapUp(up, scroll.getScrollY());
		assertEquals("the big tile of the second block", Arrays.asList(5), tapped);
		scroll.scrollTo(0, 100);
		scroll.draw(canvas);
		// Scrolling down to 250 and then back up to 100 must report direction 4 and then 3.
		assertEquals(Arrays.asList(4, 3), directions);
	}

	@Test
	public void scrollingBeforeTheGroupIsSetKeepsTheOffset() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaTiledScrollView scroll = new LaolaTiledScrollView(activity);
		View content = new View(activity);
		content.setMinimumHeight(1000);
		scroll.addView(content);
		activity.setContentView(scroll);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 300, 150);
		scroll.scrollTo(0, 250);
		assertEquals(250, scroll.getScrollY());
	}
}
