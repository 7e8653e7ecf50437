/*
 * Feeds a RankingView's expandable list of team rankings in one of two layouts: a single "SUCHE"
 * group, or a "MEINE TEAMS" group followed by a "GESAMT RANKING" group. setContent appends each
 * delivered page to the list chosen by bez and rebuilds ranking_gesamt, the group list that every
 * adapter callback reads. showContent switches back to the two-group layout. Each group shows a
 * header row at child position 0. Rendering the last row of a loaded page asks the RankingView for
 * the next page, which arrives through a later setContent call.
 */
package at.cyvovio.blm.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.util.Log;
import at.cyvovio.blm.R;
import at.cyvovio.blm.RankingView;
import at.cyvovio.blm.objects.RankingObject;
import at.cyvovio.blm.persistenz.FeedProvider;

import java.util.ArrayList;
import java.util.List;

public class RankingExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Mode key compared against "meinranking", "gesamtranking" and "sucheranking". setContent or
	 * showContent sets it, and it decides which list receives rows and how group and child views
	 * are labelled and filled.
	 */
	private String bez;
	/**
	 * Counts of ranking pages requested so far for the overall and search lists. Page n ends at
	 * row index n*30-1, so rendering that row requests page n+1.
	 */
	private int pageGesamt = 1;
	public int pageSuche = 1;
	private List<RankingObject> ranking = new ArrayList<RankingObject>();
	public List<RankingObject> ranking_meineteams = new ArrayList<RankingObject>();
	public List<RankingObject> ranking_gesamtteams = new ArrayList<RankingObject>();
	public List<RankingObject> ranking_sucheteams = new ArrayList<RankingObject>();
	/**
	 * Groups in group-position order. Each entry is one of the team lists itself, so rows appended
	 * to that list later show up without re-adding it.
	 */
	public ArrayList<List<RankingObject>> ranking_gesamt = new ArrayList<List<RankingObject>>();
	private RankingView c;
	/**
	 * Round number, read once at construction and written into every group header.
	 */
	private int bundesliga_runde = 0;

	public RankingExpandableAdapter(RankingView c) {
		this.c = c;
		bundesliga_runde = FeedProvider.getInstance().GET_BUNDESLIGA_RUNDE();
	}

	/**
	 * Switches to the two-group layout using whatever the own-teams and overall lists already
	 * hold, without requesting data.
	 */
	public void showContent() {
		bez = "gesamtranking";
		ranking_gesamt.clear();
		ranking_gesamt.add(ranking_meineteams);
		ranking_gesamt.add(ranking_gesamtteams);
		c.scrolltotop(false);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends every entry to the list selected by bez: "meinranking" goes to ranking_meineteams,
	 * "gesamtranking" goes to ranking_gesamtteams, and any other value goes to ranking_sucheteams.
	 * Earlier entries are kept, so each call adds one page.
	 */
	public void setContent(List<RankingObject> ranking, String bez) {
		this.ranking = ranking;
		this.bez = bez;

		for (RankingObject curr : ranking) {
			if (bez.equals("meinranking")) {
				ranking_meineteams.add(curr);
			} else if (bez.equals("gesamtranking")) {
				ranking_gesamtteams.add(curr);
			} else {
				ranking_sucheteams.add(curr);
			}
		}

		// Search gets one group, and overall gets two groups with own teams first. For
		// "meinranking" the group list is not touched. Scrolling to the top happens only when
		// switching into search while groups already exist.
		if (bez.equals("sucheranking")) {
			if (ranking_gesamt.isEmpty()) {
				ranking_gesamt.add(ranking_sucheteams);
			} else {
				ranking_gesamt.clear();
				ranking_gesamt.add(ranking_sucheteams);
				c.scrolltotop(true);
			}
		} else if (bez.equals("gesamtranking")) {
			if (ranking_gesamt.isEmpty()) {
				ranking_gesamt.add(ranking_meineteams);
				ranking_gesamt.add(ranking_gesamtteams);
			} else {
				ranking_gesamt.clear();
				ranking_gesamt.add(ranking_meineteams);
				ranking_gesamt.add(ranking_gesamtteams);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.v("childPosition", Integer.toHexString(childPosition));
		return false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Log.v("getChildId groupPosition",
				Integer.toString(groupPosition));
		Log.v("getChildId childPosition",
				Integer.toString(childPosition));
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Log.v("groupPosition", groupPosition + " ");

		// Inflates the team row, or the header layout for child position 0, which getChildrenCount
		// reserves by adding one to each group's size.
		View tea = LayoutInflater.from(c.getContext()).inflate(
				R.layout.ranking_team, null, true);
		if (childPosition == 0) {
			tea = LayoutInflater.from(c.getContext()).inflate(
					R.layout.ranking_header, null, true);
		} else {
			String rang = "", rang_alt = "", teamname = "", pluspunkte = "", punkte = "";
			float punkte_max = 0;
			float punkte_min = 0;
			float punkte_avg = 0;
			int team_erstellt = 0;
			// Shifts past the header row so childPosition indexes the team list: child 1 reads
			// entry 0.
			childPosition = childPosition - 1;
			if (bez.equals("sucheranking")) {
				if (groupPosition == 0) {
					RankingObject st = ranking_sucheteams.get(childPosition);
					rang = st.getHistory_ges_rank();
					rang_alt = st.getHistory_ges_rank_alt();
					teamname = st.getTeam_name();
					pluspunkte = st.getHistory_punkte();
					punkte = st.getTeam_wertung();
					punkte_max = st.getPunkte_max();
					punkte_min = st.getPunkte_min();
					punkte_avg = st.getPunkte_avg();
					team_erstellt = st.getTeam_erstellt();
					// Load the next page when the last entry of the current page is shown

					if (childPosition == (pageSuche * 30) - 1) {
						// With pageSuche at 1 this fires at index 29, the thirtieth team. The
						// counter then moves to 2, so the next trigger is index 59, and scrolling
						// back over index 29 does not request again.
						c.nextPageSuche();
						pageSuche++;
					}

				}
			} else {
				if (groupPosition == 0) {
					RankingObject mt = ranking_meineteams.get(childPosition);
					rang = mt.getHistory_ges_rank();
					rang_alt = mt.getHistory_ges_rank_alt();
					teamname = mt.getTeam_name();
					pluspunkte = mt.getHistory_punkte();
					punkte = mt.getTeam_wertung();
					punkte_max = mt.getPunkte_max();
					punkte_min = mt.getPunkte_min();
					punkte_avg = mt.getPunkte_avg();
					team_erstellt = mt.getTeam_erstellt();
				} else if (groupPosition == 1) {
					RankingObject gt = ranking_gesamtteams.get(childPosition);
					rang = gt.getHistory_ges_rank();
					rang_alt = gt.getHistory_ges_rank_alt();
					teamname = gt.getTeam_name();
					pluspunkte = gt.getHistory_punkte();
					punkte = gt.getTeam_wertung();
					punkte_max = gt.getPunkte_max();
					punkte_min = gt.getPunkte_min();
					punkte_avg = gt.getPunkte_avg();
					team_erstellt = gt.getTeam_erstellt();
					// Load the next page when the last entry of the current page is shown

					if (childPosition == (pageGesamt * 30) - 1) {
						// Same paging rule for the overall list, driven by pageGesamt.
						c.nextPageGesamt();
						pageGesamt++;
					}
				}
			}

			TextView rangTxt = (TextView) tea.findViewById(R.id.rangTxt);
			TextView rangAltTxt = (TextView) tea.findViewById(R.id.rangAltTxt);
			ImageView trendImg = (ImageView) tea.findViewById(R.id.trendImg);
			TextView teamnameTxt = (TextView) tea
					.findViewById(R.id.teamnameTxt);
			TextView pluspunkteTxt = (TextView) tea
					.findViewById(R.id.pluspunkteTxt);
			TextView punkteTxt = (TextView) tea.findViewById(R.id.punkteTxt);

			rangTxt.setText(rang);
			// A previous rank below 1000 is shown in parentheses, so "12" displays as "(12)". A
			// previous rank of 1000 or more leaves the field blank.
			if (Integer.parseInt(rang_alt) < 1000) {
				rangAltTxt.setText("(" + rang_alt + ")");
			} else {
				rangAltTxt.setText("");
			}
			teamnameTxt.setText(teamname);
			pluspunkteTxt.setText(pluspunkte);
			punkteTxt.setText(punkte);

			// Lower rank numbers count as better. Rank 5 against a previous 8 shows the up icon, 8
			// against 5 shows the down icon, and equal ranks show the level icon.
			if (Integer.parseInt(rang) > Integer.parseInt(rang_alt)) {
				trendImg.setImageResource(R.drawable.ico_down);
			} else if (Integer.parseInt(rang) < Integer.parseInt(rang_alt)) {
				trendImg.setImageResource(R.drawable.ico_up);
			} else {
				trendImg.setImageResource(R.drawable.ico_gleich);
			}

			// Copies this row's values into finals so the click listener below keeps them.
			final float pmax = punkte_max;
			final float pmin = punkte_min;
			final float pavg = punkte_avg;
			final int erstellt = team_erstellt;
			final String name = teamname;

			tea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(name, pmax, pmin, pavg, erstellt);
				}
			});

		}
		return tea;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups there are no rows. Otherwise each group gets one extra child for its
		// header.
		if (ranking_gesamt.size() == 0) {
			return 0;
		} else {
			Log.v("ranking size",
					Integer.toString(ranking_gesamt.size()));

			return ranking_gesamt.get(groupPosition).size() + 1;
		}
	}

	public int getRankingGesamtTeamsChildrenCount() {
		return ranking_gesamtteams.size();
	}

	public int getSucheTeamsChildrenCount() {
		return ranking_sucheteams.size();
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
		// Returns the team list backing that group.
		return ranking_gesamt.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ranking_gesamt.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = null;
		// Reuses a recycled header view when one is given. Its texts are rewritten on every call,
		// so stale labels from another mode are replaced.
		if (convertView != null) {
			v = convertView;
		} else {
			v = LayoutInflater.from(c.getContext()).inflate(
					R.layout.live_group, null);
		}
		if (v != null) {
			TextView text = (TextView) v.findViewById(R.id.group_text);
			TextView buli_runde = (TextView) v.findViewById(R.id.right_text);
			if (bez.equals("sucheranking")) {
				if (groupPosition == 0) {
					text.setText("SUCHE");
					buli_runde.setText(bundesliga_runde + ". Runde");
				}
			} else {
				if (groupPosition == 0) {
					text.setText("MEINE TEAMS");
					buli_runde.setText(bundesliga_runde + ". Runde");
				} else if (groupPosition == 1) {
					text.setText("GESAMT RANKING");
					buli_runde.setText(bundesliga_runde + ". Runde");
				}
			}
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Shows min/max points, average points and the starting round in a dialog titled with the team
	 * name. setCancelable(false) prevents dismissing it with Back, so only OK closes it.
	 */
	protected void showDialog(String teamname, float punkte_max,
			float punkte_min, float punkte_avg, int team_erstellt) {
		String message = "";
		message = "Punkte Min/Max: " + Float.toString(punkte_min) + "/"
				+ Float.toString(punkte_max) + "\nDurchschnittspunkte: "
				+ Float.toString(punkte_avg) + "\nTeam dabei seit: "
				+ Integer.toString(team_erstellt) + ". Runde";

		AlertDialog.Builder builder = new AlertDialog.Builder(c.getContext());
		builder.setMessage(message).setCancelable(false).setTitle(teamname)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();

	}
}
