/*
 * Passes broadcasts with the payment request action to one listener. The whole Intent goes on, so
 * the listener reads any extras itself. Instances are added with the static register, which puts
 * each listed action into a filter, and removed with unregister.
 */
package at.solmebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class L1ClubPaymentRequestReceiver extends BroadcastReceiver
{
	/**
	 * Static and visible within the package; register uses it to build the filter and onReceive
	 * uses it to check each intent.
	 */
	static ArrayList<String> registeredActions = new ArrayList<String>();
	static
	{
		registeredActions.add("at.solmebex.actions.ACTION_L1CLUB_PAYMENTREQUEST");
	}
	
	public interface L1ClubPaymentRequestReceivedListener
	{
		public void onPaymentRequestReceived(Intent intent);
	}
	
	private L1ClubPaymentRequestReceivedListener list;
	
	public void setL1ClubOnPaymentRequestListener(L1ClubPaymentRequestReceivedListener list)
	{
		this.list = list;
	}
	
	public final static void register(Context ctx, L1ClubPaymentRequestReceiver rec)
	{
		IntentFilter fil = new IntentFilter();
		
		for (String action:registeredActions)
		{
			fil.addAction(action);
		}
		
		ctx.registerReceiver(rec, fil);
	}
	
	public final static void unregister(Context ctx, L1ClubPaymentRequestReceiver rec)
	{
		ctx.unregisterReceiver(rec);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Null intents, and broadcasts that arrive before a listener is set, are ignored.
		if (intent != null && this.list != null)
		{
			if (registeredActions.contains(intent.getAction()))
			{
				// The intent is passed on unchanged; its extras are not checked here.
				this.list.onPaymentRequestReceived(intent);
			}
		}
	}
}
