/*
 * Checks that the cached web view picks its cache mode from the connectivity flag in
 * LaolaDataSettings at each loadUrl call: no cache while connected, cache only while offline, with
 * the URL still loaded either way.
 */
package at.cyvovio.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import at.cyvovio.settings.LaolaDataSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaCachedWebviewTest {

	/**
	 * Resets the static connectivity flag so that later tests don't inherit the offline state this
	 * test leaves behind.
	 */
	@After
	public void online() {
		LaolaDataSettings.setNetConnected(true);
	}

	@Test
	public void loadsFreshOnlineAndFromTheCacheOffline() {
		LaolaCachedWebview web = new LaolaCachedWebview(RuntimeEnvironment.getApplication());
		LaolaDataSettings.setNetConnected(true);
		web.loadUrl("http://127.0.0.1:9/news");
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		LaolaDataSettings.setNetConnected(false);
		web.loadUrl("http://127.0.0.1:9/table");
		assertEquals(WebSettings.LOAD_CACHE_ONLY, web.getSettings().getCacheMode());
		assertEquals("http://127.0.0.1:9/table", shadowOf(web).getLastLoadedUrl());
	}
}
