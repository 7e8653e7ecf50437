/*
 * Lists the user's own squad in an expandable list, one group per position, and sells a player
 * when a row is tapped and the sale is confirmed. setContent hands the squad to an
 * AufstellungObject, and every adapter callback reads the group lists back from that object, so
 * setContent must run before the list is drawn. A row tap opens a yes/no dialog, and "Ja" sends
 * the sale request through LaolaPullParser. On success the listener refreshes the team and sell
 * list on the TransfermarktView, broadcasts "meinteam.refresh" and shows any server messages as
 * dialogs. The team_id read in setContent is part of the sale URL, so a sale made before
 * setContent sends 0.
 */
package at.cyvovio.blm.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.ConnectionReceiver;
import at.cyvovio.blm.HauptmenueActivity;
import at.cyvovio.util.Log;
import at.cyvovio.blm.R;
import at.cyvovio.blm.TransfermarktView;
import at.cyvovio.blm.handler.TransfermarktMessageHandler;
import at.cyvovio.blm.objects.AufstellungObject;
import at.cyvovio.blm.objects.SpielerObject;
import at.cyvovio.blm.objects.TransfermarktMessageObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;

import java.util.ArrayList;
import java.util.List;

public class TransfermarktVerkaufenExpandableAdapter extends BaseExpandableListAdapter{

	private List<SpielerObject> meinteam = new ArrayList<SpielerObject>();
	private int team_id;
	public int aufstellung_maxvert_beginn;
	public int aufstellung_maxmittel_beginn;
	public int aufstellung_maxsturm_beginn;
	/**
	 * Holds the messages from the most recent sale response, replaced on each call to
	 * setVerkaufenData.
	 */
	private ArrayList<TransfermarktMessageObject> transfermarktverkaufen_data = null;
	private List<SpielerObject> meinteam_tor = new ArrayList<SpielerObject>();
	private List<SpielerObject> meinteam_verteidigung = new ArrayList<SpielerObject>();
	private List<SpielerObject> meinteam_mittelfeld = new ArrayList<SpielerObject>();
	private List<SpielerObject> meinteam_sturm = new ArrayList<SpielerObject>();
	/**
	 * Re-read from meineaufstellung in each callback that uses it, so it always reflects the last
	 * setContent.
	 */
	private ArrayList<List<SpielerObject>> meinteam_gesamt = new ArrayList<List<SpielerObject>>();
	private AufstellungObject meineaufstellung = new AufstellungObject();

	private HauptmenueActivity ha;
	private TransfermarktView tv;

	/**
	 * Public so the owner can reset it; once true, the warning for a player in state 1 is not
	 * shown again by this adapter.
	 */
	public boolean toastgesetzt = false;


	public TransfermarktVerkaufenExpandableAdapter(HauptmenueActivity ha, TransfermarktView tv) {
		this.ha = ha;
		this.tv = tv;
	}

	/**
	 * Stores the squad, reads the team id used in later sale requests, lets the view update its
	 * own team display, then redraws the list.
	 */
	public void setContent(List<SpielerObject> meinteam){
		Log.v("MeinExpandableTeamAdapter", "setContent");
		this.meinteam = meinteam;
		team_id = FeedProvider.getInstance().GET_TEAM_ID();

		meineaufstellung.setAufstellung(this.meinteam);

		tv.aktualisiereMeinTeam(); 

		notifyDataSetChanged();
	}


