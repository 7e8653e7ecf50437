/*
 * Team selection screen: it loads the club list and the user's teams, shows the teams as tappable
 * rows, and lets the user create a team or log out. onCreate reads user_id, user_name and
 * phone_session from the intent extras, and every later request URL is built from them. Tapping a
 * team stores the club table, team, user, round and session in the FeedProvider singleton and
 * opens HauptmenueActivity. Creating a team sends the name and reloads the list unless the server
 * reports a duplicate. The back key and an expired session both lead to logout, which resets the
 * singleton and returns to LoginActivity.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.handler.TeamauswahlHandler;
import at.cyvovio.blm.handler.TeamauswahlMessageHandler;
import at.cyvovio.blm.handler.VereineHandler;
import at.cyvovio.blm.objects.TeamauswahlMessageObject;
import at.cyvovio.blm.objects.TeamauswahlObject;
import at.cyvovio.blm.objects.VereineObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.advantage.ADvantage;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeamauswahlActivity extends Activity
{
	/**
	 * Replaced by a new dialog on every team load or team creation; the callbacks dismiss
	 * whichever dialog is current.
	 */
	public ProgressDialog laden;
	private Button speichernBtn, neuesteamBtn;
	private ViewGroup teamauswahl_list = null;
	private int user_id;
	private String phone_session, team_name, user_name;
	private ArrayList<TeamauswahlObject> teamauswahl_data = null;
	private ArrayList<TeamauswahlMessageObject> teamauswahlmessage_data = null;
	/**
	 * Up to ten clubs, one row each, holding id, full name and short name in the order the server
	 * sends them.
	 */
	private String[][] vereineArray = new String[10][3];
	private TextView headline, keineTeamsTxt, blmTxt;
	private int team_id, bundesliga_runde;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ADvantage.setADvantageData(R.styleable.ADvantage, R.xml.bannersizes);
		setContentView(R.layout.teamauswahl);
		final ADvantage ad = (ADvantage) findViewById(R.id.ad);
		if (ad instanceof ADvantage){
			WebView web = (WebView) ad.getChildAt(0);
			web.setBackgroundColor(Color.BLACK);
			web.getSettings().setSupportZoom(false);
			web.getSettings().setBuiltInZoomControls(false);
			web.setHorizontalScrollBarEnabled(false);
			web.setVerticalScrollBarEnabled(false);
			web.setInitialScale(0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.LEFT;
			web.setLayoutParams(params);
		}
		speichernBtn = (Button) findViewById(R.id.speichernBtn);
		blmTxt = (TextView) findViewById(R.id.blmTxt);
		// INVISIBLE hides the save button but keeps its space in the layout.
		speichernBtn.setVisibility(View.INVISIBLE);
		blmTxt.setVisibility(View.VISIBLE);
		headline = (TextView) findViewById(R.id.headline);
		headline.setText("TEAM W\u00c4HLEN");
		keineTeamsTxt = (TextView) findViewById(R.id.keineTeamsTxt);
		neuesteamBtn = (Button) findViewById(R.id.neuesteamBtn);
		neuesteamBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				neuesTeamAlertbox();
			}
		});
		// The starting intent must carry these extras; a missing user_id reads as 0.
		user_id = getIntent().getExtras().getInt("user_id");
		user_name = getIntent().getExtras().getString("user_name");
		phone_session = getIntent().getExtras().getString("phone_session");
		Log.v("user_id", Integer.toString(user_id));
		Log.v("user_name", user_name);
		// Only whether a session exists is logged, not its value.
		Log.v("phone_session", phone_session != null ? "<hidden>" : "null");
		
		teamauswahl_list = (ViewGroup)findViewById(R.id.teamauswahl_list);
		// The two requests run independently; the club table is read only later, when a team row
		// is tapped.
		vereineParse();
		parse(user_id, user_name, phone_session);
		
		
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning from the main menu also counts as a view.
		callSitestat();
	}
		
	/**
	 * Each club fills the next row of vereineArray; a parse error is only logged, and a missing
	 * document shows an alert only when there is no connection.
	 */
	public void vereineParse() {
		String link = "http://manager.cyvovio.at/mobil/vereine.php?myuserid="+ user_id +"&phone_session="+ phone_session+"&phone=android&action=select_vereine";
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final VereineHandler handl = new VereineHandler();
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			
			public void documentParseFinished() {
				int i = 0;
				for(Iterator iterator = handl.getResult().iterator(); iterator.hasNext(); )
				{
					VereineObject curr = (VereineObject) iterator.next();
					vereineArray[i][0] = curr.getVerein_id();
					vereineArray[i][1] = curr.getVerein_name();
					vereineArray[i][2] = curr.getVerein_kurzname();
					i++;
				}
				Log.v("vereineArray kurzname", vereineArray[8][2]);
			}
			
			public void documentNotFound() {				
				Log.v("SPLASH", "document not found");
				if(!ConnectionReceiver.connected)
				{
					alertbox("Keine Internetverbindung!");
				}
			}
			
			public void documentException() {
				Log.v("SPLASH", "problem occured");
			}
		});
	}
		
	/**
	 * Shows a progress dialog, then requests the user's teams. The user name is URL-encoded, so "a
	 * b" is sent as "a+b".
	 */
	public void parse(int user_id, String user_name, String phone_session) {
		laden = new ProgressDialog(this);
		laden.setMessage("Lade Daten...");
		laden.show();
		String link = "http://manager.cyvovio.at/mobil/teamauswahl.php?phone_session="+ phone_session +"&phone=android&action=select_myteams&myuserid="+ user_id + "&myusername=" + URLEncoder.encode(user_name);

		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final TeamauswahlHandler handl = new TeamauswahlHandler();
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			
			public void documentParseFinished() {
				// With no teams, the hint text is shown and any rows already in the list stay.
				if(handl.getResult().size() == 0)
				{
					keineTeamsTxt.setVisibility(View.VISIBLE);
				}
				else
				{
					keineTeamsTxt.setVisibility(View.GONE);
					// only the first entry tells whether the session has expired
					for(Iterator iterator = handl.getResult().iterator(); iterator.hasNext(); )
					{
						TeamauswahlObject curr = (TeamauswahlObject) iterator.next();
						boolean isSessionMessage = curr.getSession_message();
						// An expired session opens a dialog that cannot be cancelled and whose OK
						// logs out; otherwise the whole result list becomes the rows.
						if(isSessionMessage)
						{
							new AlertDialog.Builder(TeamauswahlActivity.this).setMessage("Diese Session ist abgelaufen!").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) { logout(); }
								}).show();
							Log.v("isSessionMessage", "Diese Session ist abgelaufen!");
						}
						else
						{
							setData(handl.getResult());
						}
						break;
					}
				}
				// The dialog is dismissed on every branch, including the expired-session case.
				laden.dismiss();
			}
			
			public void documentNotFound() {				
				Log.v("SPLASH", "document not found");
				if(!ConnectionReceiver.connected)
				{
					alertbox("Keine Internetverbindung!");
				}
				laden.dismiss();
			}
			
			public void documentException() {
				Log.v("SPLASH", "problem occured");
				laden.dismiss();
				alertbox("Ein Fehler ist aufgetreten!");
			}
		});
	}
	
	/**
	 * Rebuilds all rows on each call; each click listener captures its own row's object through
	 * the final copy.
	 */
	private void setData(ArrayList<TeamauswahlObject> data) 
	{
		teamauswahl_data = data;
		teamauswahl_list.removeAllViews();
		for(TeamauswahlObject curr: teamauswahl_data)
		{
			View ret = LayoutInflater.from(getApplicationContext()).inflate(R.layout.teamauswahl_team, null, true); 
			TextView teamTxt = (TextView) ret.findViewById(R.id.teamTxt);	
			teamTxt.setText(curr.getTeamName());			
			final TeamauswahlObject obj = curr;
			ret.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					openHauptmenue(obj);
				}
			});	
			teamauswahl_list.addView(ret);	
		}
	}
	
	private void openHauptmenue(TeamauswahlObject obj) 
	{
		// The tapped team's values are kept in fields and written to the singleton before the main
		// menu starts, so the screens that follow can read them from FeedProvider.
		team_id = obj.getTeamId();
		team_name = obj.getTeamName();
		bundesliga_runde = obj.getBundesliga_runde();
		setFeedProvider(team_id, team_name, user_id, bundesliga_runde, phone_session);
		Intent it = new Intent(TeamauswahlActivity.this, HauptmenueActivity.class);
		startActivity(it);
	}
	
	private void setFeedProvider(int team_id, String team_name, int user_id, int bundesliga_runde, String phone_session)
	{
		FeedProvider.getInstance().SET_VEREINE(vereineArray);
		FeedProvider.getInstance().SET_TEAM_ID(team_id);
		FeedProvider.getInstance().SET_TEAM_NAME(team_name);
		FeedProvider.getInstance().SET_USER_ID(user_id);
		FeedProvider.getInstance().SET_BUNDESLIGA_RUNDE(bundesliga_runde);
		FeedProvider.getInstance().SET_PHONE_SESSION(phone_session);
	}
	
	/**
	 * Opens a dialog with a name field; an empty name closes the dialog without sending any
	 * request.
	 */
	protected void neuesTeamAlertbox() 
	{
		
		final Dialog neuesteamDialog = new Dialog(TeamauswahlActivity.this);
		neuesteamDialog.getWindow().setSoftInputMode(5);
		neuesteamDialog.setContentView(R.layout.teamauswahl_dialog);
		neuesteamDialog.setTitle("Neues Team");	
		Button erstellenBtn = (Button) neuesteamDialog.findViewById(R.id.erstellenBtn);
		final EditText sEditText = (EditText) neuesteamDialog.findViewById(R.id.erstellenEdit);
		erstellenBtn.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        String teamname = sEditText.getText().toString();
            	if(!teamname.equals(""))
            	{
    				Log.v("suchtext", "drin");
    				parseNeuesTeam(user_id, teamname);
	   			}
		    	neuesteamDialog.dismiss();
		    }
		});
		
		neuesteamDialog.show();		
	}
	
	public void parseNeuesTeam(int user_id, String newteam) {
		laden = new ProgressDialog(this);
		laden.setMessage("Lade Daten...");
		laden.show();
		// The action insert_newteam creates the team; the name is URL-encoded like the user name
		// in parse.
		String neuesTeamLink = "http://manager.cyvovio.at/mobil/teamauswahl.php?phone_session="+ phone_session +"&phone=android&action=insert_newteam&myuserid="+ Integer.toString(user_id) +"&newteam="+ URLEncoder.encode(newteam);

		LaolaPullParser ntPars = new LaolaPullParser(neuesTeamLink, "UTF-8");
		final TeamauswahlMessageHandler messageHandl = new TeamauswahlMessageHandler();
		ntPars.parseXmlFile(messageHandl, new ILaolaParserListener() {
			
			public void documentParseFinished() {
				// The dialog is dismissed before the result is handled, because a reload in
				// setNeuesTeamData opens a new one.
				laden.dismiss();
				setNeuesTeamData(messageHandl.getResult());
			}
			
			public void documentNotFound() {				
				Log.v("SPLASH", "document not found");
				if(!ConnectionReceiver.connected)
				{
					alertbox("Keine Internetverbindung!");
				}
				laden.dismiss();
			}

			public void documentException() {
				Log.v("SPLASH", "problem occured Teamauswahl");
				laden.dismiss();
				alertbox("Ein Fehler ist aufgetreten!");
			}
		});
	}
	
	/**
	 * Every message is checked on its own: the exact duplicate text shows an alert, and any other
	 * text reloads the team list. Two non-duplicate messages therefore trigger two reloads, and an
	 * empty result triggers none.
	 */
	private void setNeuesTeamData(ArrayList<TeamauswahlMessageObject> data)
	{
		teamauswahlmessage_data = data;
		for(TeamauswahlMessageObject curr: teamauswahlmessage_data)
		{
			String message = curr.getMessage();
			if(message.equals("Dieses Team existiert schon!")){
				Log.v("message", "message");
				alertbox(message);
			} else {
				Log.v("keine message", "keine message");
				parse(user_id, user_name, phone_session);
			}
		}
	}
	
	protected void alertbox(String mymessage) 
	{
	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       builder.setMessage(mymessage)
	       .setCancelable(false)
	       .setPositiveButton("OK",new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id){
	                dialog.cancel();
	           }
	           });
	       builder.show();
	}
	
	/**
	 * Back shows a logout question: "Ja" logs out and "Nein" closes the dialog. Returning true
	 * consumes the key, so the activity is not finished; all other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
            	Log.v("onKeyDown", "search");
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage("M\u00f6chtest du dich ausloggen?")
        		.setCancelable(false)
        		.setPositiveButton("Ja",new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id){
        				logout();
        			}
        		})
        		.setNegativeButton("Nein",new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id){
        				dialog.cancel();
        			}
        		});
        		builder.show();
            	handled = true;
                break;
            }
            default: 
            	handled = super.onKeyDown(keyCode, event);
            	break;
        }
        return handled;
    }
	
	/**
	 * Starts two separate logouts and does not wait for either. The login-service callback marks
	 * the user as logged out only for status 0, while the manager request runs in the background
	 * and its errors are only printed.
	 */
	private void logout()
	{
		// laola 1 logout
		String login_session = LaolaatLoginSettings.getSession(getApplicationContext());
		String user_email = FeedProvider.getInstance().GET_USER_EMAIL();
		LaolaatLoginProvider.logout(login_session, user_email, new LaolaatLoginProvider.OnLogoutListener() { 
			public void onLogout(int inStatus) {
				Log.v("inStatus", String.valueOf(inStatus));
				switch (inStatus){
					case 0:
						LaolaatLoginSettings.setLoggedOut(getApplicationContext(), true);
						Log.v("logout", "korrekt");
						break;
					default:
						break;
				}
			}
		});
		
		// manager logout
		final String url = "http://manager.cyvovio.at/mobil/logout.php?phone_session="+ phone_session +"&phone=android&action=clean_useridentity&myuserid="+ user_id;
		// The HTTP call runs on its own thread, off the UI thread; the finally block shuts down
		// the client's connections whether the request succeeds or fails.
		new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpGet httpGet = new HttpGet(url);
					httpclient.execute(httpGet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
		// The singleton is replaced before LoginActivity starts; FLAG_ACTIVITY_CLEAR_TOP clears
		// any activities above an existing LoginActivity.
		FeedProvider.newInstance();
		Intent i = new Intent(this, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
	
	/**
	 * Sends a view event to the analytics library with the team selection screen label.
	 */
	private void callSitestat() {
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("name", "app-android-cyvovio-at.blm.meineteams");
		DAx.getInstance().notify(EventType.View, labels);
	}
}
