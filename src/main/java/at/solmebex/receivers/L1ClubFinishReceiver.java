/*
 * Broadcast receiver that passes finish-action intents on to one listener set on it. Callers
 * register an instance with register, which builds a filter from the static action list, and later
 * remove it with unregister, using the same Context and instance.
 */
package at.solmebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class L1ClubFinishReceiver extends BroadcastReceiver
{
	/**
	 * Static list used both by register and by onReceive, so the filter and the check on arrival
	 * stay in step.
	 */
	static ArrayList<String> registeredActions = new ArrayList<String>();
	static
	{
		registeredActions.add("at.solmebex.actions.ACTION_L1CLUB_FINISH");
	}
	
	public interface L1ClubFinishReceivedListener
	{
		public void onFinishReceived(Intent intent);
	}
	
	private L1ClubFinishReceivedListener list;
	
	public void setL1ClubOnFinishReceivedListener(L1ClubFinishReceivedListener list)
	{
		this.list = list;
	}
	
	public final static void register(Context ctx, L1ClubFinishReceiver rec)
	{
		IntentFilter fil = new IntentFilter();
		
		for (String action:registeredActions)
		{
			fil.addAction(action);
		}
		
		ctx.registerReceiver(rec, fil);
	}
	
	public final static void unregister(Context ctx, L1ClubFinishReceiver rec)
	{
		ctx.unregisterReceiver(rec);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that arrive before a listener is set are dropped, not queued.
		if (intent != null && this.list != null)
		{
			// This second check against the list holds even if the receiver was registered with
			// some other filter.
			if (registeredActions.contains(intent.getAction()))
			{
				this.list.onFinishReceived(intent);
			}
		}
	}
}
