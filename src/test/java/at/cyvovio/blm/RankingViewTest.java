/*
 * Checks the ranking tab: its my-teams and overall groups, paging of the overall list, searching
 * for teams and clearing it, team details, the loading dialog after a failed request, and how
 * RankingHandler parses XML with an empty points value. openRanking stores the activity and the
 * view in fields that the helpers read, so it must run before list, adapter, team or search. The
 * last test builds no views and feeds the handler directly.
 */
package at.cyvovio.blm;

import static at.cyvovio.blm.HauptmenueActivityTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import at.cyvovio.blm.handler.RankingHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.robolectric.shadows.ShadowDialog;

public class RankingViewTest extends AppTest {

	private HauptmenueActivity activity;
	private RankingView ranking;

	private void openRanking() throws Exception {
		activity = openTab(R.id.rankingLayoutButton);
		ranking = activity.getRankingView();
		// Two groups and more than one overall row mean that both lists have arrived.
		waitFor(() -> adapter().getGroupCount() == 2 && adapter().getChildrenCount(1) > 1);
	}

	private ExpandableListView list() {
		return (ExpandableListView) ranking.findViewById(R.id.RankingExpandableListView);
	}

	private ExpandableListAdapter adapter() {
		return list().getExpandableListAdapter();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View team(int group, int child) {
		return adapter().getChildView(group, child, false, null, list());
	}

	private void search(String text) throws Exception {
		// The search button's id is speichernBtn.
		ranking.findViewById(R.id.speichernBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.searchEdit)).setText(text);
		dialog.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> !activity.laden.isShowing());
		// settle, the same method AppTest runs after each test, waits for the parser threads and
		// runs the main looper so the adapter holds the result.
		settle();
	}

	@Test
	public void showsMyTeamsAndTheOverallRankingWithPaging() throws Exception {
		openRanking();
		View group = adapter().getGroupView(0, true, null, list());
		assertEquals("MEINE TEAMS", text(group, R.id.group_text));
		assertEquals("12. Runde", text(group, R.id.right_text));
		assertEquals("GESAMT RANKING", text(adapter().getGroupView(1, true, null, list()), R.id.group_text));
		// Rows 1 and 2 of group 0 hold user 1's two teams.
		assertEquals(3, adapter().getChildrenCount(0));
		assertEquals("Manager Elf", text(team(0, 1), R.id.teamnameTxt));
		assertEquals("1", text(team(1, 1), R.id.rangTxt));
		// The row at index 30 is built only to make the list fetch more; the wait then expects 43
		// rows.
		team(1, 30);
		waitFor(() -> adapter().getChildrenCount(1) == 43);
		assertEquals(43, adapter().getChildrenCount(1));
		// Ranks match indexes from 1 on: rank 1 is at index 1 and rank 42 at index 42.
		assertEquals("42", text(team(1, 42), R.id.rangTxt));
	}

	@Test
	public void searchesTeamsAndClearsTheSearch() throws Exception {
		openRanking();
		search("Team 1");
		assertEquals("SUCHE", text(adapter().getGroupView(0, true, null, list()), R.id.group_text));
		assertEquals(1, adapter().getGroupCount());
		assertEquals(12, adapter().getChildrenCount(0));
		assertEquals("Suche nach \"Team 1\"", text(ranking, R.id.filternNachTxt));
		assertEquals(View.GONE, ranking.findViewById(R.id.noEntriesTxt).getVisibility());

		search("Niemand");
		// A search with no match shows the no-entries text.
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.noEntriesTxt).getVisibility());

		// The assertions follow the click with no wait, so clearing restores both groups at once.
		ranking.findViewById(R.id.filterLoeschenLayout).performClick();
		assertEquals(View.GONE, ranking.findViewById(R.id.filterLoeschenLayout).getVisibility());
		assertEquals(View.GONE, ranking.findViewById(R.id.noEntriesTxt).getVisibility());
		assertEquals(2, adapter().getGroupCount());
		assertEquals("MEINE TEAMS", text(adapter().getGroupView(0, true, null, list()), R.id.group_text));
		assertEquals(3, adapter().getChildrenCount(0));
	}

	@Test
	public void tappingATeamShowsItsDetails() throws Exception {
		openRanking();
		View team = team(0, 2);
		assertEquals("Zweite Elf", text(team, R.id.teamnameTxt));
		team.performClick();
		assertEquals("Punkte Min/Max: 0.0/0.0\nDurchschnittspunkte: 0.0\nTeam dabei seit: 13. Runde", alertText());
	}

	@Test
	public void aFailedRequestClosesTheLoadingIndicator() throws Exception {
		openRanking();
		// Settling first means no earlier request is still running when the failing one starts.
		settle();
		activity.startLaden("Loading...");
		// The page does not exist, yet the loading dialog opened just before must still close.
		ranking.parse("http://manager.cyvovio.at/mobil/fehlt.php", "gesamtranking", 1);
		waitFor(() -> !activity.laden.isShowing());
		assertFalse(activity.laden.isShowing());
	}

	@Test
	public void anEmptyPointsValueKeepsTheRanking() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler is fed through a plain SAX parser, with no server and no view.
		factory.setNamespaceAware(true);
		RankingHandler handler = new RankingHandler();
		factory.newSAXParser().parse(new InputSource(new StringReader("<ranking><element><team_name>Neue Elf</team_name>"
				+ "<punkte_max></punkte_max><team_erstellt> 3 </team_erstellt></element>"
				+ "<element><team_name>Manager Elf</team_name></element></ranking>")), handler);
		// Both elements count, the one with an empty punkte_max and the one with nothing but a
		// name.
		assertEquals(2, handler.getResult().size());
		// The spaces around the number are dropped, so " 3 " gives 3.
		assertEquals(3, handler.getResult().get(0).getTeam_erstellt());
	}
}
