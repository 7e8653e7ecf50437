package at.cyvovio.versioning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.LaolaConversion;

import external.net.hockeyapp.android.CheckUpdateTask;

/**
 * This class will check if there are newer versions of the laola app available
 * It will offer to open the update target, if a newer version is available.
 */
public class LaolaVersioning {


	/**
	 * identifier for versioning type
	 */
	public static final int TYPE_LAOLA = 0;
	/**
	 * identifier for versioning type
	 */
	public static final int TYPE_HOCKEY = 1;
	/**
	 * the activity to be used for the versioning
	 */
	private Activity act;

	/**
	 * the identifier of the app to be used for checking. can either be a hockeyapp-identifier or a update-url-id
	 */
	private String appIdentifier;

	/**
	 * listener that will be notified
	 */
	private OnVersioningListener mOnVersioningListener;

	/**
	 * hockeyapp-thread.
	 */
	private CheckUpdateTask checkUpdateTask;

	/**
	 * the site to be checked
	 */
	private String site;

	/**
	 * the token to be used
	 */
	private String token;
	
	/**
	 * Create a new instance of laola's versioning task
	 * 
	 * @param inAct
	 *            the activity to be used
	 * @param inAppIdentifier
	 *            the app identifier as reported by hockeyapp
	 * @param inOnVersioningListener
	 *            the listener that will be notified
	 * @param inSite
	 *            the site to be checked
	 * @param inToken
	 *            a token for checking
	 */
	public LaolaVersioning(Activity inAct, String inAppIdentifier,String inSite,String inToken,OnVersioningListener inOnVersioningListener) {

		this.mOnVersioningListener = inOnVersioningListener;
		this.appIdentifier = inAppIdentifier;
		this.site = inSite;
		this.token = inToken;
		this.act = inAct;
	}

