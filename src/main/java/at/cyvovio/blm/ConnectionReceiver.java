package at.cyvovio.blm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps track of whether the device has a network connection; the manifest registers it for
 * connectivity changes.
 */
public class ConnectionReceiver extends BroadcastReceiver {

	public static boolean connected = false;

	public static void setConnectionSettings(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		connected = info != null && info.isAvailable() && info.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		setConnectionSettings(context);
	}
}
