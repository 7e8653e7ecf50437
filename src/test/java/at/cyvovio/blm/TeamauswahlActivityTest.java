/*
 * Opens the team choice the way the login screen does, with user id, user name and session as
 * extras, and checks the team list, creating a team, opening a team, the back key and an expired
 * session. open also sets the user email on the FeedProvider singleton before building, and
 * returns once the loading dialog has closed. HauptmenueActivityTest builds on it. Sessions come
 * from StandIns.game().login for a user number; user 1 owns teams and user 2 none.
 */
package at.cyvovio.blm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.cyvovio.blm.persistenz.FeedProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

public class TeamauswahlActivityTest extends AppTest {

	/** The team choice as LoginActivity opens it, for a user with a session of the game's server. */
	static TeamauswahlActivity open(int user, String session) throws Exception {
		// FeedProvider is one shared instance, so the address is set before the activity is built
		// and makes its requests.
		FeedProvider.getInstance().SET_USER_EMAIL("manager@example.org");
		Intent intent = new Intent().putExtra("user_id", user).putExtra("user_name", "manager@example.org")
				.putExtra("phone_session", session);
		TeamauswahlActivity activity = Robolectric.buildActivity(TeamauswahlActivity.class, intent).setup().get();
		waitFor(() -> !activity.laden.isShowing());
		return activity;
	}

	static ViewGroup teams(TeamauswahlActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.teamauswahl_list);
	}

	private static void newTeam(TeamauswahlActivity activity, String name) throws Exception {
		activity.findViewById(R.id.neuesteamBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.erstellenEdit)).setText(name);
		dialog.findViewById(R.id.erstellenBtn).performClick();
		// The dialog closes on the create button whatever the name, even an empty one.
		assertFalse(dialog.isShowing());
		waitFor(() -> !activity.laden.isShowing());
	}

	@Test
	public void listsMyTeamsOrTellsThereAreNone() throws Exception {
		TeamauswahlActivity mine = open(1, StandIns.game().login(1));
		assertEquals("Manager Elf", ((TextView) teams(mine).getChildAt(0).findViewById(R.id.teamTxt)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.keineTeamsTxt).getVisibility());

		TeamauswahlActivity none = open(2, StandIns.game().login(2));
		assertEquals(0, teams(none).getChildCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.keineTeamsTxt).getVisibility());
	}

	@Test
	public void newTeamJoinsUnlessItsNameIsTaken() throws Exception {
		TeamauswahlActivity activity = open(2, StandIns.game().login(2));
		newTeam(activity, "");
		// An empty name adds no team.
		assertEquals(0, teams(activity).getChildCount());
		newTeam(activity, "Manager Elf");
		// A name that user 1's team already uses gets an alert.
		assertEquals("Dieses Team existiert schon!", alertText());
		newTeam(activity, "Neue Elf");
		// The list fills in after the request returns, so the wait is for exactly one row.
		waitFor(() -> teams(activity).getChildCount() == 1);
		assertEquals("Neue Elf", ((TextView) teams(activity).getChildAt(0).findViewById(R.id.teamTxt)).getText().toString());
	}

	@Test
	public void tappingATeamOpensTheMainMenu() throws Exception {
		TeamauswahlActivity activity = open(1, StandIns.game().login(1));
		teams(activity).getChildAt(0).performClick();
		assertEquals(HauptmenueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndLogsOut() throws Exception {
		TeamauswahlActivity activity = open(1, StandIns.game().login(1));
		// The back key asks first; logging out happens only on the positive button.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Möchtest du dich ausloggen?", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void expiredSessionShowsTheSessionDialog() throws Exception {
		TeamauswahlActivity activity = open(1, "abgelaufen");
		// open's wait ends once the loading dialog closes, and by then the session alert is
		// already up.
		assertEquals("Diese Session ist abgelaufen!", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
