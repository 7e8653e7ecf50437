/*
 * Fills LaolaViewPager and LaolaExtendedViewPager with three TextView pages on a 300 px square and
 * checks how each handles page changes and touch. The first posts setCurrentItem to the main
 * looper and can refuse to intercept touches. The second leaves touches to a chosen child page or
 * stops swiping.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaViewPagerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void fill(ViewPager pager) {
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View view, Object object) { return view == object; }
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				// Page ids are position + 1, so id 1 names page 0, the page shown first.
				page.setId(position + 1);
				container.addView(page);
				return page;
			}
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 300);
	}

	private static MotionEvent down(float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
	}

	@Test
	public void pagerMovesOnPostAndCanStopPaging() {
		LaolaViewPager pager = new LaolaViewPager(activity);
		fill(pager);
		pager.setCurrentItem(2);
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idle();
		// The move happens only once the main looper runs, so the item is still 0 right after the
		// call.
		assertEquals(2, pager.getCurrentItem());
		pager.setDisablePaging(true);
		// With paging disabled, a down event is not intercepted.
		assertFalse(pager.onInterceptTouchEvent(down(10, 10)));
	}

	@Test
	public void extendedPagerLeavesTouchesToTheZoomChildOrStopsSwiping() {
		LaolaExtendedViewPager pager = new LaolaExtendedViewPager(activity, null);
		fill(pager);
		pager.setChildId(1);
		// The down lands on page 0, whose id was given to setChildId, so the pager does not
		// intercept it. It still handles the event in onTouchEvent until disableSwiping is called.
		assertFalse("the zoomable page keeps its touch", pager.onInterceptTouchEvent(down(10, 10)));
		assertTrue(pager.onTouchEvent(down(10, 10)));
		pager.disableSwiping();
		assertFalse(pager.onTouchEvent(down(10, 10)));
	}
}