	/**
	 * Check if a newer version is available using the given versioning type
	 */
	public void startNotifier(int inType) {
		try {
			switch (inType) {
			case TYPE_LAOLA:
				JSonVersionHandler.IUpdaterListener list = new JSonVersionHandler.IUpdaterListener() {
					
					@Override
					public void noDialog() {
						if(LaolaVersioning.this.mOnVersioningListener != null){
							LaolaVersioning.this.mOnVersioningListener.continueApp(false);
						}
					}

					@Override
					public void update(String title, String text, String link, boolean ignorable) {
						
						// The id is a CRC of title, text and link joined together. Changing any of
						// them produces a new id, so the dialog shows again.
						long id = LaolaConversion.makeCRC(title+text+link);
						
						boolean show = LaolaSharedSettings.isDialogShown(LaolaVersioning.this.act, id);
						
						//if it is ignorable and was already shown, only return back to app
						if(show && ignorable){
							if(LaolaVersioning.this.mOnVersioningListener != null){
								LaolaVersioning.this.mOnVersioningListener.continueApp(false);
							}
						}else{
							showUpdateDialog(title, text, link);
							//limit display only on "ignore"
							if(ignorable){
								// The dialog is marked as shown when it is displayed, before the
								// user answers it.
								LaolaSharedSettings.setDialogShown(LaolaVersioning.this.act, id, true);
							}
						}
					}
					
					@Override
					public void bomb(String title, String text) {
						// A bomb dialog is never deduplicated and always shows.
						showBombDialog(title, text);
					}

					@Override
					public void info(String title, String text, boolean ignorable) {
						
						
						long id = LaolaConversion.makeCRC(title+text);
						boolean show = LaolaSharedSettings.isDialogShown(LaolaVersioning.this.act, id);
						
						//if it's only an info dialog and it was shown, only return back to app
						if(show && ignorable){
							if(LaolaVersioning.this.mOnVersioningListener != null){
								LaolaVersioning.this.mOnVersioningListener.continueApp(false);
							}
						}else{
							showInfoDialog(title, text);
							//limit display only on "ignore"
							if(ignorable){
								LaolaSharedSettings.setDialogShown(LaolaVersioning.this.act, id, true);
							}
						}
					}
				};
				
				// site is sent as the type "t" and appIdentifier as "a". Passing true appends the
				// own version code as "v".
				new JSonVersionHandler(this.act, list, LaolaDataSettings.UPDATE_URL_LOCATION).check( this.site, this.appIdentifier,true, this.token);
				break;
			// Every type other than TYPE_LAOLA, including unknown values, uses the HockeyApp path.
			case TYPE_HOCKEY:
			default:
				this.checkUpdateTask = new CheckUpdateTask(this.act,
						"http://appsdev.example/", this.appIdentifier);
				this.checkUpdateTask
						.setOnVersioningListener(this.mOnVersioningListener);
				this.checkUpdateTask.execute();
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Only setup failures land here. JSonVersionHandler.run handles its own errors by
			// calling noDialog.
			if (mOnVersioningListener != null) {
				mOnVersioningListener.continueApp(false);
			}
		}

	}
	/**
	 * Check if a newer version is available using the laola versioning
	 */
	public void startNotifier() {
		// Without an explicit type, the laola JSON versioning is used.
		startNotifier(TYPE_LAOLA);
	}

	/**
	 * 
	 * shows a alerdialog for app update or continuing.
	 * 
	 * @param inTitle
	 * @param inText
	 */
	private void showUpdateDialog(String inTitle, String inText, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
		builder.setTitle(inTitle);
		builder.setMessage(inText);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface inDialog) {
				if (mOnVersioningListener != null) {
					mOnVersioningListener.continueApp(true);
				}
			}
		});
		builder.setPositiveButton("Update?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface inDialog, int inWhich) {

				// If no activity can open the url, the app is told to continue. After a successful
				// launch the update button calls no listener.
				try {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					act.startActivity(goToMarket);
					
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnVersioningListener != null) {
						mOnVersioningListener.continueApp(true);
					}

				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface inDialog, int inWhich) {
				inDialog.dismiss();
				if (mOnVersioningListener != null) {
					// true means the user dismissed a shown dialog. noDialog and suppressed
					// dialogs report false instead.
					mOnVersioningListener.continueApp(true);
				}

			}
		});
		builder.show();
	}
	
	
	
	
	/**
	 * 
	 * shows a alerdialog with an info.
	 * 
	 * @param inTitle
	 * @param inText
	 */
	private void showInfoDialog(String inTitle, String inText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
		builder.setTitle(inTitle);
		builder.setMessage(inText);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface inDialog) {
				if (mOnVersioningListener != null) {
					mOnVersioningListener.continueApp(true);
				}
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface inDialog, int inWhich) {

			
				inDialog.dismiss();
				if (mOnVersioningListener != null) {
					mOnVersioningListener.continueApp(true);
				}

			}
		});
		builder.show();
	}


	/**
	 * 
	 * shows a alerdialog to close the app.
	 * 
	 * @param inTitle
	 * @param inText
	 */
	private void showBombDialog(String inTitle, String inText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
		builder.setTitle(inTitle);
		builder.setMessage(inText);
		// The dialog is not cancelable, so back cannot skip it. OK is the only way out, and it
		// always leads to endApp.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface inDialog, int inWhich) {
				inDialog.dismiss();
				if (mOnVersioningListener != null) {
					mOnVersioningListener.endApp(true);
				}

			}
		});
		builder.show();
	}

	/**
	 * Interface that can be implemented to get callbakcs on specific actions
	 */
	public static interface OnVersioningListener {

		/**
		 * will be called if versioning is done and to proceed with app
		 * use-cases are: no new version present or user answered with 'i will use that version anyways'. if there is an update available, the user will be redirected to the update url
		 * @param userAgreed 
		 */
		public abstract void continueApp(boolean userAgreed);

		/**
		 * will be called, if the app should no longer be used, quit
		 * @param userAgreed 
		 */
		public abstract void endApp(boolean userAgreed);
	}

}
