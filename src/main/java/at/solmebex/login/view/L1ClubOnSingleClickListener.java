/*
 * Turns plain view clicks into calls to an abstract hook that also receives the login check
 * result, worked out again on every click.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.View;

public abstract class L1ClubOnSingleClickListener extends L1ClubSuperClickListener implements
		View.OnClickListener
{
	protected L1ClubOnSingleClickListener(Context ctx)
	{
		super(ctx);
	}

	@Override
	public final void onClick(View v)
	{
		onClubClick(v, isLoggedIn());
	}
	
	public abstract void onClubClick(View v, boolean allowedToContinue);
}
