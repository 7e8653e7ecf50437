/*
 * Drives the main menu through Robolectric after a login and a team choice, checking the tab
 * swaps, the menu and search keys, the prompt for an unsaved line-up and an expired session. open
 * chains TeamauswahlActivityTest.open, a click on one team row and a wait on the FeedProvider
 * singleton. It then builds HauptmenueActivity from the intent the team choice started. The other
 * view tests reuse open and openTab, so all of them start from the game server's user 1. Each wait
 * goes through AppTest.waitFor, which returns after at most 800 polls of 25 ms without failing, so
 * the assertion after it is what decides the test.
 */
package at.cyvovio.blm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import at.cyvovio.blm.persistenz.FeedProvider;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

public class HauptmenueActivityTest extends AppTest {

	/** Logs user 1 in at the game's server, picks his team (0 = with a line-up, 1 = without) and opens the main menu. */
	static HauptmenueActivity open(int team) throws Exception {
		// The team choice returns only once its loading dialog has closed, so the list is filled
		// before the row at index team is clicked; the index must exist for user 1.
		TeamauswahlActivity choice = TeamauswahlActivityTest.open(1, StandIns.game().login(1));
		TeamauswahlActivityTest.teams(choice).getChildAt(team).performClick();
		// Blocks until the tenth row of GET_VEREINE has a first entry, or until waitFor's limit.
		waitFor(() -> FeedProvider.getInstance().GET_VEREINE()[9][0] != null);
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// would not return it again.
		Intent intent = shadowOf(choice).getNextStartedActivity();
		HauptmenueActivity activity = Robolectric.buildActivity(HauptmenueActivity.class, intent).setup().get();
		// Advances the main looper's clock by 300 ms so that delayed posts run; idle() alone runs
		// only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> !activity.laden.isShowing());
		return activity;
	}

	/** The main menu with one of its tab buttons pressed. */
	static HauptmenueActivity openTab(int button) throws Exception {
		// Always team 0, the team with a line-up.
		HauptmenueActivity activity = open(0);
		activity.findViewById(button).performClick();
		return activity;
	}

	static ViewGroup content(HauptmenueActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.content);
	}

	@Test
	public void tabButtonsSwapTheirViewsIn() throws Exception {
		HauptmenueActivity activity = open(0);
		// My-team is the view shown first, before any tab button is pressed.
		assertEquals(activity.getMeineTeamView(), content(activity).getChildAt(0));
		activity.findViewById(R.id.transfermarktLayoutButton).performClick();
		assertEquals(activity.getTransfermarktView(), content(activity).getChildAt(0));
		activity.findViewById(R.id.rankingLayoutButton).performClick();
		assertEquals(activity.getRankingView(), content(activity).getChildAt(0));
		activity.findViewById(R.id.mehrLayoutButton).performClick();
		assertEquals(activity.getMehrView(), content(activity).getChildAt(0));
		activity.findViewById(R.id.meinteamLayoutButton).performClick();
		assertEquals(activity.getMeineTeamView(), content(activity).getChildAt(0));
		// Each press replaces content's single child instead of adding one, so after five swaps
		// there is still exactly one.
		assertEquals(1, content(activity).getChildCount());
	}

	@Test
	public void menuKeyOpensAndClosesTheDrawer() throws Exception {
		HauptmenueActivity activity = open(0);
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.SlidingDrawer);
		// The starting state is read, not assumed, so the two toggles are checked against whatever
		// the layout opens with.
		boolean opened = drawer.isOpened();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(!opened, drawer.isOpened());
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(opened, drawer.isOpened());
	}

	@Test
	public void searchKeyOnTheBuyListSearchesPlayers() throws Exception {
		HauptmenueActivity activity = openTab(R.id.transfermarktLayoutButton);
		TransfermarktView market = activity.getTransfermarktView();
		// Waits for more than 30 entries so that the later count of 5 can only come from the
		// search, not from the unfiltered list.
		waitFor(() -> market.kaufenlist.getCount() > 30 && !activity.laden.isShowing());
		activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.searchEdit)).setText("wolf");
		dialog.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> market.kaufenlist.getCount() == 5);
		assertEquals(5, market.kaufenlist.getCount());
		// The lower-case query "wolf" is expected to match names ending in " Wolf".
		assertTrue(((TextView) market.kaufenlist.getAdapter().getView(0, null, market.kaufenlist).findViewById(R.id.playerTxt)).getText().toString().endsWith(" Wolf"));
		assertEquals("Suche nach \"wolf\"", ((TextView) market.findViewById(R.id.filternNachTxt)).getText().toString());
	}

	@Test
	public void leavingMyTeamWithAnUnsavedLineUpAsksToSaveIt() throws Exception {
		HauptmenueActivity activity = open(0);
		// Picking a system marks the line-up as changed, and that flag is what makes the tab
		// switch ask.
		activity.getMeineTeamView().findViewById(R.id.f433Btn).performClick();
		activity.findViewById(R.id.rankingLayoutButton).performClick();
		assertEquals("Möchtest du die Aufstellung speichern?", alertText());
		// Positive saves; the result arrives later as a second alert, hence the wait.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Die Aufstellung wurde gespeichert!".equals(alertText()));
		assertEquals("Die Aufstellung wurde gespeichert!", alertText());
		assertFalse(activity.aufstellungIsChanged);

		activity.findViewById(R.id.meinteamLayoutButton).performClick();
		activity.getMeineTeamView().findViewById(R.id.f442Btn).performClick();
		activity.findViewById(R.id.rankingLayoutButton).performClick();
		// Negative discards the change; the wait for the loading dialog comes before the button's
		// drawable is read.
		press(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> !activity.laden.isShowing());
		assertEquals(R.drawable.button_442, shadowOf(activity.getMeineTeamView().findViewById(R.id.f442Btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void expiredSessionLogsOut() throws Exception {
		TeamauswahlActivity choice = TeamauswahlActivityTest.open(1, StandIns.game().login(1));
		TeamauswahlActivityTest.teams(choice).getChildAt(0).performClick();
		// The session is replaced after the team click but before the activity is built, so the
		// expired-session alert comes from the main menu and not from the team choice.
		FeedProvider.getInstance().SET_PHONE_SESSION("abgelaufen");
		HauptmenueActivity activity = Robolectric.buildActivity(HauptmenueActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
		waitFor(() -> alertText() != null);
		assertEquals("Diese Session ist abgelaufen!", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above LoginActivity from the back stack.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
