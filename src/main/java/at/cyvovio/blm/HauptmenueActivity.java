/*
 * Hosts the main screen: a content area that swaps between four lazily created tab views, a
 * sliding drawer holding the tab buttons, and shared dialogs and toasts that those views call back
 * into. onCreate copies the user's session and team data from the FeedProvider singleton, shows a
 * progress dialog, and defers building the tabs to initLayout so the dialog can be drawn first.
 * Each tab click first offers to save a changed lineup, then swaps the content view, updates the
 * button highlights, and fires callSitestat only when the tab actually changes. Search-key
 * dialogs, logout and session expiry are also handled here.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import at.cyvovio.blm.handler.AufstellungSpeichernHandler;
import at.cyvovio.blm.image.ImageDownloader;
import at.cyvovio.blm.persistenz.FeedProvider;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as an ActivityGroup so the embedded tab views can use this activity as their context and
 * reach its public fields and helper methods.
 */
public class HauptmenueActivity extends ActivityGroup {
	private LinearLayout contentLayout;
	ViewFlipper flipper;
	private Intent intent;
	public SlidingDrawer slider;
	public ImageView iconupdownImg;
	public Button speichernBtn; 
	public boolean sliderUp = false;
	/**
	 * Session values are copied once in onCreate and then used to build the ranking search and
	 * logout request URLs.
	 */
	public String user_email, login_session, phone_session, message = ""; 
	public int user_id;
	public RadioButton torRbtn, abwehrRbtn, mittelfeldRbtn, angriffRbtn;
	
	private MeinTeamView meinteamView;
	private TransfermarktView transfermarktView;
	private RankingView rankingView;
	private MehrView mehrView;
	private int team_id;
	private String team_name;
	private TextView header_text = null;
	
	/**
	 * Cache of bitmaps keyed by string, kept here so every tab view works from one shared map.
	 */
	public HashMap<String, Bitmap> vereinslogos = new HashMap<String, Bitmap>();					// HashMap Objekt
	public ImageDownloader imagedownload = null;													// Imagedownloader für Klasse
	/**
	 * The 10x3 array is only a placeholder: onCreate replaces it with whatever GET_VEREINE
	 * returns.
	 */
	public String[][] vereineArray = new String[10][3];
	public ProgressDialog laden;
		
	/**
	 * Name of the visible tab ("meinteam", "transfermarkt", "ranking" or "mehr"); onKeyDown uses
	 * it to decide which search dialog to open.
	 */
	public String aktuelleView, a_view;
	public int a_filtervalue;
	
	
	final AufstellungSpeichernHandler handl = new AufstellungSpeichernHandler();
	/**
	 * Index of the active tab (0 to 3, starting at 0 for the team tab); it keeps repeated clicks
	 * on the same tab from firing callSitestat again and picks the view to notify in onResume.
	 */
	private int currentTabId = 0;
	/**
	 * When true, the next tab switch asks whether the lineup should be saved, and then the flag is
	 * cleared.
	 */
	public boolean aufstellungIsChanged = false;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        
        user_id = FeedProvider.getInstance().GET_USER_ID();
        user_email = FeedProvider.getInstance().GET_USER_EMAIL();
        phone_session = FeedProvider.getInstance().GET_PHONE_SESSION();
       
        // The login session comes from persisted login settings, not from FeedProvider, and is
        // only needed later for logout.
        login_session = LaolaatLoginSettings.getSession(this.getApplicationContext());
        
        team_id = FeedProvider.getInstance().GET_TEAM_ID();
        Log.v("get team id", Integer.toString(team_id));
        team_name = FeedProvider.getInstance().GET_TEAM_NAME();
        Log.v("get team name", team_name);
        
