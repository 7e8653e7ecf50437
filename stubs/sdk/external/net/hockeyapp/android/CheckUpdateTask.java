/*
 * Stand-in for the vendored HockeyApp update check (the HockeyApp service is shut down and cannot
 * be had): execute() finds no update and lets the app go on through the listener set.
 */
package external.net.hockeyapp.android;

import android.app.Activity;
import android.os.AsyncTask;

import at.cyvovio.versioning.LaolaVersioning;

public class CheckUpdateTask extends AsyncTask<Void, Void, Void> {

	private LaolaVersioning.OnVersioningListener listener;

	public CheckUpdateTask(Activity activity, String urlString, String appIdentifier) {
	}

	public void setOnVersioningListener(LaolaVersioning.OnVersioningListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null) {
			listener.continueApp(false);
		}
	}
}
