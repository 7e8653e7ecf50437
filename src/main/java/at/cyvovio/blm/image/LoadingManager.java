package at.cyvovio.blm.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import at.cyvovio.util.Log;

/**
 * Manages Progress Dialog within application.
 * Implemented as Singleton.
 *
 */
public class LoadingManager {

		/**
		 * Created eagerly when the class loads; all callers share this one instance.
		 */
		private static LoadingManager instance = new LoadingManager();

	    /**
	     * Loading Progress should be shown
	     */
	    private volatile boolean showProgress = false;
	    private ProgressDialog progress = null;

		private LoadingManager() {

		}

		public static LoadingManager getInstance() {
			return instance;
		}


	 /**
     * There is only one Progress for this LoadingManager;
     *
     * @param ctx Context
     */
    public synchronized void showLoadingProgress(Context ctx) {
        // Only one dialog at a time: repeated calls while it is showing do nothing.
        if (!showProgress) {

            showProgress = true;
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
            try {
                progress = ProgressDialog.show(ctx,
                        "",
                        "loading...");
                Log.v("LAOLAACTIVITYMANAGER", "showLoadingProgress()");
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Polls the flag every 50 ms; once terminateLoadingProgress() clears it, this thread
            // dismisses the dialog and clears the reference.
            final ProgressDialog shown = progress;
            final Thread thread = new Thread() {

                @Override
                public void run() {
                    while (showProgress) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.v("LAOLAACTIVITYMANAGER", "after thread");
                    synchronized (LoadingManager.this) {
                        if (shown != null) {
                            shown.dismiss();
                        }
                        if (progress == shown) {
                            progress = null;
                        }
                    }

                    super.run();
                }
            };
            thread.start();


        }
    }

	/**
	 * Remove Progress Message
	 */
	public synchronized void terminateLoadingProgress() {
		Log.v("LAOLAACTIVITYMANAGER", "terminateLoadingProgress()");
		// Only clears the flag; the dialog is closed by the polling thread within about 50 ms.
		showProgress = false;
	}

    /**
     * show the loading screen during loading
     *
     * @param ctx
     * @param title Text which should be shown during loading
     * @return progress dialog instance
     */
    public static ProgressDialog showLoadingProgress(Activity ctx, String title) {
        //get the parent activity
        while (ctx.getParent() != null)
            ctx = ctx.getParent();
        // The dialog is attached to the top-most parent activity found by walking getParent()
        // above.
        Log.v("LOADINGMANAGER","SHOW LOADING PROGRESS");
        ProgressDialog progress = null;
        if (ctx != null) {
            progress = new ProgressDialog(ctx);
            try {
				progress = ProgressDialog.show(ctx,
				        "",
				        title);
			} catch (WindowManager.BadTokenException e) {
				Log.v("LOADINGMANAGER","BAD TOKEN");
				// On a bad window token, the dialog created before the call is the one dismissed
				// and returned.
				progress.dismiss();
			}
        }
        return progress;
    }

	/**
	 * Show Error Message within Application dialog
	 * 
	 * @param activitycontext Context to show dialog
	 * @param text Text which should be shown
	 */
	public static void showErrorMessage(Context activitycontext, String text) {
		// Cancelable dialog with no buttons; the user closes it with the back key.
		AlertDialog.Builder alertIO = new AlertDialog.Builder(activitycontext);
		alertIO.setCancelable(true);
		alertIO.setMessage(text);
		alertIO.show();
	}

	/**
	 * Show Error Message and optionally quit Activity
	 * 
	 * @param ac  Activity to show dialog
	 * @param text Text which should be shown
	 * @param finish should current Activity be finished
	 */
	public static void showErrorMessage( final Activity ac, String text, final boolean finish) {

		AlertDialog.Builder alertIO = new AlertDialog.Builder(ac);
		// Not cancelable, so only the OK button closes it, finishing the activity first when
		// requested.
		alertIO.setCancelable(false);
		alertIO.setMessage(text);
		alertIO.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (finish) {
					ac.finish();
				}
				dialog.cancel();
				dialog.dismiss();
			}
		});
		alertIO.show();

	}

	public static boolean checkImsi(Context applicationcontext) {		
		TelephonyManager mTelephonyMgr = (TelephonyManager)applicationcontext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		
		if (imsi!=null) {		
			// Characters 3 and 4 follow the three-digit country code; for "232031234567890" this
			// gives "03".
			String tocomp = imsi.substring(3,5);
			Log.v("IMSI","Read "+tocomp);		
			if ((tocomp.equals("03")) || (tocomp.equals("04")) || (tocomp.equals("07"))) {
				return true;
			}			
		}

		return true;
	}
	
}