        imagedownload = new ImageDownloader (this.getApplicationContext());
        
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hauptmenue);
		
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		
		
		slider = (SlidingDrawer)findViewById(R.id.SlidingDrawer);
		
		iconupdownImg = (ImageView)findViewById(R.id.iconupdownImg);
		iconupdownImg.setImageResource(R.drawable.icon_up);
        
        // Replaces the placeholder array created at field initialisation.
        vereineArray = FeedProvider.getInstance().GET_VEREINE();
        
		
		// Stored in the field so initLayout can dismiss it and startLaden can reuse it later.
		laden = new ProgressDialog(this);
		laden.setMessage("Lade Daten...");
        laden.show();

		// Layout verzögert aufbauen, damit der Ladedialog sichtbar wird
		contentLayout.postDelayed(new Runnable() {
			  // Runs on the UI thread after 200 ms; until then no tab content or click handlers
			  // exist.
			  public void run() {
				  initLayout();
				}
			}, 200L);
		
	}
	
	
	/**
	 * onResume also runs right after onCreate, before initLayout has run; the lazy getters still
	 * create the view that callSitestat needs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		
		// currentTabId is 0 on first start, so the team tab is notified even though it is not
		// attached yet.
		if( currentTabId == 0){
			getMeineTeamView().callSitestat();
		}
		else if( currentTabId == 1 ){
			getTransfermarktView().callSitestat();
		}
		else if( currentTabId == 2 ){
			getRankingView().callSitestat();
		}
		else {
			getMehrView().callSitestat();
		}
		
	}
	
	/**
	 * Lazily creates the view on first use and then reuses it, so a tab keeps its state across tab
	 * switches; the other three getters work the same way.
	 */
	protected MeinTeamView getMeineTeamView() {
		if (meinteamView == null) {
			meinteamView = new MeinTeamView(this);
		}

		return meinteamView;
	}
	
	protected TransfermarktView getTransfermarktView() {
		if (transfermarktView == null) {
			transfermarktView = new TransfermarktView(this);
		}

		return transfermarktView;
	}
	
	protected RankingView getRankingView() {
		if (rankingView == null) {
			rankingView = new RankingView(this);
		}

		return rankingView;
	}
	
	protected MehrView getMehrView() {
		if (mehrView == null) {
			mehrView = new MehrView(this);
		}

		return mehrView;
	}
	
	
	/**
	 * Builds the tab bar: it opens the drawer, wires the drawer's arrow icon and the four tab
	 * buttons, and shows the team tab. Afterwards it dismisses the loading dialog that onCreate
	 * showed.
	 */
	private void initLayout(){
		aktuelleView = "meinteam";
		
		// Re-targets contentLayout to the inner container; from here on every tab view is added to
		// this layout.
		contentLayout = (LinearLayout)findViewById(R.id.content);
		
		slider.animateOpen();

		// Keeps the arrow icon in step with the drawer whether it is moved by touch, by
		// animateOpen or by the menu key.
		slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
		    public void onDrawerOpened() {
		       iconupdownImg.setImageResource(R.drawable.icon_down);
		    }
		});
		
		slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
		    public void onDrawerClosed() {
		    	iconupdownImg.setImageResource(R.drawable.icon_up);
		    }
		});
		
		final LinearLayout meinteamLayoutButton = (LinearLayout)findViewById(R.id.meinteamLayoutButton); 							
		final LinearLayout transfermarktLayoutButton = (LinearLayout)findViewById(R.id.transfermarktLayoutButton); 							
		final LinearLayout rankingLayoutButton = (LinearLayout)findViewById(R.id.rankingLayoutButton); 							
		final LinearLayout mehrLayoutButton = (LinearLayout)findViewById(R.id.mehrLayoutButton); 							
		
		final ImageView meinteamImgButton = (ImageView)findViewById(R.id.meinteamImgButton); 
		final ImageView transfermarktImgButton = (ImageView)findViewById(R.id.transfermarktImgButton); 
		final ImageView rankingImgButton = (ImageView)findViewById(R.id.rankingImgButton); 
		final ImageView mehrImgButton = (ImageView)findViewById(R.id.mehrImgButton); 
		
		
		
		meinteamLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Called before switching; if the lineup changed it only shows a dialog and does
				// not block, so the switch below proceeds straight away.
				aufstellungHinweisMessage();

				contentLayout.removeAllViews();
				contentLayout.addView(getMeineTeamView());
				aktuelleView = "meinteam";
				
				meinteamLayoutButton.setBackgroundResource(R.drawable.menue_bg_a);
				transfermarktLayoutButton.setBackgroundResource(R.drawable.menue_bg);
				rankingLayoutButton.setBackgroundResource(R.drawable.menue_bg);
				mehrLayoutButton.setBackgroundResource(R.drawable.menue_bg);
				
				meinteamImgButton.setBackgroundResource(R.drawable.icon_team_a);
				transfermarktImgButton.setBackgroundResource(R.drawable.icon_transfer);
				rankingImgButton.setBackgroundResource(R.drawable.icon_ranking);
				mehrImgButton.setBackgroundResource(R.drawable.icon_mehr);
				
				if( currentTabId != 0 ){
					// The field is non-null here because getMeineTeamView ran just above; the
					// other three tabs rely on the same ordering.
					meinteamView.callSitestat();
					currentTabId = 0;
				}

			}

        });
		
		transfermarktLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				aufstellungHinweisMessage();
					
					contentLayout.removeAllViews();
					contentLayout.addView(getTransfermarktView());
					aktuelleView = "transfermarkt";
					
					meinteamLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					transfermarktLayoutButton.setBackgroundResource(R.drawable.menue_bg_a);
					rankingLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					mehrLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					
					meinteamImgButton.setBackgroundResource(R.drawable.icon_team);
					transfermarktImgButton.setBackgroundResource(R.drawable.icon_transfer_a);
					rankingImgButton.setBackgroundResource(R.drawable.icon_ranking);
					mehrImgButton.setBackgroundResource(R.drawable.icon_mehr);
					
					if( currentTabId != 1 ){
						transfermarktView.callSitestat();
						currentTabId = 1;
					}

			}

        });
		
		rankingLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				aufstellungHinweisMessage();
				
					contentLayout.removeAllViews();
					contentLayout.addView(getRankingView());
					aktuelleView = "ranking";
					
					meinteamLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					transfermarktLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					rankingLayoutButton.setBackgroundResource(R.drawable.menue_bg_a);
					mehrLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					
					meinteamImgButton.setBackgroundResource(R.drawable.icon_team);
					transfermarktImgButton.setBackgroundResource(R.drawable.icon_transfer);
					rankingImgButton.setBackgroundResource(R.drawable.icon_ranking_a);
					mehrImgButton.setBackgroundResource(R.drawable.icon_mehr);
					
					if( currentTabId != 2 ){
						rankingView.callSitestat();
						currentTabId = 2;
					}
					
			}

        });
		
		mehrLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				aufstellungHinweisMessage();
				
					contentLayout.removeAllViews();
					contentLayout.addView(getMehrView());
					aktuelleView = "mehr";
					
					meinteamLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					transfermarktLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					rankingLayoutButton.setBackgroundResource(R.drawable.menue_bg);
					mehrLayoutButton.setBackgroundResource(R.drawable.menue_bg_a);
					
					meinteamImgButton.setBackgroundResource(R.drawable.icon_team);
					transfermarktImgButton.setBackgroundResource(R.drawable.icon_transfer);
					rankingImgButton.setBackgroundResource(R.drawable.icon_ranking);
					mehrImgButton.setBackgroundResource(R.drawable.icon_mehr_a);
					
					if( currentTabId != 3 ){
						mehrView.callSitestat();
						currentTabId = 3;
					}

			}

        });

		
		
		// Initial state mirrors a click on the team tab, but without the save prompt or
		// callSitestat, since onResume already notified that view.
		contentLayout.removeAllViews();
		contentLayout.addView(getMeineTeamView());
		
		
		meinteamLayoutButton.setBackgroundResource(R.drawable.menue_bg_a);
		transfermarktLayoutButton.setBackgroundResource(R.drawable.menue_bg);
		rankingLayoutButton.setBackgroundResource(R.drawable.menue_bg);
		mehrLayoutButton.setBackgroundResource(R.drawable.menue_bg);
		
		meinteamImgButton.setBackgroundResource(R.drawable.icon_team_a);
		transfermarktImgButton.setBackgroundResource(R.drawable.icon_transfer);
		rankingImgButton.setBackgroundResource(R.drawable.icon_ranking);
		mehrImgButton.setBackgroundResource(R.drawable.icon_mehr);
		
		// Guarded because startLaden or closeLaden may have changed the dialog's state in the
		// meantime.
		if( laden != null && laden.isShowing() ){
			laden.dismiss();
		}
		
	}
	
	/**
	 * Reloads the team tab's data for the team id read in onCreate.
	 */
	public void aktualisiereMeinTeam(){
		getMeineTeamView().parse(team_id);
		
	}
	
	/**
	 * The search key is always consumed, even on tabs that open no dialog; the menu key toggles
	 * the drawer. Other keys fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	Log.v("onKeyDown", "search");
        	
        	// The transfer tab has sub-screens, so the generic "transfermarkt" name is refined to
        	// the sub-screen the tab itself reports. For example, only when it reports
        	// "transfermarktkaufen" does the player search open.
        	if( aktuelleView.equals("transfermarkt") || aktuelleView.equals("transfermarktverkaufen") || aktuelleView.equals("transfermarktkaufen"))  aktuelleView = getTransfermarktView().getAktuelleView();
        	
        	Log.v("aktuelleView", aktuelleView);
        	
        	if( aktuelleView.equals("transfermarktkaufen") ) spielerSucheAlertbox();
        	if( aktuelleView.equals("ranking") ) teamSucheAlertbox();
            
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
        	Log.v("onKeyDown", "menu");
        	
        	if( slider.isOpened() ){
        		slider.close();
        	}
        	else {
        		slider.open();
        	}
        	
            return true;
        }
        
        
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Shows a player-search dialog with the keyboard raised. Non-empty text is passed to the
	 * transfer view, which reloads its filtered list; empty text just closes the dialog.
	 */
	protected void spielerSucheAlertbox() {
        final Dialog sucheDialog = new Dialog(this);
        sucheDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sucheDialog.setContentView(R.layout.spielersuche_dialog);
        sucheDialog.setTitle("Spieler suchen");
        
        final EditText sEditText = (EditText)sucheDialog.findViewById(R.id.searchEdit);
        
        sucheDialog.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String suchtext = sEditText.getText().toString();
            	
                if( !suchtext.equals("") ){
                	getTransfermarktView().sucheSpieler(suchtext);
                	getTransfermarktView().filterlisteLaden();
                }
            	sucheDialog.dismiss();
            }
         });
        sucheDialog.show(); 
	}
	
	/**
	 * Reuses the player-search layout for a team search against the ranking endpoint; empty input
	 * closes the dialog without a request.
	 */
	protected void teamSucheAlertbox() {
        final Dialog sucheDialog = new Dialog(this);
        sucheDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sucheDialog.setContentView(R.layout.spielersuche_dialog);
        sucheDialog.setTitle("Team suchen");
        
        Button sButton = (Button)sucheDialog.findViewById(
                R.id.searchBtn);
        
         final EditText sEditText = (EditText)sucheDialog.findViewById(
                R.id.searchEdit);
        
        sButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	String suchtext = sEditText.getText().toString();
                Log.v("suchtext", suchtext);
            	
                if( !suchtext.equals("") ){
	            	// The one-argument URLEncoder.encode uses the platform default charset and
	            	// turns spaces into '+', so "FC Blau" becomes "FC+Blau" in the query.
	            	String link = "http://manager.fantasyliga.example/mobil/ranking.php?myuserid=" + user_id + "&phone_session=" +phone_session+ "&phone=android&action=suche_team&suchwert=" + URLEncoder.encode(suchtext);
	                Log.v("suchlink", link);
	            	
	                getRankingView().sucheRanking(link);
	                // Shows the search term in the ranking view's filter row under the label
	                // "Suche".
	                getRankingView().filterzeileAnzeigen(suchtext, "Suche");
                }
            	
            	sucheDialog.dismiss();
            
            }
         });
       
        sucheDialog.show(); 
	}
	
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it, usually a browser.
	 */
	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
    /**
     * Ends the session in three independent steps: an asynchronous logout at the login service, a
     * request that clears the server-side identity, and a return to the login screen. The method
     * does not wait for the first two to finish.
     */
    public void logout() {
        // Logout beim Login-Dienst
        LaolaatLoginProvider.logout(login_session, user_email, new LaolaatLoginProvider.OnLogoutListener() {
        	@Override
        	public void onLogout(int inStatus) {
        		Log.v("inStatus", inStatus+"");
        		// Only status 0 marks the user as logged out in the stored settings; any other
        		// status leaves them unchanged without reporting an error.
        		switch(inStatus) {
        			case 0:
        				LaolaatLoginSettings.setLoggedOut(getApplicationContext(), true);
        				Log.v("logout", "korrekt");
        				break;

        			default:
        				break;
        		}
        	}
        });

        final String url = "http://manager.fantasyliga.example/mobil/logout.php?phone_session="+phone_session+"&phone=android&action=clean_useridentity&myuserid="+user_id;
        // The request runs on its own thread because network calls are not allowed on the UI
        // thread; its result is only logged.
        new Thread(new Runnable() {
            public void run() {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse response = httpclient.execute(httpGet);
                    if (response.getEntity() != null) {
                        // The response body is consumed so the connection is released before the
                        // manager is shut down.
                        response.getEntity().consumeContent();
                    }
                } catch (Exception e) {
                    Log.v("logout", "Fehler: " + e);
                    e.printStackTrace();
                } finally {
                    // Shutdown runs in finally so the connection manager is released even when the
                    // request fails.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }).start();
        
        // Übergang zur Login-Activity
        FeedProvider.newInstance();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP finishes the activities above an existing LoginActivity in the task, including
        // this one when it sits above it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }
    
    /**
     * Shows the shared progress dialog with the given text. It creates the dialog if it is
     * missing, shows it again if it is hidden, and otherwise only updates the message.
     */
    public void startLaden(String text){
    	// Ladebalken
         if( laden == null ){
        	 laden = new ProgressDialog(this);
             laden.setMessage(text);
             laden.show();
         }
         else if( !laden.isShowing() ){
        	 laden.show();
         }
         laden.setMessage(text);
    }
    
    /**
     * Assumes laden is non-null, which holds once onCreate has run.
     */
    public void closeLaden(){
    	laden.dismiss();
    }
	
	/**
	 * Shows a long custom toast warning that players marked in red are unavailable or doubtful.
	 * The inflated layout replaces the default toast view, and the text is set on that layout's
	 * own TextView.
	 */
	public void setToast(){
		String text = "Rot markierte Spieler sind nicht einsatzbereit oder ihr Einsatz ist fraglich!";
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));
		
		TextView toastTxt = (TextView) layout.findViewById(R.id.toastTxt);
		toastTxt.setText(text);
		
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setView(layout);
		
		Log.v("toast","");
		
		toast.show();
	}

	/**
	 * Same custom toast layout as setToast, with a message that the transfer market is closed.
	 */
	public void setTransfermarktgeschlossenToast(){
		String text = "Der Transfermarkt ist geschlossen!";
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));
		
		TextView toastTxt = (TextView) layout.findViewById(R.id.toastTxt);
		toastTxt.setText(text);
		
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setView(layout);
		
		Log.v("toast","");
		
		toast.show();
	}

	/**
	 * If the lineup changed, asks whether to save it in a dialog the user cannot dismiss by going
	 * back. "Ja" sends the lineup to the save URL from FeedProvider, and "Nein" reloads the team,
	 * discarding the edits.
	 */
	public void aufstellungHinweisMessage(){
		
		if( aufstellungIsChanged ){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage("M\u00f6chtest du die Aufstellung speichern?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   String url = FeedProvider.getInstance().GET_TEAM_SPEICHERN_URL();
	    		           
	    		           // Refers to the field directly; it is non-null because lineup changes
	    		           // come from the team view, which is created first.
	    		           meinteamView.speichernParse(url);
	    	           }
	    	       })
	    	       .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                dialog.cancel();
	    	                
	    	                meinteamView.parse(team_id);
	    	           }
	    	       });
	    	
	    	builder.show();
		}
		
		// Cleared straight away, before the user answers, so a second tab click while the dialog
		// is open does not open another one.
		aufstellungIsChanged = false;
		
	}

	/**
	 * Tells the user the session has expired; the dialog cannot be cancelled, and its only button
	 * logs out and returns to the login screen.
	 */
	public void sessionMessage(){
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Diese Session ist abgelaufen!")
    	       .setCancelable(false)
    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                HauptmenueActivity.this.logout();
    	                dialog.cancel();
    	           }
    	       });
    	
    	builder.show();
    	
    }
	
	
}
