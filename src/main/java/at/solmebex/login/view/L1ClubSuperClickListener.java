/*
 * Base class for the click adapters. It holds a Context and an optional listener for login check
 * results, and it works out the login state that subclasses pass to their hooks. The check is
 * handed to L1ClubLoginSettings, with this object as its login callback, so onIsLoggedIn and
 * onError pass later results on to the optional listener.
 */
package at.solmebex.login.view;

import android.content.Context;

import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.api.L1ClubLoginSettings;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostIsLoggedInListener;

public abstract class L1ClubSuperClickListener implements L1ClubOnIsLoggedInListener
{
	/**
	 * Null unless the two-argument constructor sets it; when it is null, every notification is
	 * skipped.
	 */
	private L1ClubOnPostIsLoggedInListener postloggedinlist = null;
	private Context ctx;
	
	protected L1ClubSuperClickListener(Context ctx)
	{
		this.ctx = ctx;
	}
	
	protected L1ClubSuperClickListener(Context ctx, L1ClubOnPostIsLoggedInListener list)
	{
		this(ctx);
		setOnPostIsLoggedInListener(list);
	}
	
	private void setOnPostIsLoggedInListener(L1ClubOnPostIsLoggedInListener list)
	{
		this.postloggedinlist = list;
	}
	
	public Context getContext()
	{
		return this.ctx;
	}
	
	@Override
	public void onIsLoggedIn()
	{
		if (postloggedinlist != null)
			postloggedinlist.onIsLoggedInResult(true);
	}

	/**
	 * A failed check reports false and then clears the stored current account data, even when no
	 * listener is set.
	 */
	@Override
	public void onError(String[] errors)
	{
		if (postloggedinlist != null)
			postloggedinlist.onIsLoggedInResult(false);
		
		L1ClubAccountSettings.clearCurrentAccountData(ctx);
	}
	
	/**
	 * L1ClubLoginSettings supplies the result; the listener and this object are passed along so
	 * that it can fire the callbacks.
	 */
	protected boolean isLoggedIn()
	{
		return L1ClubLoginSettings.checkAccountDataAndIfItIsTimeToCheckLoginAndFireCallback(ctx, this.postloggedinlist, this);
	}

}
