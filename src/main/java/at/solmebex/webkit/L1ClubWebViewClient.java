/*
 * Base WebView client that, whenever the String-URL shouldOverrideUrlLoading is called, first gets
 * a login flag from L1ClubLoginSettings and passes it to an abstract three-argument hook.
 * L1ClubLoginSettings also receives the post-check listener and this client as the callback. On
 * success the listener gets true. On error it gets false and the stored account data is cleared.
 * The listener can only be set through the constructor.
 */
package at.solmebex.webkit;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.api.L1ClubLoginSettings;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostIsLoggedInListener;

public abstract class L1ClubWebViewClient extends WebViewClient implements L1ClubOnIsLoggedInListener {

	private Context ctx;
	private L1ClubOnPostIsLoggedInListener postloggedinlist = null;

	public L1ClubWebViewClient(Context ctx) {
		this.ctx = ctx;
	}

	protected Context getContext() {
		return ctx;
	}

	public L1ClubWebViewClient(Context ctx,
			L1ClubOnPostIsLoggedInListener list) {
		this(ctx);
		setOnPostIsLoggedInListener(list);
	}

	private void setOnPostIsLoggedInListener(L1ClubOnPostIsLoggedInListener list) {
		this.postloggedinlist = list;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Final, so subclasses cannot skip the login lookup and decide only in the three-argument
		// overload.
		return shouldOverrideUrlLoading(view, url, isLoggedIn());
	}

	public abstract boolean shouldOverrideUrlLoading(WebView view, String url,
			boolean loggedIn);

	@Override
	public void onIsLoggedIn() {
		if (postloggedinlist != null) {
			postloggedinlist.onIsLoggedInResult(true);
		}

	}

	@Override
	public void onError(String[] errors) {
		if (postloggedinlist != null) {
			postloggedinlist.onIsLoggedInResult(false);
		}
		L1ClubAccountSettings.clearCurrentAccountData(this.ctx);

	}

	private boolean isLoggedIn() {
		return L1ClubLoginSettings.checkAccountDataAndIfItIsTimeToCheckLoginAndFireCallback(
				ctx,
				postloggedinlist, this);
	}

}
