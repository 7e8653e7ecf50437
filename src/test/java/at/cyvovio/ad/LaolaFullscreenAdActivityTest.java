/*
 * Opens LaolaFullscreenAdActivity with a URL and a notify flag, checks what its webview loads,
 * then closes it once with the cancel button and once with Back, counting the "Ad closed"
 * broadcasts.
 */
package at.cyvovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import at.cyvovio.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaFullscreenAdActivityTest {

	private LaolaFullscreenAdActivity open(boolean notify) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaolaFullscreenAdActivity.class)
				.putExtra(LaolaFullscreenAdActivity.URL_KEY, "http://127.0.0.1:9/ad.html")
				.putExtra(LaolaFullscreenAdActivity.NOTIFY_VIDEOPLAYER, notify);
		return Robolectric.buildActivity(LaolaFullscreenAdActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlAndClosesWithTheButtonOrBack() {
		LaolaFullscreenAdActivity activity = open(true);
		WebView web = activity.findViewById(R.id.ad_webview);
		assertEquals("http://127.0.0.1:9/ad.html", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(R.id.btn_cancel).performClick();
		assertTrue(activity.isFinishing());
		// With notify set, closing sends the "Ad closed" broadcast.
		assertEquals("Ad closed", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		activity = open(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Still one broadcast: with notify off, Back closes the activity without sending one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