	@Override
	public boolean areAllItemsEnabled() {
		// Only the rows' inner layouts respond to taps, not the list rows themselves.
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		meinteam_gesamt = meineaufstellung.getMeinteam();
		return meinteam_gesamt.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View ret;
		// convertView is not reused, so every child row is inflated fresh.
		ret = LayoutInflater.from(tv.getContext()).inflate(R.layout.transfermarktverkaufen_player, null, true);

		// Child 0 of every group is a column header, so players start at child 1 and are read at
		// childPosition - 1; for example, child 3 shows the third player of the group.
		if(childPosition == 0){
			// Header
			ret = LayoutInflater.from(tv.getContext()).inflate(R.layout.transfermarktverkaufen_header, null, true);

		} else {
			// Alles ab Position 1 ist Inhalt

			int vereinid = 0;
			int kickerid = 0;
			int positionenid = 0;
			int formation = 0;
			String kickername = null;
			String marktwert = null;
			String note = null;
			int kickerzustand = 0;
			boolean overlay = false;

			// Groups map to positions as 0 attack, 1 midfield, 2 defence, 3 goal; getChildrenCount
			// sizes groups from getMeinteam(), so that list must be in the same order for these
			// indexes to stay in range.
			if(groupPosition == 0){
				meinteam_sturm = meineaufstellung.getMeinteamSturm();
				SpielerObject s = meinteam_sturm.get(childPosition-1);

				vereinid = s.getVerein();
				kickerid = s.getKicker_id();
				positionenid = s.getPositionen_id();
				formation = s.getFormation();
				kickername = s.getKickername();
				marktwert = s.getMarktwert();
				note = s.getNote();
				kickerzustand = s.getKicker_zustand();
				// parseBoolean returns true only for the text "true" in any letter case, so a null
				// or any other value hides the overlay.
				overlay = Boolean.parseBoolean(s.getOverlay());
			} else if(groupPosition == 1){
				meinteam_mittelfeld = meineaufstellung.getMeinteamMittelfeld();
				SpielerObject m = meinteam_mittelfeld.get(childPosition-1);

				vereinid = m.getVerein();
				kickerid = m.getKicker_id();
				positionenid = m.getPositionen_id();
				formation = m.getFormation();
				kickername = m.getKickername();
				marktwert = m.getMarktwert();
				note = m.getNote();
				kickerzustand = m.getKicker_zustand();
				overlay = Boolean.parseBoolean(m.getOverlay());
			} else if(groupPosition == 2){
				meinteam_verteidigung = meineaufstellung.getMeinteamVerteidigung();
				SpielerObject v = meinteam_verteidigung.get(childPosition-1);

				vereinid = v.getVerein();
				kickerid = v.getKicker_id();
				positionenid = v.getPositionen_id();
				formation = v.getFormation();
				kickername = v.getKickername();
				marktwert = v.getMarktwert();
				note = v.getNote();
				kickerzustand = v.getKicker_zustand();
				overlay = Boolean.parseBoolean(v.getOverlay());
			} else if(groupPosition == 3){
				meinteam_tor = meineaufstellung.getMeinteamTor();
				SpielerObject t = meinteam_tor.get(childPosition-1);

				vereinid = t.getVerein();
				kickerid = t.getKicker_id();
				positionenid = t.getPositionen_id();
				formation = t.getFormation();
				kickername = t.getKickername();
				marktwert = t.getMarktwert();
				note = t.getNote();
				kickerzustand = t.getKicker_zustand();
				overlay = Boolean.parseBoolean(t.getOverlay());
			} 


			ImageView vereinslogoImg = (ImageView) ret.findViewById(R.id.vereinslogoImg);
			TextView playerTxt = (TextView) ret.findViewById(R.id.playerTxt);
			TextView wertTxt = (TextView) ret.findViewById(R.id.wertTxt);
			TextView noteTxt = (TextView) ret.findViewById(R.id.noteTxt);
			LinearLayout standardline = (LinearLayout) ret.findViewById(R.id.standardLine);
			LinearLayout overlayline = (LinearLayout) ret.findViewById(R.id.overlayLine);

			// State 1 marks the row red, and the view's warning is raised only for the first such
			// row drawn.
			if(kickerzustand == 1){
				standardline.setBackgroundResource(R.drawable.tabellen_zeile_rot); // rot
				if(toastgesetzt == false){
					tv.setToast();
					toastgesetzt = true;
				}
			} else standardline.setBackgroundResource(R.drawable.tabellen_zeile); // grau

			// When the overlay is visible, it covers the row and its tap shows the market-closed
			// notice instead of offering a sale.
			if(overlay){
				overlayline.setVisibility(View.VISIBLE);
			} else  overlayline.setVisibility(View.GONE);



			overlayline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
					builder.setMessage("Der Transfermarkt ist geschlossen!")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.show();
				}
			});

			// The club id is appended to this URL, and the result is used only as a key into the
			// activity's logo cache; no download happens here.
			String vereinslogoUrl = "http://liveticker.tickerseite.example/img/wappen/fb/imp/50x50/"
				+ vereinid + ".png";

			// If the cache has no entry for this key, the row is given whatever value the lookup
			// returns for a miss.
			vereinslogoImg.setImageBitmap(tv.ha.vereinslogos.get(vereinslogoUrl));
			playerTxt.setText(kickername);
			wertTxt.setText(marktwert);
			noteTxt.setText(note);

			// Copied into finals so the anonymous click listener can capture them.
			final int kid = kickerid;
			final String kname = kickername;

			standardline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					spielerVerkaufenAlertbox(kid, kname);
				}
			});
		}

		return ret;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		meinteam_gesamt = meineaufstellung.getMeinteam();
		// Adds one for the header row, so a group with 3 players has 4 children; with no squad
		// loaded there are no groups, so this returns 0.
		return (meinteam_gesamt.size()==0)? 0 : meinteam_gesamt.get(groupPosition).size() + 1 ;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		meinteam_gesamt = meineaufstellung.getMeinteam();
		return meinteam_gesamt.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		meinteam_gesamt = meineaufstellung.getMeinteam();
		return meinteam_gesamt.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(tv.getContext());
			// A recycled group view keeps its old text if the position is outside 0 to 3, because
			// only those four positions set a label.
			v = vi.inflate(R.layout.live_group, null);
		}

		if (v != null) {
			TextView text = (TextView) v.findViewById(R.id.group_text);
			if(groupPosition == 0){
				text.setText("ANGRIFF");
			} else if(groupPosition == 1){
				text.setText("MITTELFELD");
			} else if(groupPosition == 2){
				text.setText("ABWEHR");
			} else if(groupPosition == 3){
				text.setText("TOR");
			} 
		}

		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Child ids are plain positions within a group, so they change whenever the squad changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * The dialog cannot be dismissed with the back button, so the user must answer "Ja" or "Nein";
	 * only "Ja" triggers the sale request.
	 */
	protected void spielerVerkaufenAlertbox(final int kickerid, String kickername) {
		final int kid = kickerid;
		Log.v("kickerid", Integer.toString(kid));
		AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
		builder.setMessage("M\u00f6chtest du den Spieler \""+kickername+"\" verkaufen?")
		.setCancelable(false)
		.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.v("kaufen", "ja button");
				verkaufenParse(kid);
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

	public void verkaufenParse(int kickerid){

		// The request carries the session of the hosting activity and the team_id from setContent,
		// along with the chosen player.
		String link = "http://api.sportsite.example/mobil/transfermarkt_verkaufen.php?myuserid=" + ha.user_id + "&phone_session=" + ha.phone_session + "&phone=android&action=delete_spieler&myteamid=" + Integer.toString(team_id) + "&kickerid=" + Integer.toString(kickerid);

		LaolaPullParser pars = new LaolaPullParser(link,"UTF-8");

		final TransfermarktMessageHandler handl = new TransfermarktMessageHandler();

		// Exactly one of the three listener callbacks reports how the request ended.
		pars.parseXmlFile(handl, new ILaolaParserListener() {

			@Override
			public void documentParseFinished() {
				Log.v("SPLASH", "document parse finished");
				// Both lists are reloaded and the refresh broadcast is sent before the response is
				// inspected, so they also run when the server rejects the sale.
				tv.teamdetailsParse(); // team aktuell halten
				tv.verkaufenlisteParse(); // verkaufsliste aktuell halten
				Intent intent = new Intent("meinteam.refresh");
				ha.sendBroadcast(intent);
				setVerkaufenData(handl.getResult());
			}

			@Override
			public void documentNotFound() {
				Log.v("SPLASH", "document not found");

				// Uses the connectivity flag that ConnectionReceiver keeps, so a missing network
				// gets its own message instead of the generic failure.
				if(ConnectionReceiver.connected == false) {
					alertbox("Keine Internetverbindung!");
				} else {
					alertbox("Der Spieler konnte nicht verkauft werden!");
				}
			}

			@Override
			public void documentException() {
				Log.v("SPLASH", "problem occured");
				alertbox("Der Spieler konnte nicht verkauft werden!");
			}
		});

	}

	/**
	 * Handles each response message in turn: response id 1 sends another "meinteam.refresh"
	 * broadcast, and any other id shows that message's text in an OK dialog. An empty list does
	 * nothing.
	 */
	private void setVerkaufenData(ArrayList<TransfermarktMessageObject> data){
		this.transfermarktverkaufen_data = data;

		for (TransfermarktMessageObject curr : this.transfermarktverkaufen_data){
			String message = curr.getMessage();

			if(curr.getResponse_id() == 1){
				Intent intent = new Intent("meinteam.refresh");
				tv.getContext().sendBroadcast(intent);
			} else 
				spielerVerkaufenAlertbox(message);
		}
	}

	/**
	 * Takes a String, so it is a separate method from the int/String confirmation dialog above; it
	 * shows a server message with a single OK button.
	 */
	protected void spielerVerkaufenAlertbox(String mymessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
		builder.setMessage(mymessage)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
				Log.v("kaufen", "ja button");
			}
		});
		builder.show();
	}


	/**
	 * The OK handler is empty because pressing an AlertDialog button already closes the dialog,
	 * and setCancelable(false) leaves that button as the only way out.
	 */
	protected void alertbox(String mymessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
		builder.setMessage(mymessage)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

}
