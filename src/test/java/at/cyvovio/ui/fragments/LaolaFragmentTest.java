/*
 * Hosts a minimal LaolaFragment subclass in a FragmentActivity and follows its loading overlay.
 * The first refresh runs once the fragment is added and the main looper idles, and hideProgress
 * hides the overlay within a second. An overlay that is shown and never hidden disappears on its
 * own after LaolaDataSettings.LOADING_TIMEOUT.
 */
package at.cyvovio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.app.TestApp;
import at.cyvovio.settings.LaolaDataSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaolaFragmentTest {

	/**
	 * Counts refresh calls and shows progress from each one. onCreateLaolaView puts one TextView
	 * into the content container, which the test then counts.
	 */
	public static class NewsFragment extends LaolaFragment implements LaolaFragment.Refreshable {
		int refreshed = 0;

		public boolean isShowingProgressDialog() { return true; }
		public void doDataProcessing() { }
		public void refresh() { refreshed++; showProgress(); }
		public void onCreateLaolaView(LayoutInflater inflater, ViewGroup content, Bundle state) {
			content.addView(new TextView(content.getContext()));
		}
	}

	@Test
	public void progressOverlayShowsOnTheFirstRefreshAndHidesAgain() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment fragment = new NewsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// The counts below are checked only after the main looper has run its pending work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fragment.refreshed);
		assertEquals(1, fragment.getContent().getChildCount());
		assertEquals(View.VISIBLE, fragment.getLoading().getVisibility());

		fragment.hideProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, fragment.getLoading().getVisibility());
		fragment.showProgress();
		// No hideProgress call comes here, so a full second past the timeout the overlay must have
		// gone away by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LaolaDataSettings.LOADING_TIMEOUT + 1000));
		assertEquals("hidden after the loading timeout", View.GONE, fragment.getLoading().getVisibility());
	}
}
