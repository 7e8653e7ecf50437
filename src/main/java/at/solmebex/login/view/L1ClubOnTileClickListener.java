/*
 * Turns tile touch events from the tiled scroll view group into calls to an abstract hook that
 * also receives the login check result.
 */
package at.solmebex.login.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import at.cyvovio.ui.LaolaTiledScrollViewGroup;

public abstract class L1ClubOnTileClickListener extends L1ClubSuperClickListener implements
		LaolaTiledScrollViewGroup.OnTileClickListener
{

	public L1ClubOnTileClickListener(Context ctx)
	{
		super(ctx);
	}

	/**
	 * Each call runs a fresh login check and passes the raw MotionEvent to the hook unchanged.
	 */
	@Override
	public void onTileTouchEvent(View view, int position, MotionEvent event)
	{
		onClubTileClick(view, position, event, isLoggedIn());
	}
	
	public abstract void onClubTileClick(View view, int position, MotionEvent event, boolean allowedToContinue);
}
