/*
 * Shows the user's fantasy team as an expandable list with five formation buttons, lets the user
 * save the line-up, and shows the team's deadline and transfer-market overlay. The constructor
 * inflates the layout, wires the adapter and save button, then starts two server requests: the
 * squad request (parse) and the team-details request (teamdetailsParse). When the squad arrives,
 * aufstellungbuttons highlights the formation the adapter reports and sets spielsystemIsSet, which
 * the save button checks before sending. A "meinteam.refresh" broadcast reruns the squad request,
 * and the receiver is registered and unregistered with the view's window attachment.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.adapters.MeinExpandableTeamAdapter;
import at.cyvovio.blm.handler.AufstellungSpeichernHandler;
import at.cyvovio.blm.handler.SpielerHandler;
import at.cyvovio.blm.handler.TeamdetailsHandler;
import at.cyvovio.blm.objects.AufstellungSpeichernObject;
import at.cyvovio.blm.objects.SpielerObject;
import at.cyvovio.blm.objects.TeamdetailsObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MeinTeamView extends LinearLayout {

	/**
	 * Never assigned in the shown code; squad data lives in the adapter.
	 */
	private ArrayList<SpielerObject> meinteam_data = null;
	private ArrayList<TeamdetailsObject> teamdetails_data = null;
	/**
	 * Receiver for "meinteam.refresh"; receiverRegistered tracks whether it is currently
	 * registered so it is never registered twice or unregistered when absent, which Android
	 * rejects with an exception.
	 */
	private RefreshMyTeam newRefresh = new RefreshMyTeam();
	private boolean receiverRegistered = false;
	private int team_id;
	private String team_name;
	/**
	 * Gate for the save button: true only after a known formation was reported by the adapter or
	 * picked by a button.
	 */
	private boolean spielsystemIsSet = false;
	private TextView headline;
	private Button f343Btn, f352Btn, f433Btn, f442Btn, f451Btn;
	public Button speichernBtn;
	private LinearLayout formationOverlayLayout;
	public ProgressDialog laden;
	public TextView annahemschlussTxt, keineSpielerTxt;
	private ExpandableListView meinexpandableteamlist;
	private MeinExpandableTeamAdapter meinteamadapter;
	/**
	 * One save handler reused by every speichernParse call.
	 */
	final AufstellungSpeichernHandler handl = new AufstellungSpeichernHandler();
	/**
	 * Holds the server's reply text from the latest successful save.
	 */
	public String message = "";
	public HauptmenueActivity ha;

	/**
	 * Registers the refresh receiver first, so a broadcast sent while the layout is still being
	 * built can trigger a reload.
	 */
	public MeinTeamView(final HauptmenueActivity ha) {
		super(ha);
		this.ha = ha;
		IntentFilter filter = new IntentFilter("meinteam.refresh");
		this.getContext().registerReceiver(newRefresh, filter);
		receiverRegistered = true;

		Log.v("durchschnitt", "\u2205");
		LayoutInflater inflaterView = LayoutInflater.from(this.getContext());
		View meinteamLayout = inflaterView.inflate(R.layout.meinteam, null,
				true);
		this.addView(meinteamLayout);

		team_id = FeedProvider.getInstance().GET_TEAM_ID();
		team_name = FeedProvider.getInstance().GET_TEAM_NAME();
		Log.v("get team name", team_name);

		headline = (TextView) this.findViewById(R.id.headline);
		headline.setText(team_name.toUpperCase());

		meinexpandableteamlist = (ExpandableListView) this
				.findViewById(R.id.ExpandableListView);
		f343Btn = (Button) this.findViewById(R.id.f343Btn);
		f352Btn = (Button) this.findViewById(R.id.f352Btn);
		f433Btn = (Button) this.findViewById(R.id.f433Btn);
		f442Btn = (Button) this.findViewById(R.id.f442Btn);
		f451Btn = (Button) this.findViewById(R.id.f451Btn);
		annahemschlussTxt = (TextView) this.findViewById(R.id.annahmeschlussTxt);
		keineSpielerTxt = (TextView) this.findViewById(R.id.keineSpielerTxt);

		LayoutInflater inflaterFooter = LayoutInflater.from(this.getContext());
		View footerView = inflaterFooter.inflate(
				R.layout.expandablelist_footer, null, false);

		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		meinexpandableteamlist.addFooterView(footerView);

		meinteamadapter = new MeinExpandableTeamAdapter(this);
		meinexpandableteamlist.setAdapter(meinteamadapter);
		// Expands groups 0 to 3, so the adapter must provide at least four groups or these calls
		// fail.
		meinexpandableteamlist.expandGroup(0);
		meinexpandableteamlist.expandGroup(1);
		meinexpandableteamlist.expandGroup(2);
		meinexpandableteamlist.expandGroup(3);

		speichernBtn = (Button) this.findViewById(R.id.speichernBtn);

		speichernBtn.setText("Speichern");
		speichernBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no formation selected, nothing is sent and the user is asked to pick one.
				if (!spielsystemIsSet) {
					MeinTeamView.this.alertbox("Bitte wähle eine Aufstellung aus!");
				} else {
					String url = FeedProvider.getInstance().GET_TEAM_SPEICHERN_URL();
					speichernParse(url);
					Log.v("hauptmenue parse", url);
				}
			}
		});
		parse(team_id);
		teamdetailsParse();
	}
	
	public void speichern(){
		Log.v("meinteamactivity", "speichern methode");
	}

	/**
	 * Loads the squad for the given team id and fills the adapter; the loading dialog opened here
	 * is closed in every listener branch.
	 */
	public void parse(int team_id) {

		ha.startLaden("loading...");

		final SpielerHandler handl = new SpielerHandler();

		String link = "http://manager.fantasy-league.example/mobil/kader.php?myuserid="
				+ ha.user_id + "&phone_session=" + ha.phone_session
				+ "&phone=android&action=select_kader&myteamid=" + team_id;

		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			@Override
			public void documentParseFinished() {

				// only the first entry decides between session message and content
				Iterator<SpielerObject> iterator = handl.getResult().iterator();
				// A session message in the first entry sends the user through the activity's
				// session handling and leaves the adapter unchanged.
				if (iterator.hasNext()) {
					SpielerObject curr = iterator.next();
					boolean isSessionMessage = curr.getSession_message();
					if (isSessionMessage) {
						ha.sessionMessage();
						Log.v("isSessionMessage",
								"Diese Session ist abgelaufen!");
					} else {
						ArrayList<SpielerObject> meinteam = handl.getResult();
						meinteamadapter.setContent(meinteam);
					}
				}
				// An empty result shows the no-players text and disables saving and all five
				// formation buttons. Any entry, including a session message, counts as non-empty
				// and re-enables them.
				if (handl.getResult().size() == 0) {
					keineSpielerTxt.setVisibility(View.VISIBLE);
					speichernBtn.setEnabled(false);
					f343Btn.setEnabled(false);
					f352Btn.setEnabled(false);
					f433Btn.setEnabled(false);
					f442Btn.setEnabled(false);
					f451Btn.setEnabled(false);
				} else {
					keineSpielerTxt.setVisibility(View.GONE);
					speichernBtn.setEnabled(true);
					f343Btn.setEnabled(true);
					f352Btn.setEnabled(true);
					f433Btn.setEnabled(true);
					f442Btn.setEnabled(true);
					f451Btn.setEnabled(true);
				}
				Log.v("ArrayList MeinTeamView",
						Integer.toString(handl.getResult().size()));
				// Runs after setContent so the highlight reflects the formation of the freshly
				// loaded squad.
				aufstellungbuttons();
				ha.closeLaden();
			}

			@Override
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");
				// documentNotFound only alerts when ConnectionReceiver reports no connection;
				// otherwise the failure is only logged.
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				}
				ha.closeLaden();
			}

			@Override
			public void documentException() {
				Log.v("SPLASH", "problem occured");
				ha.closeLaden();
			}
		});
	}

	/**
	 * Resets all five buttons to their normal background, then highlights the one whose label
	 * matches the adapter's formation string. Any other value, for example "", clears
	 * spielsystemIsSet. Also (re)attaches the click listeners; each call replaces the previous
	 * ones.
	 */
	public void aufstellungbuttons() {

		// Spielsystem wird gesetzt
		String spielsystem = meinteamadapter.getSpielsystem();
		Log.v("MeinTeamActivity Spielsystem", spielsystem);

		f343Btn.setBackgroundResource(R.drawable.button_343);
		f352Btn.setBackgroundResource(R.drawable.button_352);
		f433Btn.setBackgroundResource(R.drawable.button_433);
		f442Btn.setBackgroundResource(R.drawable.button_442);
		f451Btn.setBackgroundResource(R.drawable.button_451);

		if (spielsystem.equals("343")) {
			f343Btn.setBackgroundResource(R.drawable.button_343_active);
			spielsystemIsSet = true;
		} else if (spielsystem.equals("352")) {
			f352Btn.setBackgroundResource(R.drawable.button_352_active);
			spielsystemIsSet = true;
		} else if (spielsystem.equals("433")) {
			f433Btn.setBackgroundResource(R.drawable.button_433_active);
			spielsystemIsSet = true;
		} else if (spielsystem.equals("442")) {
			f442Btn.setBackgroundResource(R.drawable.button_442_active);
			spielsystemIsSet = true;
		} else if (spielsystem.equals("451")) {
			f451Btn.setBackgroundResource(R.drawable.button_451_active);
			spielsystemIsSet = true;
		} else {
			spielsystemIsSet = false;
		}

		// Ab hier wird die Aufstellung für die unterschiedlichen Buttons gesetzt
		f343Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button passes its label's digits as three counts, e.g. 343 gives 3, 4, 3,
				// then marks only itself active and reports a view event.
				meinteamadapter.setSpielsystem(3, 4, 3, false);
				f343Btn.setBackgroundResource(R.drawable.button_343_active);
				f352Btn.setBackgroundResource(R.drawable.button_352);
				f433Btn.setBackgroundResource(R.drawable.button_433);
				f442Btn.setBackgroundResource(R.drawable.button_442);
				f451Btn.setBackgroundResource(R.drawable.button_451);
				spielsystemIsSet = true;
				callSitestat();
			}
		});

		f352Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				meinteamadapter.setSpielsystem(3, 5, 2, false);
				f343Btn.setBackgroundResource(R.drawable.button_343);
				f352Btn.setBackgroundResource(R.drawable.button_352_active);
				f433Btn.setBackgroundResource(R.drawable.button_433);
				f442Btn.setBackgroundResource(R.drawable.button_442);
				f451Btn.setBackgroundResource(R.drawable.button_451);
				spielsystemIsSet = true;
				callSitestat();
			}
		});

		f433Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				meinteamadapter.setSpielsystem(4, 3, 3, false);
				f343Btn.setBackgroundResource(R.drawable.button_343);
				f352Btn.setBackgroundResource(R.drawable.button_352);
				f433Btn.setBackgroundResource(R.drawable.button_433_active);
				f442Btn.setBackgroundResource(R.drawable.button_442);
				f451Btn.setBackgroundResource(R.drawable.button_451);
				spielsystemIsSet = true;
				callSitestat();
			}
		});

		f442Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				meinteamadapter.setSpielsystem(4, 4, 2, false);
				f343Btn.setBackgroundResource(R.drawable.button_343);
				f352Btn.setBackgroundResource(R.drawable.button_352);
				f433Btn.setBackgroundResource(R.drawable.button_433);
				f442Btn.setBackgroundResource(R.drawable.button_442_active);
				f451Btn.setBackgroundResource(R.drawable.button_451);
				spielsystemIsSet = true;
				callSitestat();
			}
		});

		f451Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				meinteamadapter.setSpielsystem(4, 5, 1, false);
				f343Btn.setBackgroundResource(R.drawable.button_343);
				f352Btn.setBackgroundResource(R.drawable.button_352);
				f433Btn.setBackgroundResource(R.drawable.button_433);
				f442Btn.setBackgroundResource(R.drawable.button_442);
				f451Btn.setBackgroundResource(R.drawable.button_451_active);
				spielsystemIsSet = true;
				callSitestat();
			}
		});
	}

	/**
	 * Sends the line-up to the given URL. aufstellungIsChanged is cleared before the request, so
	 * it stays false even if saving fails.
	 */
	public void speichernParse(String url) {

		ha.startLaden("loading...");
		ha.aufstellungIsChanged = false;
		
		LaolaPullParser pars = new LaolaPullParser(url, "UTF-8");
		pars.parseXmlFile(handl, new ILaolaParserListener() {
			@Override
			public void documentParseFinished() {

				ArrayList<AufstellungSpeichernObject> meineaufstellungspeichern = handl.getResult();
				Iterator<AufstellungSpeichernObject> iterator = meineaufstellungspeichern.iterator();
				// Only the first entry is read: a session message goes to the activity, otherwise
				// its message text is shown to the user.
				if (iterator.hasNext()) {
					AufstellungSpeichernObject curr = iterator.next();
					boolean isSessionMessage = curr.getSession_message();
					if (isSessionMessage) {
						ha.sessionMessage();
						Log.v("isSessionMessage",
								"Diese Session ist abgelaufen!");
					} else {
						message = curr.getMessage();
						alertbox(message);
					}
				}
				ha.closeLaden();
			}

			@Override
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");
				// Unlike the squad load, a save failure always alerts: a missing connection gets
				// its own text, anything else the generic failure text.
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				} else {
					alertbox("Speichern fehlgeschlagen!");
				}
				ha.closeLaden();
			}

			@Override
			public void documentException() {
				Log.v("SPLASH", "problem occured");
				alertbox("Speichern fehlgeschlagen!");
				ha.closeLaden();
			}
		});
	}
	
	/**
	 * Modal message dialog: it can't be dismissed by back or outside touch, only by OK, which just
	 * closes it.
	 */
	protected void alertbox(String mymessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setMessage(mymessage);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();
	}
	
	/**
	 * Both toast methods only delegate to the activity.
	 */
	public void setToast(){
		ha.setToast();
	}
	
	public void setTransfermarktgeschlossenToast(){
		ha.setTransfermarktgeschlossenToast();
	}

	/**
	 * Loads team details (deadline and overlay flag). It neither opens nor closes the loading
	 * dialog, leaving that to parse.
	 */
	public void teamdetailsParse() {
		String link = "http://manager.fantasy-league.example/mobil/transfermarkt.php?myuserid="
				+ ha.user_id
				+ "&phone_session="
				+ ha.phone_session
				+ "&phone=android&action=select_teamdetails&myteamid="
				+ Integer.toString(team_id);
		LaolaPullParser pars = new LaolaPullParser(link, "UTF-8");
		final TeamdetailsHandler detailshandl = new TeamdetailsHandler();
		pars.parseXmlFile(detailshandl, new ILaolaParserListener() {
			@Override
			public void documentParseFinished() {
				Iterator<TeamdetailsObject> iterator = detailshandl
						.getResult().iterator();
				// Same first-entry session check as parse; a non-session result is passed on whole
				// to setTeamdetailsData.
				if (iterator.hasNext()) {
					TeamdetailsObject curr = iterator.next();
					boolean isSessionMessage = curr.getSession_message();
					if (isSessionMessage) {
						ha.sessionMessage();
						Log.v("isSessionMessage",
								"Diese Session ist abgelaufen!");
					} else {
						setTeamdetailsData(detailshandl.getResult());
					}
				}
			}

			@Override
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");
				if (!ConnectionReceiver.connected) {
					alertbox("Keine Internetverbindung!");
				}
			}

			@Override
			public void documentException() {
				Log.v("SPLASH", "problem occured");
			}
		});
	}

	/**
	 * Each entry overwrites the deadline text and overlay visibility, so with several entries the
	 * last one decides; an empty list changes nothing on screen.
	 */
	public void setTeamdetailsData(ArrayList<TeamdetailsObject> data) {

		teamdetails_data = data;

		for (TeamdetailsObject curr : teamdetails_data) {

			TextView annahmeschluss = (TextView) this
					.findViewById(R.id.annahmeschlussTxt);
			String annahmeschlussString = "Annahmeschluss: "
					+ curr.getAnnahmeschluss();
			annahmeschluss.setText(annahmeschlussString);

			formationOverlayLayout = (LinearLayout) this
					.findViewById(R.id.formationOverlayLayout);

			// A click on the overlay itself shows the closed-market alert instead of reaching the
			// formation controls.
			formationOverlayLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertbox("Der Transfermarkt ist geschlossen!");
				}
			});

			// Only the exact string "true" shows the overlay; any other value, including "TRUE",
			// hides it.
			if (curr.getOverlay().equals("true")) {
				formationOverlayLayout.setVisibility(View.VISIBLE);
				Log.v("OVERLAY", "true");
			} else {
				formationOverlayLayout.setVisibility(View.GONE);
				Log.v("OVERLAY", "false");
			}
		}
	}
	
	/**
	 * Reports a view event with a fixed name label to the analytics singleton; called after every
	 * formation click.
	 */
	public void callSitestat() {

		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("name", "app-android-cyvovio-at.blm.teamview");
		DAx.getInstance().notify(EventType.View, labels);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers the receiver when the view is attached again after a detach; on first
		// attach the constructor has already registered it.
		if (!receiverRegistered) {
			this.getContext().registerReceiver(newRefresh, new IntentFilter("meinteam.refresh"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before calling super so no refresh broadcast reaches a detached view.
		if (receiverRegistered) {
			this.getContext().unregisterReceiver(newRefresh);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	private class RefreshMyTeam extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the filter only admits "meinteam.refresh", then
			// reloads the squad for the stored team id.
			if (intent.getAction().equals("meinteam.refresh")) {
				Log.v("RefreshMyTeam", "meinteam.refresh");
				parse(team_id);
			}
		}
	}
}
