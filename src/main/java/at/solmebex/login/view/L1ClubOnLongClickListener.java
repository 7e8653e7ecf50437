/*
 * Turns long clicks into calls to an abstract hook that also receives the login check result.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.View;

public abstract class L1ClubOnLongClickListener extends L1ClubSuperClickListener implements View.OnLongClickListener
{

	protected L1ClubOnLongClickListener(Context ctx)
	{
		super(ctx);
	}
	
	/**
	 * It returns true in every case, which consumes the long click so that no plain click follows
	 * it.
	 */
	@Override
	public final boolean onLongClick(View v)
	{
		onClubLongClick(v, super.isLoggedIn());
		
		return true;
	}
	
	public abstract void onClubLongClick(View v, boolean allowedToContinue);
}
