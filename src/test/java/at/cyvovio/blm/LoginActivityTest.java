/*
 * Fills in and submits the login form, then checks the alerts for a malformed address and a wrong
 * password, the start of the team choice with its extras, the stored credentials, and the help,
 * register and forgot-password pages. logIn builds a fresh LoginActivity each time, ticks or
 * clears the checkbox, fills both fields and clicks without waiting. Each test therefore decides
 * for itself whether to wait for a server reply.
 */
package at.cyvovio.blm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

public class LoginActivityTest extends AppTest {

	private LoginActivity logIn(String email, String password, boolean remember) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are set.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) activity.findViewById(R.id.autoanmeldenCheckBox)).setChecked(remember);
		((EditText) activity.findViewById(R.id.nameTxt)).setText(email);
		((EditText) activity.findViewById(R.id.passwortTxt)).setText(password);
		activity.findViewById(R.id.loginBtn).performClick();
		return activity;
	}

	@Test
	public void malformedEmailIsRefused() {
		// No wait here: the alert must already be up right after the click, so the address check
		// runs before any request is sent.
		logIn("no-address", "secret", false);
		assertEquals("Diese E-Mail-Adresse ist nicht korrekt!", alertText());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		logIn("manager@example.org", "wrong", false);
		waitFor(() -> alertText() != null);
		assertEquals("Falsche E-Mail-Adresse oder Passwort!", alertText());
	}

	@Test
	public void loginOpensTeamChoiceAndIsRememberedForTheNextStart() throws Exception {
		LoginActivity activity = logIn("manager@example.org", "geheim123", true);
		// peek leaves the intent queued, so getNextStartedActivity on the next line still gets it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeamauswahlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("user_id", 0));
		assertEquals("manager@example.org", next.getStringExtra("user_name"));
		// The session value is made by the server, so only its presence is checked.
		assertNotNull(next.getStringExtra("phone_session"));
		assertFalse(activity.laden.isShowing());

		// A second, fresh activity must show the checkbox ticked and both fields filled from what
		// the first login stored.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.autoanmeldenCheckBox)).isChecked());
		assertEquals("manager@example.org", ((EditText) again.findViewById(R.id.nameTxt)).getText().toString());
		assertEquals("geheim123", ((EditText) again.findViewById(R.id.passwortTxt)).getText().toString());
	}

	@Test
	public void shortAddressWithLongDomainLogsIn() throws Exception {
		// The account is added at the sign-in server first; its address has a two-letter local
		// part and a six-letter top-level domain, both of which the address check must accept.
		StandIns.signIn().addAccount("jo@example.online", "geheim123", "Jo");
		LoginActivity activity = logIn("jo@example.online", "geheim123", false);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(TeamauswahlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsTheRules() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The help button's id is speichernBtn, so its label is checked to be sure the right
		// button is pressed.
		Button help = (Button) activity.findViewById(R.id.speichernBtn);
		assertEquals("Hilfe", help.getText().toString());
		help.performClick();
		// The rules WebView is the first child of the dialog's mainLayout.
		WebView rules = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mainLayout)).getChildAt(0);
		assertEquals("http://manager.sportportal.example/spielregeln.php?device=mobile", shadowOf(rules).getLastLoadedUrl());
	}

	@Test
	public void registerAndForgotPasswordOpenTheirPages() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		int[] buttons = { R.id.registrierenBtn, R.id.loginvergessenBtn };
		String[] pages = { "WebViewRegister.php", "WebViewPwforgot.php" };
		// Each pass takes the one intent the button started and builds WebViewActivity from it,
		// pairing buttons[i] with pages[i].
		for (int i = 0; i < 2; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.mainLayout)).getChildAt(0);
			assertEquals("http://m.sportportal.example/" + pages[i], shadowOf(view).getLastLoadedUrl());
		}
	}
}
