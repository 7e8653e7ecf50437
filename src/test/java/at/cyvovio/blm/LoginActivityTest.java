package at.cyvovio.blm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Runs the main looper until the condition holds, as background requests come back. */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The message of the latest alert, not counting progress dialogs. */
	static String alertText() {
		Object alert = ShadowDialog.getLatestDialog();
		return alert == null || alert instanceof ProgressDialog ? null
				: ((TextView) ((AlertDialog) alert).findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses a button of the latest alert and runs what it posts. */
	static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LoginActivity logIn(String email, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText(email);
		((EditText) activity.findViewById(R.id.passwortTxt)).setText(password);
		activity.findViewById(R.id.loginBtn).performClick();
		return activity;
	}

	@Test
	public void malformedEmailIsRefused() {
		logIn("no-address", "secret");
		assertEquals("Diese E-Mail-Adresse ist nicht korrekt!", alertText());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		logIn("manager@example.org", "wrong");
		waitFor(() -> alertText() != null);
		assertEquals("Falsche E-Mail-Adresse oder Passwort!", alertText());
	}

	@Test
	public void loginOpensTeamChoice() throws Exception {
		LoginActivity activity = logIn("manager@example.org", "geheim123");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeamauswahlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("user_id", 0));
		assertEquals("manager@example.org", next.getStringExtra("user_name"));
	}
}
