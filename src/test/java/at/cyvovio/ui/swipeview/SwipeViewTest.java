/*
 * Checks how LaolaPagingIndicator draws its dots and bounds its selection, and how SwipeView
 * builds its children from an adapter. Two pages give three children that wrap around, and a
 * single page gives one child sized to the whole view.
 */
package at.cyvovio.ui.swipeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class SwipeViewTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pagingIndicatorDrawsEachDotAtItsOwnPlace() {
		LaolaPagingIndicator indicator = new LaolaPagingIndicator(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.empty_drawable, "@drawable/btn_pause")
				.addAttribute(R.attr.full_drawable, "@drawable/btn_fullscreen")
				.addAttribute(R.attr.item_size, "16")
				.addAttribute(R.attr.item_margin, "8").build());
		// The view is built in code, so onFinishInflate is called here as inflation would call it.
		indicator.onFinishInflate();
		indicator.setLaolaPagingIndicatorAdapter(new LaolaPagingIndicator.LaolaPagingIndicatorAdapter() {
			public int getInitialChosenItem() { return 0; }
			public int getCount() { return 3; }
		});
		indicator.OnItemChanged(1);
		indicator.OnItemChanged(3);
		// Position 1 is accepted, while 3 lies outside the pages 0 to 2 and leaves the position at
		// 1.
		assertEquals("three pages have no fourth", 1, indicator.getCurrentPosition());
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 16, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		String drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
		// Three 16 px dots with 8 px gaps span 64 px, so centred in 200 px they start at x 68,
		// then 68 + 24 = 92 and 116. The chosen second dot uses the full drawable and the others
		// use the empty one.
		assertTrue(drawn, drawn.contains("btn_pause at (0,0) with width 16 and height 16 transformed by Matrix[pre=[], set={translate=68.0 0.0}"));
		assertTrue(drawn, drawn.contains("btn_fullscreen at (0,0) with width 16 and height 16 transformed by Matrix[pre=[], set={translate=92.0 0.0}"));
		assertTrue(drawn, drawn.contains("btn_pause at (0,0) with width 16 and height 16 transformed by Matrix[pre=[], set={translate=116.0 0.0}"));
	}

	@Test
	public void twoItemsSwipeInACircle() {
		final List<View> pages = new ArrayList<>();
		SwipeView swipe = new SwipeView(activity);
		activity.setContentView(swipe);
		swipe.setAdapter(new SwipeView.SwipeViewAdapter() {
			public View getView(int position) {
				TextView page = new TextView(activity);
				page.setText("page " + position);
				pages.add(page);
				return page;
			}
			public int getCount() { return 2; }
		});
		assertEquals(3, swipe.getChildCount());
		assertEquals("page 0", ((TextView) swipe.getChildAt(1)).getText().toString());
		assertEquals("page 1", ((TextView) swipe.getChildAt(2)).getText().toString());
		// Page 0 sits in the middle with page 1 to its right. The left child must be a separate
		// View object from the right one, since a view can have only one parent.
		assertTrue(swipe.getChildAt(0) != swipe.getChildAt(2));
		final int[] screen = {-1};
		swipe.setOnScreenChangedListener((id, pos, view) -> screen[0] = pos);
		swipe.moveToPage(1);
		assertEquals(1, screen[0]);
		assertEquals("page 1", ((TextView) swipe.getChildAt(1)).getText().toString());
		// moveToPage(1) notifies the listener with position 1 and puts page 1 in the middle, still
		// with three children.
		assertEquals(3, swipe.getChildCount());
	}

	@Test
	public void singleItemFillsTheView() {
		SwipeView swipe = new SwipeView(activity);
		activity.setContentView(swipe);
		swipe.setAdapter(new SwipeView.SwipeViewAdapter() {
			public View getView(int position) { return new TextView(activity); }
			public int getCount() { return 1; }
		});
		swipe.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		swipe.layout(0, 0, 320, 200);
		// A single page gets no neighbours, so its only child takes the full 320 × 200.
		assertEquals(320, swipe.getChildAt(0).getWidth());
		assertEquals(200, swipe.getChildAt(0).getHeight());
	}
}
