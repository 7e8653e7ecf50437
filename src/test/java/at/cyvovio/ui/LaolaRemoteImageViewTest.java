/*
 * Builds a LaolaRemoteImageView from attributes under TestApp and checks three things. The fitLeft
 * scale type is applied as an ImageView MATRIX, and with doesChangeLayout set to false a layout
 * request does not reach the parent. fetchUrlAsync then starts a service whose intent data carries
 * the URL and the size.
 */
package at.cyvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import at.cyvovio.app.TestApp;
import at.cyvovio.common.R;
import at.cyvovio.v2.data.tasks.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaolaRemoteImageViewTest {

	@Test
	public void fetchesThroughTheImageFetcherAndKeepsLayoutRequestsToItself() {
		Application app = RuntimeEnvironment.getApplication();
		LaolaRemoteImageView image = new LaolaRemoteImageView(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.laolaScaleType, "fitLeft").addAttribute(R.attr.doesChangeLayout, "false").build());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		FrameLayout parent = new FrameLayout(app);
		parent.addView(image, 64, 64);
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 100);
		// The parent has just been laid out, so it has no pending request and would only be
		// flagged again if the image passed its requestLayout upward.
		image.requestLayout();
		assertFalse(parent.isLayoutRequested());

		image.fetchUrlAsync("http://127.0.0.1:9/logo.png", 64, new ImageFetcher(app));
		String request = shadowOf(app).getNextStartedService().getData().toString();
		assertTrue(request, request.contains("logo.png") && request.contains("64"));
	}
}
