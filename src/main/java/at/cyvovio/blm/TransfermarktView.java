/*
 * Shows the transfer market screen, whose flipper switches between a buy list and a sell list. The
 * buy list loads in pages of 30 through browse and kaufenlisteParse. It has two independent
 * sections, the full list "kaufenGesamt" and the filter or search list "kaufenFilter", and each
 * keeps its own offset and sort state; sectionbez records which one is active. The filter dialog
 * builds kaufenLinkFilter, then filterlisteLaden resets that section and loads it. A purchase runs
 * through a confirm dialog, gekauftParse and setGekauftData, which reload the team details and the
 * sell list. Each request reports through ILaolaParserListener callbacks, and a first result
 * flagged as a session message goes to ha.sessionMessage instead.
 */
package at.cyvovio.blm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import at.cyvovio.blm.adapters.TransfermarktKaufenAdapter;
import at.cyvovio.blm.adapters.TransfermarktVerkaufenExpandableAdapter;
import at.cyvovio.blm.handler.SpielerHandler;
import at.cyvovio.blm.handler.TeamdetailsHandler;
import at.cyvovio.blm.handler.TransfermarktKaufenHandler;
import at.cyvovio.blm.handler.TransfermarktMessageHandler;
import at.cyvovio.blm.objects.SpielerObject;
import at.cyvovio.blm.objects.TeamdetailsObject;
import at.cyvovio.blm.objects.TransfermarktKaufenObject;
import at.cyvovio.blm.objects.TransfermarktMessageObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TransfermarktView extends LinearLayout {
	
	/**
	 * Name of the tab now shown; initPage compares it with the tab being opened so that the view
	 * event is sent only on a real tab change.
	 */
	public String aktuelleView;
	/**
	 * Paging offset for the full list, not a page number: it grows by 30 per page, and 0 means the
	 * first page, which kaufenlisteParse uses to decide whether to show the empty text.
	 */
	private int pageGesamt = 0;
	private int pageFilter = 0;
	private TransfermarktKaufenAdapter kaufenadapter;
	private TransfermarktVerkaufenExpandableAdapter verkaufenadapter;
	public 				ListView				kaufenlist;
	private ExpandableListView	verkaufenlist;
	private TextView 			headline;
	public 	HauptmenueActivity 	ha;
	/**
	 * Active buy section, either "kaufenGesamt" or "kaufenFilter"; it selects which sort state,
	 * offset and link setSortierung works on.
	 */
	private String 			sectionbez = "kaufenGesamt";
	private TextView 		filternNachTxt;
	private RadioGroup 		vereineRbtns;
	private RadioButton 	vereinRbtn;
	/**
	 * Base query for the full list, built once in the constructor; browse adds the sort and paging
	 * parameters to it.
	 */
	private String 			kaufenLinkGesamt;
	/**
	 * Base query for the filter section, set only when the filter dialog is confirmed or by
	 * sucheSpieler.
	 */
	private String			kaufenLinkFilter;
	private ArrayList<TeamdetailsObject> 			teamdetails_data 					= null;
	private ArrayList<TransfermarktMessageObject> 	transfermarktkaufengekauft_data 	= null;
	private TextView 		noKaufenEntriesTxt;
	private TextView 		noVerkaufenEntriesTxt;
	/**
	 * Read once when the view is built, so every link here uses the team id current at that
	 * moment.
	 */
	private int team_id = FeedProvider.getInstance().GET_TEAM_ID();
	public Button filternBtn;
	/**
	 * Set by the filter dialog and shown in the filter row as filterart + " nach " + the quoted
	 * filtertext.
	 */
	String filtertext, filterart;
	/**
	 * Position ids 3 to 6 from the position buttons, or a club id parsed from ha.vereineArray.
	 */
	int filtervalue;
	String filterbez;
	private RadioButton kaufenRbtn;
	private RadioButton verkaufenRbtn;
	ViewFlipper flipper;	
	public final EditText sucheTxt 			= (EditText) 		findViewById (R.id.sucheEditText);
	private RadioButton nameRBtn;
	private RadioButton wertRBtn;
	private RadioButton noteRBtn;
	private RadioButton positionRBtn;
	/**
	 * Both sections start sorted by value, descending.
	 */
	private String sortnameFilter 	= "wert";
	private String sortorderFilter 	= "DESC";
	private String sortnameGesamt  	= "wert";
	private String sortorderGesamt 	= "DESC";
	public RelativeLayout filterLoeschenLayout;
	private View footerView;
	
	public TransfermarktView(HauptmenueActivity ha) {
		super(ha);
		this.ha = ha;
		// The layout must be inflated and added before any findViewById below, because those
		// lookups search this view's children.
		View transfermarktLayout = LayoutInflater.from(getContext()).inflate(R.layout.transfermarkt, null, true);
		addView(transfermarktLayout);
		noKaufenEntriesTxt 			= 	(TextView) 	findViewById (R.id.keineSpielerTxt);
		noVerkaufenEntriesTxt		= 	(TextView) 	findViewById (R.id.keineVerkaufenSpielerTxt);
		footerView 					= 	LayoutInflater.from(getContext()).inflate(R.layout.expandablelist_footer, null, false);		
		flipper 					= 	(ViewFlipper)		findViewById (R.id.transfermarktFlipper);		
		kaufenRbtn 					=	(RadioButton) 		findViewById (R.id.kaufenRbtn);		
		verkaufenRbtn 				=	(RadioButton)		findViewById (R.id.verkaufenRbtn);		
		RadioGroup transfermarktRbtnGroup 		=	(RadioGroup) 		findViewById (R.id.transfermarktRbtnGroup);		
		// Checked before the group listener is attached, so this initial check does not flip the
		// pages or call initPage.
		kaufenRbtn.setChecked(true);
		// Set before initPage runs, so the first initPage sees no tab change and sends no view
		// event.
		aktuelleView="transfermarktkaufen";
		
		// The flipper holds the two tabs, so each change in the group moves to the other page;
		// initPage then reads kaufenRbtn to set up that tab.
		transfermarktRbtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
  			@Override
  			public void onCheckedChanged(RadioGroup group, int checkedId) {
  				flipper.showNext();
  				initPage();
  			}
  		});

		filternBtn 					= 	(Button)			findViewById(R.id.speichernBtn);
		filternBtn.setText("Filtern");
		filternBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callSitestat();
				filternAlertbox();
			}
		});

		kaufenLinkGesamt = "http://api.kickoff-game.example/mobil/transfermarkt_kaufen_02.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=select_liste&myteamid="+Integer.toString(team_id);

		nameRBtn 	= (RadioButton) findViewById(R.id.nameRBtn);
		wertRBtn 	= (RadioButton) findViewById(R.id.wertRBtn);
		noteRBtn 	= (RadioButton) findViewById(R.id.noteRBtn);
		positionRBtn 	= (RadioButton) findViewById(R.id.positionRBtn);
		
		// Each sort button passes its column name to setSortierung, which toggles or resets the
		// order and reloads the active section.
		nameRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSortierung("name");
			}
		});
		wertRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSortierung("wert");
			}
		});
		noteRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSortierung("note");
			}
		});
		positionRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSortierung("position");
			}
		});

		filterLoeschenLayout = (RelativeLayout) findViewById(R.id.filterLoeschenLayout);
		// Clearing the filter scrolls to the top and switches the adapter back to the full list.
		// The switch is posted to the list's queue, so it runs after this click handler finishes;
		// the list is not reloaded from the server.
		filterLoeschenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callSitestat();
				kaufenlist.setSelectionAfterHeaderView();
				kaufenlist.post(new Runnable() {
					@Override
					public void run() {
						kaufenadapter.showKaufenGesamt();
					}
				});
				filterLoeschenLayout.setVisibility(View.GONE);
				noKaufenEntriesTxt.setVisibility(View.GONE);
				sectionbez = "kaufenGesamt";
			}
		});
		// initPage starts the first buy list load, because the adapter does not exist yet;
		// teamdetailsParse fills the header values.
		initPage();
		teamdetailsParse();
	}

	/**
	 * Clicking the current sort column flips its order; another column starts at ASC for "name"
	 * and DESC for the rest. Example: with wert DESC, clicking wert gives wert ASC, and clicking
	 * name then gives name ASC. The adapter page goes back to 1, its list is cleared and the
	 * offset to 0, so the reload replaces the rows rather than adding to them.
	 */
	private void setSortierung(String newSortname){
		callSitestat();
		kaufenlist.setSelection(0);
		
		if(sectionbez.equals("kaufenGesamt")){
			if(sortnameGesamt.equals(newSortname)){
				sortorderGesamt =changeSortorder(sortorderGesamt); 
			} else {
				if(newSortname.equals("name")){
					sortorderGesamt = "ASC";
				} else {
					sortorderGesamt = "DESC";
				}
				sortnameGesamt = newSortname;
			}
			
			kaufenadapter.pageGesamt=1;
			kaufenadapter.kaufenGesamt.clear();
			pageGesamt=0;
			browse(kaufenLinkGesamt, sortnameGesamt, sortorderGesamt, pageGesamt, sectionbez);
		} else {
			
			if(sortnameFilter.equals(newSortname)){
				sortorderFilter =changeSortorder(sortorderFilter); 
			} else {
				if(newSortname.equals("name")){
					sortorderFilter = "ASC";
				} else {
					sortorderFilter = "DESC";
				}
				sortnameFilter = newSortname;
			}
			
			kaufenadapter.pageFilter=1;
			kaufenadapter.kaufenFilter.clear();
			pageFilter=0;
			browse(kaufenLinkFilter, sortnameFilter, sortorderFilter, pageFilter, sectionbez);
		
		}
	}

	/**
	 * Any value other than "DESC" gives "DESC".
	 */
	private String changeSortorder(String order){
		if(order.equals("DESC"))	{
			return "ASC";
		} else {
			return "DESC";
		}
	}
	
	/**
	 * Checks the sort button matching the full list's sort column; an unknown name leaves the
	 * buttons as they are.
	 */
	public void setActiveArrowSortnameKaufenGesamt(){

		if(sortnameGesamt.equals("name")){
			nameRBtn.setChecked(true);
		} else if(sortnameGesamt.equals("wert")){
			wertRBtn.setChecked(true);
		} else if(sortnameGesamt.equals("note")){
			noteRBtn.setChecked(true);
		} else if(sortnameGesamt.equals("position")){
			positionRBtn.setChecked(true);
		}
	}

	/**
	 * Sets up whichever tab kaufenRbtn selects. Each adapter is created only on the first visit to
	 * its tab, and only that first visit loads data, so later tab switches reuse the loaded rows.
	 */
	public void initPage(){
		headline = (TextView) findViewById(R.id.headline);
		if(kaufenRbtn.isChecked()){
			if(!aktuelleView.equals("transfermarktkaufen")){
				callSitestat();
			}		
			headline.setText("TRANSFERMARKT");
			setAktuelleView("transfermarktkaufen");
			filternBtn.setVisibility(View.VISIBLE);
			// The filter row comes back only when the user left the buy tab while a filter was
			// active.
			if(sectionbez.equals("kaufenFilter")){
				filterLoeschenLayout.setVisibility(View.VISIBLE);
			}
			kaufenlist = (ListView) findViewById(R.id.kaufenListView);
			// The footer is added only if none is present, so repeated calls never stack footers.
			if (kaufenlist.getFooterViewsCount() == 0) kaufenlist.addFooterView(footerView);
			if(kaufenadapter == null){
				kaufenadapter = new TransfermarktKaufenAdapter(ha,TransfermarktView.this);
				sectionbez = "kaufenGesamt";

				// First load of the full list at the current offset, 0 on the first call.
				browse(kaufenLinkGesamt, sortnameGesamt, sortorderGesamt, pageGesamt, sectionbez);
			}
			kaufenlist.setAdapter(kaufenadapter);
			
		} else {
			
			if(!aktuelleView.equals("transfermarktverkaufen")){
				callSitestat();
			}		
			headline.setText("TRANSFERMARKT");
			setAktuelleView("transfermarktverkaufen");
			// INVISIBLE rather than GONE keeps the button's space in the layout while the sell tab
			// is shown.
			filternBtn.setVisibility(View.INVISIBLE);
			filterLoeschenLayout.setVisibility(View.GONE);
			verkaufenlist = (ExpandableListView) findViewById(R.id.verkaufenExpandableListView);
			// The sell list gets its own newly inflated footer, because one view instance cannot
			// belong to two lists.
			if (verkaufenlist.getFooterViewsCount() == 0) verkaufenlist.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.expandablelist_footer, null, false));
			if(verkaufenadapter == null){
				verkaufenadapter = new TransfermarktVerkaufenExpandableAdapter(ha,TransfermarktView.this);
				verkaufenlisteParse();
			}
			verkaufenlist.setAdapter(verkaufenadapter);
			// Opens the first four groups of the sell list each time the tab is set up.
			verkaufenlist.expandGroup(0);
			verkaufenlist.expandGroup(1);
			verkaufenlist.expandGroup(2);
			verkaufenlist.expandGroup(3);
		}
	}
	
	/**
	 * Loads the team's details and hands them to setTeamdetailsData. A not-found result shows an
	 * alert only when ConnectionReceiver.connected is false; a parse exception is only logged.
	 */
	public void teamdetailsParse() {
		String link = 
				"http://api.kickoff-game.example/mobil/transfermarkt.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=select_teamdetails&myteamid="+Integer.toString(team_id);
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final TeamdetailsHandler handl = new TeamdetailsHandler();
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			public void documentParseFinished() {
				setTeamdetailsData(handl.getResult());
			}
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				}
			}
			public void documentException() {
				Log.v("SPLASH", "problem occured");
			}
		});
	}
	
	/**
	 * Every entry writes to the same three text views, so with several entries the last one wins;
	 * an empty list leaves the old values in place.
	 */
	public void setTeamdetailsData(ArrayList<TeamdetailsObject> data) {
		teamdetails_data = data;
		for (TeamdetailsObject curr : teamdetails_data) {
			TextView kontostand 		= 	(TextView) findViewById (R.id.kontostandTxt);
			TextView transfers 			= 	(TextView) findViewById (R.id.transfersTxt);
			TextView annahmeschluss 	= 	(TextView) findViewById (R.id.annahmeschlussTxt);
			String annahmeschlussString = "Annahmeschluss: "+curr.getAnnahmeschluss();
			kontostand.setText(curr.getKapital());
			transfers.setText(Integer.toString(curr.getTransfers()));
			annahmeschluss.setText(annahmeschlussString);
		}
	}
	
	/**
	 * Loads the squad for the sell tab. The loading indicator opened here is closed in all three
	 * callbacks.
	 */
	public void verkaufenlisteParse() {
		ha.startLaden("Transfermarkt Verkaufen wird geladen!");
		String link = "http://api.kickoff-game.example/mobil/kader.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=select_kader&myteamid="+Integer.toString(team_id)+"&page=verkaufen";
		Log.v("link", link);
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final SpielerHandler handl = new SpielerHandler();
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			public void documentParseFinished() {
				SpielerObject curr;
				boolean isSessionMessage = false;
				Iterator<SpielerObject> iterator = handl.getResult().iterator();
				// Only the first entry is checked for the session flag; if it is set, the rest of
				// the result is not shown.
				if (iterator.hasNext()){
					curr = iterator.next();
					isSessionMessage = curr.getSession_message();
				}
				if(isSessionMessage){
					ha.sessionMessage();
				} else {
					ArrayList<SpielerObject> meinteam = handl.getResult();
					verkaufenadapter.setContent(meinteam);
				}
				// The empty text follows the result size even when a session message was handled.
				if(handl.getResult().size() == 0){
					noVerkaufenEntriesTxt.setVisibility(View.VISIBLE);
				} else {
					noVerkaufenEntriesTxt.setVisibility(View.GONE);
				}
				ha.closeLaden();
			}
			public void documentNotFound() {
				ha.closeLaden();
				Log.v("SPLASH", "document not found");
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				}
			}
			public void documentException() {
				ha.closeLaden();
				Log.v("SPLASH", "problem occured");
			}
		});
	}

	/**
	 * Loads one page of buy entries for the section passed in; the section is captured so the
	 * callback hands the rows to the matching list in the adapter.
	 */
	public void kaufenlisteParse(String link, final String section) {
		ha.startLaden("Transfermarkt Kaufen wird geladen!");
			
			LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
			final TransfermarktKaufenHandler handl = new TransfermarktKaufenHandler();
			final String sec = section;
			pars.parseXmlFile(handl, new ILaolaParserListener() {
				public void documentParseFinished() {
					TransfermarktKaufenObject curr;
					boolean isSessionMessage = false;
					Iterator<TransfermarktKaufenObject> iterator = handl.getResult().iterator();
					if (iterator.hasNext()){
						curr = iterator.next();
						isSessionMessage = curr.getSession_message();
					}
					if(isSessionMessage){
						ha.sessionMessage();
					} else {
						ArrayList<TransfermarktKaufenObject> kaufen = handl.getResult();
						kaufenadapter.setContent(kaufen,sec);
						// In this path the loading indicator is closed only when the result is not
						// a session message.
						ha.closeLaden();
					}
					// The empty text appears only when nothing came back and the section's offset
					// is still 0. Example: an empty reply at pageGesamt 30 hides the text, so rows
					// already loaded are not labelled as missing.
					if(handl.getResult().size() == 0 && (sec.equals("kaufenGesamt") ? pageGesamt : pageFilter) == 0){
						noKaufenEntriesTxt.setVisibility(View.VISIBLE);
					} else {
						noKaufenEntriesTxt.setVisibility(View.GONE);
					}
					
				}
				public void documentNotFound() {
					ha.closeLaden();
					Log.v("SPLASH", "document not found");
					if (!ConnectionReceiver.connected) {
						alertbox("Keine Internetverbindung!");
					}
				}
				public void documentException() {
					ha.closeLaden();
					Log.v("SPLASH", "problem occured");
				}
			});
		}
	
	

	/**
	 * Confirms a purchase; a player flagged as disabled gets a warning wording instead. The dialog
	 * cannot be cancelled with the back key, so only Ja, which starts gekauftParse, or Nein closes
	 * it.
	 */
	public void spielerKaufenAlertbox(final int kickerid, String kickername, boolean kickerDisabled){
		String hinweisString = "";
		if(kickerDisabled){
			hinweisString = "Achtung! Der Spieler \""+kickername+"\" ist derzeit nicht einsatzbereit oder sein Einsatz ist fraglich. Möchtest du ihn trotzdem kaufen?";
		} else {
			hinweisString = "Möchtest du den Spieler \""+kickername+"\" kaufen?";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(hinweisString)
		.setCancelable(false)
		.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.v("kaufen", "ja button");
				gekauftParse(kickerid);
			}
		})
		.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				Log.v("kaufen", "nein button");
			}
		});
		builder.show();
	}
	
	/**
	 * Sends the insert_spieler action for the given player and passes the server's messages to
	 * setGekauftData unless the first entry is a session message.
	 */
	public void gekauftParse(int kickerid) {
		String link = 
				"http://api.kickoff-game.example/mobil/transfermarkt_kaufen_02.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=insert_spieler&myteamid="+Integer.toString(team_id)+"&kickerid="+Integer.toString(kickerid);
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final TransfermarktMessageHandler handl = new TransfermarktMessageHandler();
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			public void documentParseFinished() {
				Log.v("SPLASH", "document parse finished");
				TransfermarktMessageObject curr;
				boolean isSessionMessage = false;
				Iterator<TransfermarktMessageObject> iterator = handl.getResult().iterator();
				if (iterator.hasNext()){
					curr = iterator.next();
					isSessionMessage = curr.isSession_message();
				}
				if(isSessionMessage){
					ha.sessionMessage();
				}else{
					setGekauftData(handl.getResult());
				}
			}
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				}
			}
			public void documentException() {
				Log.v("SPLASH", "problem occured");
			}
		});
	}


	/**
	 * Team details are requested again first, so balance and transfer count change after a
	 * purchase. Each message then opens its own dialog, and each of those dialogs also broadcasts
	 * a refresh and reloads the sell list.
	 */
	private void setGekauftData(ArrayList<TransfermarktMessageObject> data) {
		teamdetailsParse();
		transfermarktkaufengekauft_data = data;
		for (TransfermarktMessageObject curr : transfermarktkaufengekauft_data) {
			final String message = curr.getMessage();
			spielerGekauftAlertbox(message);
		}
	}
	
	/**
	 * After showing the message, this broadcasts "meinteam.refresh" for other receivers and
	 * reloads the sell list. The adapter is created if missing, so the load's callback has
	 * somewhere to put its rows; both branches load.
	 */
	public void spielerGekauftAlertbox(String mymessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(mymessage)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
		
		Intent intent = new Intent ("meinteam.refresh"); 
		getContext().sendBroadcast(intent);
		
		if(verkaufenadapter == null){
			verkaufenadapter = new TransfermarktVerkaufenExpandableAdapter(ha,TransfermarktView.this);
			verkaufenlisteParse();
		} else {
			verkaufenlisteParse();
		}
	}
	
	public void aktualisiereMeinTeam() {
		ha.aktualisiereMeinTeam();
	}
	
	public void setAktuelleView(String viewname){
		 aktuelleView = viewname;
	}

	public String getAktuelleView(){
		
		return aktuelleView ;
	}
	
	/**
	 * Moves the offset forward by one page of 30 (0, 30, 60, …) and fetches it into the full list
	 * section.
	 */
	public void nextPageGesamt(){
		// kaufenlisteParse opens the loading indicator again with its own text after this.
		ha.startLaden("Loading...");

		pageGesamt += 30;
		sectionbez = "kaufenGesamt";
		browse(kaufenLinkGesamt, sortnameGesamt, sortorderGesamt, pageGesamt, sectionbez);	
	}

	/**
	 * Same as nextPageGesamt, but for the filter section and its own offset.
	 */
	public void nextPageFilter(){
		ha.startLaden("Loading...");

		pageFilter += 30;
		sectionbez = "kaufenFilter";	
		browse(kaufenLinkFilter, sortnameFilter, sortorderFilter, pageFilter, sectionbez);	
	}
	
	/**
	 * Adds sort and paging to a base link; example: base +
	 * "&sortname=wert&sortorder=DESC&paging=30".
	 */
	protected void browse(String newLink, String newSortname,String newSortorder, int newPage, String newSectionbez){
		String browseLink = newLink + "&sortname="+newSortname+"&sortorder="+newSortorder+"&paging="+newPage;
		Log.v("link", browseLink);
		kaufenlisteParse(browseLink, newSectionbez);
	}

	/**
	 * Builds a new filter dialog each time it opens. The choice resets to Angriff (position value
	 * 6) on every opening, while the sort state of the filter section is kept.
	 */
	protected void filternAlertbox() {

		final Dialog 	dialog 				= new Dialog(ha);
		dialog.setContentView(R.layout.spielerfiltern_dialog);
		dialog.setTitle("Spieler filtern");

		final ViewFlipper filterFlipper = (ViewFlipper) dialog.findViewById(R.id.filterFlipper);
		final Button 		filternDialogBtn	=	(Button) 	dialog.findViewById (R.id.filternBtn);
		final RadioGroup 	filterRbtnGroup		=	(RadioGroup)dialog.findViewById (R.id.filterRbtnGroup);
		vereineRbtns		=	(RadioGroup)dialog.findViewById (R.id.vereineRbtns);
		final EditText		sucheEditText			=	(EditText) 	dialog.findViewById (R.id.sucheEditText);
		final RadioButton 	positionRbtn		=	(RadioButton)dialog.findViewById (R.id.positionRbtn);
		final RadioButton 	vereineRbtn			=	(RadioButton)dialog.findViewById (R.id.vereineRbtn);
		final RadioButton	sucheRbtn			=	(RadioButton)dialog.findViewById (R.id.sucheRbtn);
		final RadioButton 	torRbtn				=	(RadioButton)dialog.findViewById (R.id.torRbtn);
		final RadioButton	abwehrRbtn			=	(RadioButton)dialog.findViewById (R.id.abwehrRbtn);
		final RadioButton	mittelfeldRbtn		=	(RadioButton)dialog.findViewById (R.id.mittelfeldRbtn);
		final RadioButton	angriffRbtn			=	(RadioButton)dialog.findViewById (R.id.angriffRbtn);
	
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		positionRbtn.setChecked(true);
		angriffRbtn.setChecked(true);
		filterbez = "positionen_id";
		filtertext= "Angriff";
		filtervalue= 6;

		// The three mode buttons show page 0 (positions), 1 (clubs) or 2 (search) of the dialog's
		// flipper.
		filterRbtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup rg, int id) {
				if(id==R.id.positionRbtn){
					filterFlipper.setDisplayedChild(0);
				} else if (id==R.id.vereineRbtn){
					filterFlipper.setDisplayedChild(1);
				} else if (id==R.id.sucheRbtn){
					filterFlipper.setDisplayedChild(2);
				}
			}
		});
		
		// one radio button per club: [0] = id, [1] = label, [2] = filter text
		for (int i=0; i<10; i++) {
			// Copied into a final local so each click handler reads its own row of
			// ha.vereineArray.
			final int j = i;
			vereinRbtn = new RadioButton(ha);
			vereinRbtn.setText(ha.vereineArray[i][1]);
			vereinRbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					torRbtn.setChecked(false);
					abwehrRbtn.setChecked(false);
					mittelfeldRbtn.setChecked(false);
					angriffRbtn.setChecked(false);
					sucheEditText.getText().clear();
					// Column 0 must hold a number, since it goes through Integer.parseInt. Picking
					// a club clears the position buttons and the search text, so only one filter
					// is active at a time.
					filtervalue = Integer.parseInt(ha.vereineArray[j][0]);
					filtertext = ha.vereineArray[j][2];
					filterbez = "verein_id";
				}
			});
			vereineRbtns.addView(vereinRbtn);
		}
		
		// The position buttons set ids 3 to 6 under "positionen_id" and clear the club choice and
		// search text, just as the club buttons clear the positions.
		torRbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filtervalue = 3;
				filtertext = "Tor";
				filterbez = "positionen_id";
				vereineRbtns.clearCheck();
				sucheEditText.getText().clear();
			}
		});
		abwehrRbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filtervalue = 4;
				filtertext = "Abwehr";
				filterbez = "positionen_id";
				vereineRbtns.clearCheck();
				sucheEditText.getText().clear();
			}
		});
		mittelfeldRbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filtervalue = 5;
				filtertext = "Mittelfeld";
				filterbez = "positionen_id";
				vereineRbtns.clearCheck();
				sucheEditText.getText().clear();
			}
		});
		angriffRbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				filtervalue = 6;
				filtertext = "Angriff";
				filterbez = "positionen_id";
				vereineRbtns.clearCheck();
				sucheEditText.getText().clear();
			}
		});
		
		filternDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty search text means filtering by the chosen position or club; otherwise the
				// text wins and every other choice is cleared.
				if(sucheEditText.getText().toString().equals("")){
					filterart = "Filtern";

					kaufenLinkFilter = "http://api.kickoff-game.example/mobil/transfermarkt_kaufen_02.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=filter_spieler&filterbez="+filterbez+"&filtervalue="+Integer.toString(filtervalue);
					if(sectionbez.equals("kaufenGesamt")){
						// setChecked only marks the value button and does not trigger its click
						// handler, so no sort change or reload happens here.
						wertRBtn.setChecked(true);
					} 
				} else {	
					sucheSpieler(sucheEditText.getText().toString());
					torRbtn.setChecked(false);
					abwehrRbtn.setChecked(false);
					mittelfeldRbtn.setChecked(false);
					angriffRbtn.setChecked(false);
					vereineRbtns.clearCheck();
				}
				// filterlisteLaden reads kaufenLinkFilter and the filter fields set just above, so
				// it must run after them.
				filterlisteLaden();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * URL-encodes the search text into the suche_spieler query and sets filterart to "Suche", so
	 * the filter row reads Suche nach "text".
	 */
	public void sucheSpieler(String suchtext){
		filterart = "Suche";
		filtertext = suchtext;
		kaufenLinkFilter = "http://api.kickoff-game.example/mobil/transfermarkt_kaufen_02.php?myuserid="+ha.user_id+"&phone_session="+ha.phone_session+"&phone=android&action=suche_spieler&suchwert="+URLEncoder.encode(filtertext);
	}

	/**
	 * Starts the filter section again from offset 0 with an empty list, then scrolls to the top.
	 * The section switch and the request are posted to run after the current event, so the scroll
	 * is handled first.
	 */
	public void filterlisteLaden(){
		callSitestat();
		pageFilter = 0;
		kaufenadapter.pageFilter=1;
		kaufenadapter.kaufenFilter.clear();

		kaufenlist.setSelection(0);
		kaufenlist.post(new Runnable() {
		@Override
		public void run() {
			sectionbez = "kaufenFilter";
			browse(kaufenLinkFilter, sortnameFilter, sortorderFilter, pageFilter, sectionbez);
			filterzeileAnzeigen(filtertext,filterart);
			}
		});
	}

	
	/**
	 * Shows the active filter; example: filterart "Filtern" and filtertext "Angriff" give Filtern
	 * nach "Angriff".
	 */
	public void filterzeileAnzeigen(String filtertext, String filterart){
		Log.v("filterzeileAnzeigen", filtertext);
		filternNachTxt 			= 	(TextView) 		findViewById (R.id.filternNachTxt);		
		filternNachTxt.setText(filterart + " nach \""+filtertext+"\"");
		filterLoeschenLayout.setVisibility(View.VISIBLE);
	}

	public void setToast(){
		ha.setToast();
	}

	/**
	 * The OK handler is empty; the dialog closes only through the button's normal dismissal.
	 */
	public void transfermarktclosedAlertbox(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("Der Transfermarkt ist geschlossen!")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	protected void alertbox(String mymessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(mymessage)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}
	
	/**
	 * Sends a View event with a fixed screen label through DAx. It is called on tab changes,
	 * sorting, filter actions and opening the filter dialog.
	 */
	public void callSitestat(){
		// SiteStat
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("name", "app-android-cyvovio-at.blm.transfermarkt");
		DAx.getInstance().notify(EventType.View, labels);
	}

}
