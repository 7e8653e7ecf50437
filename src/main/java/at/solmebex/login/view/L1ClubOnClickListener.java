/*
 * One listener for plain and long clicks, child and group clicks in expandable lists, adapter item
 * clicks and tile touches. Each entry point runs the base class login check and passes the event,
 * together with that result, to an onClub hook. The hooks have empty bodies by default, so a
 * subclass overrides only the ones it needs. Item clicks reuse the tile hook and pass a null
 * event.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import at.cyvovio.ui.LaolaTiledScrollViewGroup;

public abstract class L1ClubOnClickListener extends L1ClubSuperClickListener implements View.OnClickListener, View.OnLongClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener, LaolaTiledScrollViewGroup.OnTileClickListener
{	
	protected L1ClubOnClickListener(Context ctx)
	{
		super(ctx);
	}
	
	@Override
	public final void onClick(View v)
	{
		onClubClick(v, isLoggedIn());
	}

	/**
	 * Long clicks go to the same hook as plain clicks with the same arguments. Returning true
	 * consumes the long click.
	 */
	@Override
	public final boolean onLongClick(View v)
	{
		onClubClick(v, isLoggedIn());
		
		return true;
	}
	
	public void onClubClick(View v, boolean allowedToContinue)
	{}
	

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{
		onClubChildClick(parent,v,groupPosition,childPosition,id, isLoggedIn());
		
		return true;
	}
	
	public void onClubChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id, boolean allowedToContinue)
	{}
	
	/**
	 * Returning true tells the list the click is handled, so the list does not expand or collapse
	 * the group itself.
	 */
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id)
	{
		onClubGroupClick(parent,v,groupPosition,id, isLoggedIn());
		
		return true;
	}
	
	public void onClubGroupClick(ExpandableListView parent, View v, int groupPosition, long id, boolean allowedToContinue)
	{}
	
	
	/**
	 * This method is not final, unlike the click entry points, so a subclass that overrides it
	 * replaces the login check call as well.
	 */
	@Override
	public void onTileTouchEvent(View view, int position, MotionEvent event)
	{
		onClubTileClick(view, position, event, isLoggedIn());
	}
	
	public void onClubTileClick(View view, int position, MotionEvent event, boolean allowedToContinue)
	{}

	/**
	 * A null MotionEvent is passed here, so an onClubTileClick override must allow for a null
	 * event when it also serves list items.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		onClubTileClick(view, position, null, isLoggedIn());
	}
}
