/*
 * Turns child clicks in an expandable list into calls to an abstract hook. The hook also receives
 * the login check result, which the base class works out again on each click.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

public abstract class L1ClubOnChildClickListener extends L1ClubSuperClickListener implements ExpandableListView.OnChildClickListener
{
	protected L1ClubOnChildClickListener(Context ctx)
	{
		super(ctx);
	}
	
	/**
	 * The method is final, so subclasses cannot skip the login check. It always returns true,
	 * which marks the click as handled for the list.
	 */
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{
		onClubChildClick(parent,v,groupPosition,childPosition,id, isLoggedIn());
		
		return true;
	}
	
	public abstract void onClubChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id, boolean allowedToContinue);
}
