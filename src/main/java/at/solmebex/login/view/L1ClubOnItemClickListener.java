/*
 * Turns adapter item clicks into calls to an abstract hook that receives the clicked view, its
 * position and the login check result.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public abstract class L1ClubOnItemClickListener extends L1ClubSuperClickListener implements AdapterView.OnItemClickListener
{

	public L1ClubOnItemClickListener(Context ctx)
	{
		super(ctx);
	}

	/**
	 * The parent and the row id are not passed on, so hooks can work only with the view and the
	 * position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		onClubItemClick(view, position, super.isLoggedIn());
	}
	
	public abstract void onClubItemClick(View view, int position, boolean allowedToContinue);

}
