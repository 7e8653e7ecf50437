/*
 * Stand-in for the ADvantage ad SDK (served by no registry here; an ad service is not rebuilt): a
 * LinearLayout holding one empty WebView where the SDK would show its banner.
 */
package net.advantage;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class ADvantage extends LinearLayout {

	private static int[] styleable;
	private static int bannerSizes;

	public static void setADvantageData(int[] styleableAttrs, int bannerSizesXml) {
		styleable = styleableAttrs;
		bannerSizes = bannerSizesXml;
	}

	public ADvantage(Context context) {
		this(context, null);
	}

	public ADvantage(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new WebView(context), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
