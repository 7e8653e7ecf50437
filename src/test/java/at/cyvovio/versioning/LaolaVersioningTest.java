/*
 * Runs LaolaVersioning's startNotifier against a TestServer reply and records which listener
 * callback the app receives, continueApp or endApp, together with the userAgreed flag. check()
 * installs a reply, starts the notifier, lets the main looper show any dialog, presses the given
 * button and returns the recorded events as a string. The reply's type field decides the dialog
 * and the outcome. Replies that are not JSON, or have no known type, continue the app with false.
 */
package at.cyvovio.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import at.cyvovio.app.TestServer;
import at.cyvovio.settings.LaolaDataSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaolaVersioningTest {

	private TestServer server;
	private Activity act;
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final LaolaVersioning.OnVersioningListener listener = new LaolaVersioning.OnVersioningListener() {
		public void continueApp(boolean userAgreed) {
			events.add("continue " + userAgreed);
		}

		public void endApp(boolean userAgreed) {
			events.add("end " + userAgreed);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Points the static update URL at the local server, ending in '?'. The notifier appends
		// its query after it, as dialogsFollowTheReplyType checks.
		LaolaDataSettings.UPDATE_URL_LOCATION = server.url("/notification.php?");
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Starts the check with the server's reply and presses the dialog's button (if a dialog came). */
	private String check(String reply, int button) {
		events.clear();
		// Clears the previous dialog so getLatestAlertDialog returns only one shown during this
		// run.
		ShadowAlertDialog.reset();
		server.put("/notification.php", reply, "application/json");
		new LaolaVersioning(act, "blm", "bundesliga", null, listener).startNotifier();
		// The notifier's result is handled through the main looper, so idling is needed before any
		// dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return events.toString();
	}

	@Test
	public void dialogsFollowTheReplyType() {
		assertEquals("[continue true]", check("{\"type\":\"update\",\"title\":\"Neu\",\"text\":\"2.0\",\"target\":\"market://x\"}",
				DialogInterface.BUTTON_NEGATIVE));
		// The query starts with the platform, then the constructor's two strings as a and t, then
		// an s parameter.
		assertTrue(server.requests.get(0).getRequestURI().getQuery().startsWith("d=android&a=blm&t=bundesliga&s="));
		assertEquals("[continue true]", check("{\"type\":\"info\",\"title\":\"Info\",\"text\":\"Wartung\"}", DialogInterface.BUTTON_POSITIVE));
		// A "bomb" reply ends the app after the user confirms.
		assertEquals("[end true]", check("{\"type\":\"bomb\",\"title\":\"Aus\",\"text\":\"Eingestellt\"}", DialogInterface.BUTTON_POSITIVE));
		assertEquals("[continue false]", check("no json", DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void replyWithoutAKnownTypeContinuesTheApp() {
		assertEquals("[continue false]", check("{}", DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void backOnTheUpdateDialogContinuesTheApp() {
		events.clear();
		server.put("/notification.php", "{\"type\":\"update\",\"title\":\"Neu\",\"text\":\"2.0\",\"target\":\"market://x\"}", "application/json");
		new LaolaVersioning(act, "blm", "bundesliga", null, listener).startNotifier();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the update dialog, as the back key does, gives the same continue true as its
		// negative button.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[continue true]", events.toString());
	}
}
