/*
 * Checks the my-team view of the main menu: the squad in four position groups, the system buttons,
 * moving a player onto the pitch and saving, and tapping a row that was scrolled into view by
 * dragging. Most rows are built straight from the adapter with getChildView, so they are new views
 * and not the ones on screen. The drag test is different: it sends real touch events to the
 * activity and taps a child of the list itself. A row's formation image, compared by resource id,
 * tells a player on the pitch (spielfeld_icon) from one in the stands (tribuehne_icon).
 */
package at.cyvovio.blm;

import static at.cyvovio.blm.HauptmenueActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.blm.adapters.MeinExpandableTeamAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


public class MeinTeamViewTest extends AppTest {

	private static ExpandableListView list(HauptmenueActivity activity) {
		return (ExpandableListView) activity.getMeineTeamView().findViewById(R.id.ExpandableListView);
	}

	private static View row(HauptmenueActivity activity, int group, int child) {
		ExpandableListView list = list(activity);
		// A null convertView makes the adapter build a new row on each call, so a click on it acts
		// on the adapter's state.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static int formation(View row) {
		// Robolectric's shadow records which resource a drawable was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.formationImg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheSquadInItsFourGroups() throws Exception {
		HauptmenueActivity activity = open(0);
		ExpandableListView list = list(activity);
		String[] groups = { "ANGRIFF", "MITTELFELD", "ABWEHR", "TOR" };
		int[] players = { 4, 6, 4, 2 };
		for (int g = 0; g < 4; g++) {
			View group = list.getExpandableListAdapter().getGroupView(g, true, null, list);
			assertEquals(groups[g], ((TextView) group.findViewById(R.id.group_text)).getText().toString());
			// Each group has one child more than it has players, and the tests read players from
			// child 1 on.
			assertEquals(players[g] + 1, list.getExpandableListAdapter().getChildrenCount(g));
		}
		assertEquals("A. Auer", ((TextView) row(activity, 3, 1).findViewById(R.id.playerTxt)).getText().toString());
		// With team 0 the player in group 3, row 1 starts on the pitch.
		assertEquals(R.drawable.spielfeld_icon, formation(row(activity, 3, 1)));
		assertEquals("MANAGER ELF", ((TextView) activity.getMeineTeamView().findViewById(R.id.headline)).getText().toString());
	}

	@Test
	public void systemButtonSetsTheSystemAndSendsEveryoneToTheStands() throws Exception {
		HauptmenueActivity activity = open(0);
		activity.getMeineTeamView().findViewById(R.id.f433Btn).performClick();
		assertEquals("433", ((MeinExpandableTeamAdapter) list(activity).getExpandableListAdapter()).getSpielsystem());
		// Choosing a system moves that same player to the stands.
		assertEquals(R.drawable.tribuehne_icon, formation(row(activity, 3, 1)));
		assertTrue(activity.aufstellungIsChanged);
	}

	@Test
	public void movingAPlayerNeedsASystemAndSavingKeepsTheLineUp() throws Exception {
		// Team 1 has no line-up, so the first move has to ask for a system.
		HauptmenueActivity activity = open(1);
		row(activity, 0, 1).findViewById(R.id.standardLine).performClick();
		assertEquals("Bitte wähle eine Aufstellung aus!", alertText());

		activity.getMeineTeamView().findViewById(R.id.f442Btn).performClick();
		// This player in team 1 gets the fitness warning instead of the move dialog.
		row(activity, 3, 1).findViewById(R.id.standardLine).performClick();
		assertEquals("Achtung! Dieser Spieler ist derzeit nicht einsatzbereit oder sein Einsatz ist fraglich, "
				+ "möchtest du seine Position trotzdem verändern?", alertText());
		row(activity, 0, 1).findViewById(R.id.standardLine).performClick();
		// The move dialog's pitch button puts the player from group 0, row 1 on the pitch.
		ShadowDialog.getLatestDialog().findViewById(R.id.spielfeldBtn).performClick();
		assertEquals(R.drawable.spielfeld_icon, formation(row(activity, 0, 1)));
		activity.getMeineTeamView().findViewById(R.id.speichernBtn).performClick();
		waitFor(() -> "Die Aufstellung wurde gespeichert!".equals(alertText()));
		assertEquals("Die Aufstellung wurde gespeichert!", alertText());

		// A fresh open reloads the team from the server, so the system and the placement show that
		// the save reached it.
		HauptmenueActivity again = open(1);
		assertEquals("442", ((MeinExpandableTeamAdapter) list(again).getExpandableListAdapter()).getSpielsystem());
		assertEquals(R.drawable.spielfeld_icon, formation(row(again, 0, 1)));
	}

	/** Sends a finger's touch to the activity at a place on its window, as the screen does. */
	private static void touch(HauptmenueActivity activity, long down, int action, float x, float y) {
		// Every event of one gesture shares the down time, while its event time is now; the event
		// goes back to its pool right after dispatch, and 20 ms of looper time lets the list's
		// scrolling run.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void aRowDraggedIntoViewAnswersATap() throws Exception {
		HauptmenueActivity activity = open(0);
		activity.getMeineTeamView().findViewById(R.id.f352Btn).performClick();
		ExpandableListView list = list(activity);
		int[] place = new int[2];
		list.getLocationInWindow(place);
		// x is the list's horizontal middle in window coordinates.
		float x = place[0] + list.getWidth() / 2f;
		// The finger drags the list up from above the tab bar until its last row is in view.
		for (int drag = 0; drag < 20 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
			long down = SystemClock.uptimeMillis();
			// From 200 px below the list's top, moves go up in 20 px steps: ten moves at offsets
			// 200, 180, down to 20, then the finger lifts at offset 0.
			float y = place[1] + 200;
			touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
			for (; y > place[1] + 10; y -= 20) {
				touch(activity, down, MotionEvent.ACTION_MOVE, x, y);
			}
			touch(activity, down, MotionEvent.ACTION_UP, x, y);
			// Two seconds of looper time let any fling finish before the next check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		View keeper = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Every child on screen must be attached, since only an attached view can take the tap
			// below.
			assertTrue(child.isAttachedToWindow());
			TextView name = (TextView) child.findViewById(R.id.playerTxt);
			if (name != null && "A. Auer".equals(name.getText().toString())) {
				// If no visible row shows this name, keeper stays null and the next line throws a
				// NullPointerException.
				keeper = child;
			}
		}
		keeper.getLocationInWindow(place);
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 px inside the row's top-left corner, with no move
		// between, make a tap.
		touch(activity, down, MotionEvent.ACTION_DOWN, place[0] + 10, place[1] + 10);
		touch(activity, down, MotionEvent.ACTION_UP, place[0] + 10, place[1] + 10);
		// Only the move dialog has the pitch button, so finding it proves the tap reached the row.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.spielfeldBtn));
	}
}
