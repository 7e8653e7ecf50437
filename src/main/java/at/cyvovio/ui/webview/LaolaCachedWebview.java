/*
 * A WebView subclass that applies the same setup in every constructor: focus, drawing cache, an
 * opaque black background, optional software rendering and disabled zoom. On each load it picks
 * the cache mode from the connectivity flag in LaolaDataSettings. Script injection uses
 * evaluateJavascript on newer platforms and otherwise the overriding loadUrl, so the older path
 * gets the same cache choice as ordinary page loads.
 */
package at.cyvovio.ui.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import at.cyvovio.settings.LaolaDataSettings;

public class LaolaCachedWebview extends WebView {

	/*****************************************************************************************************
	 * Standard constructors
	 *****************************************************************************************************/
	public LaolaCachedWebview(Context inContext, AttributeSet inAttrs, int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
		init();
	}

	public LaolaCachedWebview(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
		init();
	}

	public LaolaCachedWebview(Context inContext) {
		super(inContext);
		init();
	}

	/*****************************************************************************************************
	 * LaolaCachedWebview instancemethods
	 *****************************************************************************************************/

	private void init() {
		requestFocus(View.FOCUS_DOWN);
		setDrawingCacheEnabled(true);
		// 0xff000000 is fully opaque black in ARGB.
		setBackgroundColor(0xff000000);
		setHardwareAcceleration(this);
		getSettings().setSupportZoom(false);
	}

	@Override
	public void loadUrl(String inUrl) {
		// When online, the cache is bypassed so each page is fetched again. When offline, only
		// cached copies load, so an uncached url fails instead of reaching the network.
		if (LaolaDataSettings.isConnected()) {
			this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			super.loadUrl(inUrl);
		} else {
			this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			super.loadUrl(inUrl);
		}
	}
	
	public void injectJavascript(String js)
	{
		  if (Build.VERSION.SDK_INT >= 19) {
			    evaluateJavascript(js, null);
			  } else {
			    loadUrl("javascript:" + js);
			}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setHardwareAcceleration(WebView web) {
		// Catching Error as well as Exception means a platform without setLayerType leaves the
		// view unchanged instead of crashing.
		try {
			if (!LaolaDataSettings.USE_WEBVIEW_HARDWARE_ACCELERATION) {
				web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

}
