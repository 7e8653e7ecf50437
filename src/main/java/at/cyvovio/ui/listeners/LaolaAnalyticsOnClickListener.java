/*
 * Abstract click listener whose subclasses supply a tag; on each click it casts the view's
 * application context to LaolaApplication.
 */
package at.cyvovio.ui.listeners;

import android.view.View;

import at.cyvovio.app.LaolaApplication;

public abstract class LaolaAnalyticsOnClickListener implements View.OnClickListener {
	public abstract String getTag();
	  	
	@Override
	public void onClick(View view) {
		LaolaApplication app = (LaolaApplication)view.getContext().getApplicationContext();
		
	}
	
}
