/*
 * Feeds synthetic touches into LaolaPullRefreshListView and scroll callbacks into
 * LaolaEndlessScrollingListener. Every listener call is recorded as a string in the shared heard
 * list, so whole sequences can be compared, and the pull test clears the list between its two
 * gestures.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaPullRefreshListViewTest {

	private final List<String> heard = new ArrayList<>();

	/**
	 * Builds a one-pointer event at x 10 and hands it straight to onTouchEvent, then recycles it
	 * because MotionEvent.obtain takes events from a shared pool.
	 */
	private void touch(LaolaPullRefreshListView list, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
		list.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullReachesTheThresholdOrIsAborted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaPullRefreshListView list = new LaolaPullRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		list.measure(0, 0);
		list.layout(0, 0, 320, 480);
		list.setPullReloadThreshold(150);
		list.setPullReloadListener(new LaolaPullToReloadListener() {
			public void thresholdReached() { heard.add("reached"); }
			public void pullingAborted() { heard.add("aborted"); }
			public void isPulling(int value) { heard.add("pulling " + value); }
		});

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 15);
		touch(list, MotionEvent.ACTION_MOVE, 110);
		touch(list, MotionEvent.ACTION_MOVE, 170);
		touch(list, MotionEvent.ACTION_UP, 170);
		// Measured from the down at y 10, the move to 110 is 100 px and is reported as pulling
		// -100, while the move to 15 reports nothing. The move to 170 passes the threshold of 150
		// and reports reached, and lifting the finger reports aborted.
		assertEquals(Arrays.asList("pulling -100", "reached", "aborted"), heard);

		heard.clear();
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 90);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		// Here the first move goes up by 10 px, and after that even a 200 px drag down yields only
		// aborted on release.
		assertEquals("dragging up first disarms the pull", Arrays.asList("aborted"), heard);
	}

	@Test
	public void endlessScrollingAsksForMoreOnceUntilTheListGrows() {
		LaolaEndlessScrollingListener scrolling = new LaolaEndlessScrollingListener(2);
		scrolling.setLoadMoreListener(() -> heard.add("more"));
		scrolling.onScroll(null, 0, 10, 20);
		scrolling.onScroll(null, 8, 10, 20);
		scrolling.onScroll(null, 9, 10, 20);
		scrolling.onScroll(null, 9, 10, 30);
		scrolling.onScroll(null, 18, 10, 30);
		// onScroll takes first visible, visible count and total, so at 8 + 10 only 2 of 20 items
		// are unseen, which meets the threshold of 2. At 9 nothing repeats, and once the total
		// grows to 30, the position 18 + 10 again leaves 2 unseen and asks a second time.
		assertEquals(Arrays.asList("more", "more"), heard);
	}
}
