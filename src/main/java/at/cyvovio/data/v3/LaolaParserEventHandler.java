/*
 * Immutable bundle of the context, URL and extras handed to a parser handler. Only getUrl is
 * public; the context and extras are visible just to subclasses and to this package.
 */
package at.cyvovio.data.v3;

import android.content.Context;
import android.os.Bundle;

public class LaolaParserEventHandler {
	private Context context = null;
	private String url = null;
	private Bundle extras = null;
	
	public LaolaParserEventHandler(Context context, String url, Bundle extras) {
		this.context = context;
		this.url = url;
		this.extras = extras;
	}
	
	protected Context getContext() {
		return context;
	}
	
	public String getUrl() {
		return url;
	}
	
	protected Bundle getExtras() {
		return extras;
	}
}
