/*
 * Turns group clicks in an expandable list into calls to an abstract hook that also receives the
 * login check result from the base class.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

public abstract class L1ClubOnGroupClickListener extends L1ClubSuperClickListener implements
		ExpandableListView.OnGroupClickListener
{
	protected L1ClubOnGroupClickListener(Context ctx)
	{
		super(ctx);
	}

	/**
	 * It always returns true, so the list treats the click as handled and does not expand or
	 * collapse the group; the hook must do that if it is wanted.
	 */
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id)
	{
		onClubGroupClick(parent,v,groupPosition,id, isLoggedIn());
		
		return true;
	}
	
	public abstract void onClubGroupClick(ExpandableListView parent, View v, int groupPosition, long id, boolean allowedToContinue);

}
