/*
 * Receives broadcasts with the open-waiting-room action and passes the xtr_url extra to a listener
 * set on it. register builds the filter from the static action list and unregister removes the
 * receiver; both calls must use the same Context and instance.
 */
package at.solmebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class L1ClubOpenWaitingroomReceiver extends BroadcastReceiver
{
	static ArrayList<String> registeredActions = new ArrayList<String>();
	static
	{
		registeredActions.add("at.solmebex.actions.ACTION_L1CLUB_OPENWAITINGROOM");
	}
	
	public interface L1ClubOpenWaitingRoomReceivedListener
	{
		public void onOpenWaitingroom(String eventRequestPathWebview);
	}
	
	private L1ClubOpenWaitingRoomReceivedListener list;
	
	public void setOpenWaitingRoomReceivedListener(L1ClubOpenWaitingRoomReceivedListener list)
	{
		this.list = list;
	}
	
	public final static void register(Context ctx, L1ClubOpenWaitingroomReceiver rec)
	{
		IntentFilter fil = new IntentFilter();
		
		for (String action:registeredActions)
		{
			fil.addAction(action);
		}
		
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from
		// inside the app reach it; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ctx.registerReceiver(rec, fil, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			ctx.registerReceiver(rec, fil);
		}
	}
	
	public final static void unregister(Context ctx, L1ClubOpenWaitingroomReceiver rec)
	{
		ctx.unregisterReceiver(rec);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Without a listener the broadcast is dropped.
		if (intent != null && this.list != null)
		{
			if (registeredActions.contains(intent.getAction()))
			{
				Bundle extras = intent.getExtras();
				
				// An intent with no extras is ignored; if it has extras but no xtr_url, the
				// listener gets null.
				if (extras != null)
				{
					String url = extras.getString("xtr_url");
					this.list.onOpenWaitingroom(url);
				}
			}
		}
	}
}
