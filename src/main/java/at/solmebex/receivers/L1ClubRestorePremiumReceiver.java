/*
 * Passes broadcasts with the restore-premium action to one listener set on it, handing on the
 * whole Intent. The static register builds a filter from the action list and registers the given
 * instance with the Context; unregister removes it again.
 */
package at.solmebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class L1ClubRestorePremiumReceiver extends BroadcastReceiver
{
	/**
	 * The annotation silences the unused warning for this tag.
	 */
	@SuppressWarnings("unused")
	private final static String LOG_TAG = "L1ClubRestorePremiumReceiver";
	static ArrayList<String> registeredActions = new ArrayList<String>();
	static
	{
		registeredActions.add("at.solmebex.actions.ACTION_L1CLUB_RESTOREPREMIUM");
	}
	
	public interface L1ClubRestoreRequestReceivedListener
	{
		public void onRestoreRequestReceived(Intent intent);
	}
	
	private L1ClubRestoreRequestReceivedListener list;
	
	/**
	 * A later call replaces the listener set before it; passing null stops forwarding.
	 */
	public void setL1ClubOnPaymentRequestListener(L1ClubRestoreRequestReceivedListener list)
	{
		this.list = list;
	}
	
	public final static void register(Context ctx, L1ClubRestorePremiumReceiver rec)
	{
		IntentFilter fil = new IntentFilter();
		
		for (String action:registeredActions)
		{
			fil.addAction(action);
		}
		
		ctx.registerReceiver(rec, fil);
	}
	
	public final static void unregister(Context ctx, L1ClubRestorePremiumReceiver rec)
	{
		ctx.unregisterReceiver(rec);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Nothing is passed on for a null intent or while no listener is set.
		if (intent != null && this.list != null)
		{
			// Only listed actions get through, even if the receiver was registered with a wider
			// filter.
			if (registeredActions.contains(intent.getAction()))
			{
				this.list.onRestoreRequestReceived(intent);
			}
		}
	}
}
