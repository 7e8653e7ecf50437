/*
 * Shows an overlay ad in the bottom third of a frame rather than playing video. videoStart
 * inflates the layout named by the result's ad layout id, and resize re-adds that view sized to
 * the frame's current height. Show and hide change the frame's visibility and resize again, while
 * pause, resume and isPlaying do nothing.
 */
package at.cyvovio.video.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;

import net.advantage.ADvantage;

public class LaolaOverlayVideoController extends LaolaVideoController {
	private FrameLayout webviewFrame;
	private LaolaOverlayStreamProcessResult currentVideo;
	private LaolaMidrollVideoController.OnMidrollCompleteListener mOnMidrollCompleteListener = null;
	private View inflatedAd;

	public void setOnMidrollCompleteListener(
			LaolaMidrollVideoController.OnMidrollCompleteListener list) {
		mOnMidrollCompleteListener = list;
	}

	public LaolaOverlayVideoController(LaolaStreamingVideoManager inmanager,
			FrameLayout frame) {
		super(inmanager);
		this.webviewFrame = frame;
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		// Results of any other class fail this cast, and the layout id must name a real resource,
		// which the default -1 does not.
		this.currentVideo = (LaolaOverlayStreamProcessResult) res;

		// inflate the advertising view
		inflatedAd = LayoutInflater.from(webviewFrame.getContext()).inflate(
				currentVideo.getAdLayoutId(), null);

		resize();
	}

	public void resize() {
		if (inflatedAd != null) {
			// Clearing the frame first keeps repeated resize calls from adding the ad twice.
			webviewFrame.removeAllViews();

			// generate Layout params with 1/3rd of the available view height
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					webviewFrame.getMeasuredHeight() / 3, Gravity.BOTTOM);

			// The height is an integer third of the frame: a measured height of 900 gives 300,
			// 1000 gives 333, and an unmeasured frame gives 0.
			inflatedAd.setLayoutParams(params);

			// Inside an ADvantage view, a first child that is a WebView is zoomed out, loses its
			// zoom controls and scrollbars, and is stretched to fill; its layout params must be
			// LinearLayout ones or the cast fails.
			if (inflatedAd instanceof ADvantage) {
				View v = ((ViewGroup) inflatedAd).getChildAt(0);

				if (v instanceof WebView) {
					WebView web = (WebView) v;

					web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
					web.getSettings().setBuiltInZoomControls(false);
					web.setVerticalScrollBarEnabled(false);
					web.setHorizontalScrollBarEnabled(false);

					LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams) web
							.getLayoutParams();
					webParams.width = ViewGroup.LayoutParams.FILL_PARENT;
					webParams.height = ViewGroup.LayoutParams.FILL_PARENT;
					webParams.gravity = Gravity.CENTER;

					web.setLayoutParams(webParams);
				}
			}

			webviewFrame.addView(inflatedAd);
		}
	}

	@Override
	public void videoPause() {
	}

	@Override
	public void videoResume() {
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void showYourself() {
		webviewFrame.setVisibility(View.VISIBLE);
		resize();
	}

	@Override
	public void hideYourself() {
		webviewFrame.setVisibility(View.INVISIBLE);
		resize();
	}

	@Override
	public void videoStop() {
		hideYourself();
	}

}
