/*
 * Robolectric tests of LaolaAdWebview and LaolaAdContainer. TestServer serves ad pages or answers
 * 404, and the shadows drive the WebViewClient and the JavaScript callbacks by hand, so each step
 * of loading an ad is checked in order.
 */
package at.cyvovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import at.cyvovio.app.TestServer;
import at.cyvovio.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LaolaAdWebviewTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void anAdTheServerDoesNotHaveFailsAndHides() throws Exception {
		// An array, so the anonymous listener can count into it.
		final int[] failed = {0};
		LaolaAdWebview ad = new LaolaAdWebview(activity);
		ad.setOnAdFinishedListener(new LaolaOnAdFinishedListener() {
			public void onAdSuccess() {}
			public void onAdFailed() { failed[0]++; }
		});
		try (TestServer server = new TestServer()) {
			// No reply is set for /ads/, so the server answers every request there with 404.
			ad.init(server.url("/ads/"), "app", "site", "Top");
			// Runs the main looper until the listener has heard the failure.
			TestServer.await(() -> failed[0] > 0);
		}
		// The failure is reported once, not once per callback.
		assertEquals(1, failed[0]);
		assertEquals(View.GONE, ad.getVisibility());
	}

	/** An ad view that has loaded a served ad page; what its listener hears goes to heard. */
	private LaolaAdWebview servedAd(final List<String> heard) throws Exception {
		LaolaAdWebview ad = new LaolaAdWebview(activity);
		ad.setOnAdFinishedListener(new LaolaOnAdFinishedListener() {
			public void onAdSuccess() { heard.add("success"); }
			public void onAdFailed() { heard.add("failed"); }
		});
		try (TestServer server = new TestServer()) {
			server.put("/ad", "<html>ad</html>", "text/html");
			ad.init(server.url("/ad?x="), "app", "site", "Top"); // the ad's path lands in the query
			// Waits until the view has loaded some URL; leaving the try block stops the server.
			TestServer.await(() -> shadowOf(ad).getLastLoadedUrl() != null);
		}
		return ad;
	}

	@Test
	public void aServedAdShowsUnlessItIsTheEmptyPixelAndItsLinksOpenFullscreen() throws Exception {
		final List<String> heard = new ArrayList<>();
		LaolaAdWebview ad = servedAd(heard);
		String adUrl = shadowOf(ad).getLastLoadedUrl();
		// Finishing the page makes the view evaluate JavaScript; the shadow keeps that callback
		// for the test to answer.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, adUrl);
		// Quoted as a JSON string, the way evaluateJavascript delivers it; a page with a banner
		// image counts as a shown ad.
		shadowOf(ad).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("<html><img src=\"banner.png\"></html>"));
		assertEquals(View.VISIBLE, ad.getVisibility());
		// A page with only empty.gif hides the ad and reports failure after the earlier success.
		shadowOf(ad).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("<html><img src=\"empty.gif\"></html>"));
		assertEquals(Arrays.asList("success", "failed"), heard);
		assertEquals(View.GONE, ad.getVisibility());

		// Starting a load of another URL opens the fullscreen ad activity with that URL, and the
		// webview keeps its ad URL.
		shadowOf(ad).getWebViewClient().onPageStarted(ad, "http://127.0.0.1:9/landing", null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(LaolaFullscreenAdActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1:9/landing", opened.getStringExtra(LaolaFullscreenAdActivity.URL_KEY));
		assertEquals(adUrl, shadowOf(ad).getLastLoadedUrl());
	}

	@Test
	public void anAdPageThatFailsToLoadStaysHidden() throws Exception {
		final List<String> heard = new ArrayList<>();
		LaolaAdWebview ad = servedAd(heard);
		String adUrl = shadowOf(ad).getLastLoadedUrl();
		// An error between the start and the end of the page leaves only a failure; the later
		// onPageFinished reports no success.
		shadowOf(ad).getWebViewClient().onPageStarted(ad, adUrl, null);
		shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "net::ERR_NAME_NOT_RESOLVED", adUrl);
		shadowOf(ad).getWebViewClient().onPageFinished(ad, adUrl);
		assertEquals(Arrays.asList("failed"), heard);
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void containerInflatesTheAdLayoutOnceAndShowsIt() {
		// Tasks are swallowed, so the container's view never requests the default ad server.
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // no request to the default ad server
		// LaolaAdWebview inflates through this wrapper's own inflater, so the factory set next
		// applies only to the wrapper and not to the activity.
		Context host = new ContextThemeWrapper(activity, 0);
		LayoutInflater.from(host).setFactory(new LayoutInflater.Factory() {
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// Every view in the inflated layout becomes an ad webview, whatever tag the layout
				// names.
				return new LaolaAdWebview(context, attrs);
			}
		});
		LaolaAdContainer container = new LaolaAdContainer(host);
		container.setAdLayout(R.layout.layout_paged_grid, "app", "Top", "site");
		View ad = container.getChildAt(0);
		assertTrue(ad instanceof LaolaAdWebview);
		assertTrue(((LaolaAdWebview) ad).getSettings().getJavaScriptEnabled());
		// A second call with the same layout keeps the first child and adds none.
		container.setAdLayout(R.layout.layout_paged_grid, "app", "Top", "site");
		assertSame(ad, container.getChildAt(0));
		assertEquals(1, container.getChildCount());
	}
}
