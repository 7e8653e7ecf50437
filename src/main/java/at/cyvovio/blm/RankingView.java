/*
 * Loads ranking feeds into an expandable list. Group 0 takes the user's own ranking or search
 * results, and group 1 takes the overall ranking. The constructor sets up the banner and buttons,
 * then parses the own ranking; when that finishes, its callback requests the first overall page.
 * Later pages and searches go through browse, which appends a paging offset and calls parse. Each
 * completed parse hands the handler result and its section name to the adapter and expands the
 * group; the overall and search sections also close the host activity's loading indicator.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cyvovio.blm.adapters.RankingExpandableAdapter;
import at.cyvovio.blm.handler.RankingHandler;
import at.cyvovio.blm.objects.RankingObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.util.ArrayList;
import java.util.HashMap;

import net.advantage.ADvantage;

public class RankingView extends LinearLayout{
	
	private RankingExpandableAdapter rankingadapter;
	private TextView noEntriesTxt, filternNachTxt, headline;
	public ExpandableListView rankinglist;
	private boolean firstgrouploaded = false;
	/**
	 * pageGesamt and pageSuche are row offsets sent as the paging parameter, advanced by 30 per
	 * page; two calls to nextPageGesamt make the third overall request use paging=60.
	 */
	private int pageGesamt = 0, pageSuche = 0, user_id;
	private String gesamtRankingLink, sucheRankingLink;
	/**
	 * Set to true by sucheRanking and back to false when the filter row is tapped.
	 */
	private boolean suchen = false;
	public HauptmenueActivity ha;
	public Button sucheBtn;
	public RelativeLayout filterLoeschenLayout;
	
	public RankingView(HauptmenueActivity context) {
		super(context);
		ha = context;
		ADvantage.setADvantageData(R.styleable.ADvantage, R.xml.bannersizes);
		View meinteamLayout = LayoutInflater.from(getContext()).inflate(R.layout.ranking, null, true);
		addView(meinteamLayout);	
		final ADvantage ad = (ADvantage) findViewById(R.id.ad);
		// instanceof is false when findViewById returns null, so the WebView tweaks run only if
		// the inflated layout contains the ad view.
		if (ad instanceof ADvantage){
			// The ad view's first child is cast to a WebView with LinearLayout params, then sized
			// to its content and centred with zoom and scrollbars turned off.
			WebView web = (WebView) ad.getChildAt(0);
			web.setBackgroundColor(Color.BLACK);
			web.getSettings().setSupportZoom(false);
			web.getSettings().setBuiltInZoomControls(false);
			web.setHorizontalScrollBarEnabled(false);
			web.setVerticalScrollBarEnabled(false);
			web.setInitialScale(0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			web.setLayoutParams(params);
		}
		// The id comes from the FeedProvider singleton, which TeamauswahlActivity.setFeedProvider
		// fills before the main menu opens.
		user_id = FeedProvider.getInstance().GET_USER_ID();
		noEntriesTxt = (TextView) findViewById(R.id.noEntriesTxt);
		headline = (TextView) findViewById(R.id.headline);
		headline.setText("RANKING");
		// The layout's save button is reused as the search button; a tap only opens the host
		// activity's search dialog.
		sucheBtn = (Button) findViewById(R.id.speichernBtn);
		sucheBtn.setText("Suche");
		sucheBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				ha.teamSucheAlertbox();
			}
		});
		rankingadapter = new RankingExpandableAdapter(this);
		rankinglist = (ExpandableListView) findViewById(R.id.RankingExpandableListView);
		rankinglist.setAdapter(rankingadapter);
		String meinRankingLink = "http://manager.cyvovio.at/mobil/ranking.php?myuserid="+ ha.user_id +"&phone_session="+ ha.phone_session+"&phone=android&action=select_myranking&myuserid="+ user_id;

		// No paging value is added here, because browse appends one on every overall request.
		gesamtRankingLink = "http://manager.cyvovio.at/mobil/ranking.php?myuserid="+ ha.user_id +"&phone_session="+ ha.phone_session+"&phone=android&action=select_ranking";

		filterLoeschenLayout = (RelativeLayout) findViewById(R.id.filterLoeschenLayout);
		// Tapping the filter row leaves search mode: it collapses group 0, restores the adapter's
		// normal content and hides both the filter row and the no-results text.
		filterLoeschenLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				callSitestat();
				rankinglist.collapseGroup(0);
				rankingadapter.showContent();
				suchen = false;
				filterLoeschenLayout.setVisibility(View.GONE);
				noEntriesTxt.setVisibility(View.GONE);
			}
		});
		// Only the own ranking is requested here; the overall ranking follows from this parse's
		// completion callback.
		parse(meinRankingLink, "meinranking", 0);
		}
	
	public void nextPageGesamt(){
		ha.startLaden("Loading...");
		// The offset grows before the request, so the first call fetches paging=30; page 0 was
		// loaded by the constructor chain.
		pageGesamt = pageGesamt + 30;
		browse(gesamtRankingLink, pageGesamt, "gesamtranking", 1);
	}
	
	public void nextPageSuche(){
		ha.startLaden("Loading...");
		// sucheRankingLink must already have been set by sucheRanking, or this request uses a null
		// link.
		pageSuche = pageSuche + 30;
		browse(sucheRankingLink, pageSuche, "sucheranking", 0);
	}
	
	/**
	 * Starts a fresh search: both groups are collapsed, both adapter lists are emptied, and the
	 * adapter page counter is reset to 1 and the local offset to 0 before the first search page
	 * loads into group 0.
	 */
	public void sucheRanking(String sucheRankingLink) {
		callSitestat();
		rankinglist.collapseGroup(0);
		rankinglist.collapseGroup(1);
		rankingadapter.ranking_sucheteams.clear();
		rankingadapter.ranking_gesamt.clear();
		rankingadapter.pageSuche = 1;
		this.sucheRankingLink = sucheRankingLink;
		suchen = true;
		pageSuche = 0;
		browse(sucheRankingLink, pageSuche, "sucheranking", 0);
	}
	
	/**
	 * Each call builds its own handler and parser; groupid and the section name are captured by
	 * the listener, which decides where the results go once the document is parsed.
	 */
	public void parse(String link, String section, final int groupid) {	
		RankingHandler handl = new RankingHandler();
		final String sec = section;
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			
			public void documentParseFinished() {
				noEntriesTxt.setVisibility(GONE);
				// firstgrouploaded stays true once any group 0 load finishes; results are only
				// passed to the adapter after that.
				if (groupid == 0) {
					firstgrouploaded = true;
				}
				// the overall ranking is asked for once my teams are in, so that it is not dropped
				if (sec.equals("meinranking")) browse(gesamtRankingLink, pageGesamt, "gesamtranking", 1);
				Log.v("section", sec);
				Log.v("groupid", Integer.toString(groupid));

				// content is only shown once the first group has arrived
				if(firstgrouploaded){
					ArrayList<RankingObject> ranking = handl.getResult();
					rankingadapter.setContent(ranking, sec);
				}
				// The group is expanded even when its results were held back.
				rankinglist.expandGroup(groupid);

				if (sec.equals("gesamtranking")){
					ha.closeLaden();
				} else if(sec.equals("sucheranking")){
					// The empty check runs after the adapter has received the search results, so
					// zero children means the search found nothing.
					int entries = rankingadapter.getSucheTeamsChildrenCount();
					if(entries == 0)
					{
						Log.v("keine eintr\ufffdge", "keine eintr\ufffdge");
						noEntriesTxt.setVisibility(VISIBLE);
					}
					ha.closeLaden();
				}
			}

			public void documentNotFound() {				
				Log.v("SPLASH", "document not found");
				ha.closeLaden();
				// The message depends on the shared connectivity flag: no connection versus a
				// failed load.
				if(!ConnectionReceiver.connected)
				{
					alertbox("Keine Internetverbindung!");
				}
				else
				{
					alertbox("Daten konnten nicht geladen werden!");
				}
			}
			
			public void documentException() {
				Log.v("SPLASH", "problem occured");
				ha.closeLaden();
				alertbox("Daten konnten nicht geladen werden!");
			}
		});
	}
	
	/**
	 * Example: a link ending in select_ranking with paging 30 becomes that link plus "&paging=30".
	 */
	protected void browse(String link, int paging, String sectionbez, int groupId) {
    	String s = link + "&paging=" + paging;
		parse(s, sectionbez, groupId);
	}
	
	public void filterzeileAnzeigen(String filtertext, String filterart){
		filternNachTxt = (TextView) findViewById(R.id.filternNachTxt);
		// With filterart "Team" and filtertext "abc" the row reads: Team nach "abc".
		filternNachTxt.setText(filterart + " nach \"" + filtertext + "\"");
		filterLoeschenLayout.setVisibility(VISIBLE);
	}
	
	protected void alertbox(String mymessage) 
	{
	       // A dialog that cannot be cancelled, with a single OK button that just closes it.
	       AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	       builder.setMessage(mymessage)
	       .setCancelable(false)
	       .setPositiveButton("OK",new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id){
	           }
	           });
	       builder.show();
	}
	
	public void scrolltotop(boolean isSuche)
	{
		// The first child of group 0 is selected; outside a search, both groups are re-expanded in
		// a posted runnable, so this runs after the list has handled the selection.
		rankinglist.setSelectedChild(0, 0, true);
		if(isSuche == false)
		{
			rankinglist.post(new Runnable() {
				@Override
				public void run() {
					rankinglist.expandGroup(0);
					rankinglist.expandGroup(1);
				}
			});
		}
	}
	
	/**
	 * Sends a view event to the analytics library with the ranking screen label; it runs on each
	 * search and each filter reset.
	 */
	public void callSitestat(){
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put("name", "app-android-cyvovio-at.blm.ranking");
        DAx.getInstance().notify(EventType.View, labels);
	}
}
