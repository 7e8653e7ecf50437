/*
 * Shows a rate-this-app dialog when a subclass's conditions() holds and a stored reminder flag
 * allows it. The three buttons write that flag through LaolaSharedSettings: rating and declining
 * clear it, and postponing sets it, so remind() stays silent after either of the first two. Title
 * and text fall back to built-in defaults that use returnAppName(). The target url defaults to the
 * market page of the app's own package.
 */
package at.cyvovio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import at.cyvovio.settings.LaolaSharedSettings;

public abstract class LaolaAppRatingReminder {
	
	private Context c = null;
	private String title;
	private String text;
	private String url;
	
	public LaolaAppRatingReminder(Context c)
	{
		this.c = c;
		// The longer constructors chain to this one, so the market url is set first and is
		// replaced only when a url is passed.
		this.url = "market://details?id=" + c.getPackageName();
	}
	
	public LaolaAppRatingReminder(Context c, String title, String text)
	{
		this(c);
		this.title = title;
		this.text  = text;
	}
	
	public LaolaAppRatingReminder(Context c, String title, String text, String url)
	{
		this(c,title,text);
		this.url = url;
	}
	
	public abstract boolean conditions();

	public void remind() {
		
		if (this.conditions() && LaolaSharedSettings.getRatingReminderBool(c))
		{
			showReminder();
		}
	}
	
	public void remind(AlertDialog.Builder builder)
	{
		// Unlike remind(), this ignores the stored flag and shows the caller's builder whenever
		// conditions() holds.
		if(this.conditions())
		{
			builder.show();
		}
	}
	
	private final void showReminder()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title != null ? title : "Wie gef\u00e4llt dir unsere App?");
		builder.setMessage(text != null ? text : "Bewerte jetzt die "+ this.returnAppName() + " App!");
		builder.setPositiveButton("Jetzt bewerten", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface inDialog, int inWhich) {
					try {
						// The flag is cleared before the market is opened, so a failing
						// startActivity, whose exception is swallowed, still stops future
						// reminders.
						LaolaSharedSettings.setRatingReminderBool(c, false);
						
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						c.startActivity(goToMarket);
					}catch (Exception e) { }
				}
			});
		builder.setNeutralButton("Sp\u00E4ter erinnern", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface inDialog, int inWhich) {
					LaolaSharedSettings.setRatingReminderBool(c, true);
				}
			});
		builder.setNegativeButton("Nicht mehr erinnern", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface inDialog, int inWhich) {
					LaolaSharedSettings.setRatingReminderBool(c, false);
				}
			});
		builder.show();
	}
	
	public abstract String returnAppName();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


}
