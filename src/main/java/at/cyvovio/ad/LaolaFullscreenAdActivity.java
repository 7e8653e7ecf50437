/*
 * Full-screen activity that shows either an ADvantage view or a web page, depending on the
 * IS_ADVERSERVE extra. In the manual case it loads the URL_KEY extra and keeps every followed link
 * inside its own web view. Leaving through back or the cancel button finishes the activity, first
 * sending an "Ad closed" broadcast when NOTIFY_VIDEOPLAYER was true.
 */
package at.cyvovio.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.common.R;

import net.advantage.ADvantage;

public class LaolaFullscreenAdActivity extends Activity implements View.OnClickListener {

	public static final String NOTIFY_VIDEOPLAYER = "notify_videoplayer";
	public static final String IS_ADVERSERVE = "adverserve";
	public static final String URL_KEY = "url";
	/**
	 * Read from the starting intent with a default of false, so an intent without it closes
	 * without a broadcast.
	 */
	private boolean notifyVideoplayer = false;

	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_ad);
		
		final View btn = findViewById(R.id.btn_cancel);

		this.webview = (WebView) findViewById(R.id.ad_webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		Bundle extras = this.getIntent().getExtras();
		
		// Without extras neither mode runs and the web view stays empty.
		if ( extras != null ) {
			boolean isAdverserve = extras.getBoolean(IS_ADVERSERVE);
			this.notifyVideoplayer = extras.getBoolean(NOTIFY_VIDEOPLAYER, false);
			
			if (isAdverserve) {
				doAdverserve(extras);
			} else {
				doManual(extras);
			}
		}
		
		btn.setOnClickListener(this);
	}

	/**
	 * Replaces the web view with a full-screen ADvantage view
	 * 
	 * @param extras Extras Bundle of the starting intent
	 */
	private void doAdverserve( Bundle extras ) {
		ADvantage adVantage = new ADvantage( this );
		
		// The ADvantage view takes the web view's place in its parent, sized to the display's full
		// pixel width and height.
		ViewGroup parent = (ViewGroup) this.webview.getParent();	
		parent.removeView(this.webview);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		parent.addView(adVantage, new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
	}

	private void doManual( Bundle extras ) {
		final String url = extras.getString( URL_KEY );
		
		this.webview.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				view.loadUrl(url);
				return true;
			}
		});
		
		this.webview.loadUrl(url);
	}

	public void onBackPressed() {
		if (notifyVideoplayer)
			getApplicationContext().sendBroadcast(new Intent("Ad closed"));
		
		this.finish();
	}

	@Override
	public void onClick(View view) {
		if (notifyVideoplayer)
			getApplicationContext().sendBroadcast(new Intent("Ad closed"));

		finish();
	}
}
