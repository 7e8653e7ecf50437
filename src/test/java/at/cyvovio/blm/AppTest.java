package at.cyvovio.blm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import at.cyvovio.blm.parsers.LaolaPullParser;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;


/** Tests of the app against the stand-in servers, with the helpers they share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Lets the app's requests still on their way come back, so that none lands in the next test. */
	@After
	public void settle() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(LaolaPullParser.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as background requests come back. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 800 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The latest alert shown, not counting progress dialogs. */
	static AlertDialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	static String alertText() {
		return alert() == null ? null : ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses a button of the latest alert and runs what it posts. */
	static void press(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
