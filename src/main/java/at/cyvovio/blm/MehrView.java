/*
 * Builds the more tab of the main menu from R.layout.mehr and wires four buttons. They open the
 * game rules in a web dialog, an imprint dialog whose logo opens the portal site through
 * HauptmenueActivity.openUrl, a feedback form that hands a prefilled e-mail to a chooser, and
 * logout delegated to HauptmenueActivity.logout. Each of the three dialog methods first reports a
 * view event through callSitestat. The owning activity ha is used for starting activities and for
 * the logout and openUrl calls.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.persistenz.FeedProvider;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.util.HashMap;

/**
 * view of the "more" tab: rules, imprint, feedback and logout
 *
 */
public class MehrView extends LinearLayout {
	public Button speichernBtn;
	private Button logoutBtn;
	public HauptmenueActivity ha;
	private TextView headline;
	private Button spielregelnBtn;
	private Button impressumBtn;
	private Button feedbackBtn;
	private Button einstellungenBtn;
	private Intent intent;
	private String team_name;
	private int team_id;
	/**
	 * creates new MehrView
	 * @param h the main menu activity
	 */
	public MehrView(HauptmenueActivity h) {
		super(h);
		ha=h;
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Local copy that the logout listener captures.
		HauptmenueActivity h_im = ha;
		/*
		 * inflating layout right now
		 */
		LayoutInflater.from(getContext()).inflate(R.layout.mehr, this, true);
		speichernBtn = (Button)findViewById(R.id.speichernBtn);
		// INVISIBLE hides the layout's save button while keeping its space in the row.
		speichernBtn.setVisibility(View.INVISIBLE);
		
		// Team id and name are read once from the FeedProvider singleton when the view is
		// constructed.
		team_id = FeedProvider.getInstance().GET_TEAM_ID();
		team_name = FeedProvider.getInstance().GET_TEAM_NAME();
		Log.v("get team name", team_name);
		
		headline = (TextView)findViewById(R.id.headline);
		headline.setText("MEHR");
		
		spielregelnBtn = (Button)findViewById(R.id.spielregelnBtn);
		impressumBtn = (Button)findViewById(R.id.impressumBtn);
		feedbackBtn = (Button)findViewById(R.id.feedbackBtn);
		logoutBtn = (Button)findViewById(R.id.logoutBtn);
		
		

		spielregelnBtn.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				MehrView.this.openWebAlertbox("Spielregeln", "http://manager.sportportal.example/spielregeln.php?device=mobile");
			}
		});
		
		impressumBtn.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				MehrView.this.impressumAlertbox();
			}
		});
		
		feedbackBtn.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				MehrView.this.feedbackAlertbox();
			}
		});
		
		logoutBtn.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				h_im.logout();
			}
		});
	}
	/**
	 * Uses the same dialog layout as LoginActivity.openWebView, but the WebView here gets no
	 * JavaScript setting and no WebViewClient.
	 */
	private void openWebAlertbox(String title, final String site){
		callSitestat();
		
		final Dialog newDialog = new Dialog(this.getContext());
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(!title.equals("")){
        	newDialog.setTitle(title);
        }
        newDialog.setContentView(R.layout.webview);
        newDialog.getWindow().setLayout( LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT );
        LinearLayout mainLayout = (LinearLayout)newDialog.findViewById(R.id.mainLayout);
		Button schliessenBtn = (Button)newDialog.findViewById(R.id.schliessenBtn);

		WebView spielregeln = new WebView(this.getContext());
		
		spielregeln.loadUrl(site);
		
		mainLayout.addView(spielregeln);

		schliessenBtn.setOnClickListener(new OnClickListener(){


			public void onClick(View v) {
				newDialog.dismiss();
				}
    		});
		newDialog.show();

	}
	
	protected void impressumAlertbox() { 
		callSitestat();
		
		final Dialog impressumDialog = new Dialog(this.getContext());

		// Include the dialog layout
		impressumDialog.setContentView(R.layout.impressum_dialog);
		// Set dialog title
		impressumDialog.setTitle("Impressum");
 
		Button schliessenBtn = (Button) impressumDialog.findViewById(R.id.schliessenBtn);
			schliessenBtn.setOnClickListener(new OnClickListener() {
 
				public void onClick(View v) {
					impressumDialog.dismiss();
				}
 
			});
		ImageView logoImg = (ImageView) impressumDialog.findViewById(R.id.logoImg);
		// Local copy captured by the logo listener, which hands the portal address to the
		// activity's openUrl.
		HauptmenueActivity h = ha;
			logoImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String url = "http://www.sportportal.example";
					h.openUrl(url);
				}
			});
		// Show dialog
		impressumDialog.show();
		
	}
	protected void feedbackAlertbox() { 
		callSitestat();
		
		final Dialog feedbackDialog = new Dialog(this.getContext());

		// Include the dialog layout
		feedbackDialog.setContentView(R.layout.feedback_dialog);
		// Set dialog title
		feedbackDialog.setTitle("Feedback");
 
		Button abbrechenBtn = (Button) feedbackDialog.findViewById(R.id.abbrechenBtn);
		Button absendenBtn = (Button) feedbackDialog.findViewById(R.id.absendenBtn);

		final EditText geraetTxt = (EditText) feedbackDialog.findViewById(R.id.geraetTxt);
		final EditText versionTxt = (EditText) feedbackDialog.findViewById(R.id.versionTxt);
		final EditText nachrichtTxt = (EditText) feedbackDialog.findViewById(R.id.nachrichtTxt);
		
		absendenBtn.setOnClickListener(new OnClickListener() { 

		@Override 
		public void onClick(View v) { 
			String ger = geraetTxt.getText().toString();
			String vers = versionTxt.getText().toString();
			String mess = nachrichtTxt.getText().toString();
			
				String betr = "SportPortal BLM App Android Feedback";
			
			// Blank device or version fields become Keine Angabe, while an empty message is still
			// sent. For example, an empty device, version 4.0 and message hi give Gerät: Keine
			// Angabe, a line break, Android Version: 4.0, a blank line and hi.
			if(ger.length()==0){
				ger = "Keine Angabe";
			}
			if(vers.length()==0){
				vers = "Keine Angabe";
			}   
			String mailnachricht = "Gerät: "+ ger + "\nAndroid Version: " + vers+ "\n\n" + mess;
                        
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
                        /* Fill it with Data */
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"helpdesk@community.sportportal.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, betr);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailnachricht);
                        
                        // A View has no startActivity, so the chooser is started through ha; the
                        // dialog closes right after the chooser is launched.
                        ha.startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));
                        feedbackDialog.dismiss();
                    }
            });
		abbrechenBtn.setOnClickListener(new OnClickListener() {
 
				public void onClick(View v) {
					feedbackDialog.dismiss();
				}
			});
		
		// Show dialog
		feedbackDialog.show();
	}
	
	/**
	 * Sends a comScore view event under this tab's fixed label name. It runs each time one of the
	 * three dialogs opens, not when the view is constructed.
	 */
	public void callSitestat() {
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("name", "app-android-cyvovio-at.blm.mehr");
		DAx.getInstance().notify(EventType.View, labels);
	}

}
