/*
 * Borderless page viewer. It builds a JavaScript-enabled WebView in code, adds it to the
 * mainLayout container of the inflated layout, loads the intent's url extra, and closes itself
 * when the layout's button is pressed.
 */
package at.cyvovio.blm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows the web page passed in the extra "url" (register, forgot password).
 */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting them after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are tapped inside this WebView instead of handing
		// them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		((LinearLayout) findViewById(R.id.mainLayout)).addView(webView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		webView.loadUrl(getIntent().getStringExtra("url"));

		((Button) findViewById(R.id.schliessenBtn)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
