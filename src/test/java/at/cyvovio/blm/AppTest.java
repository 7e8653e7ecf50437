package at.cyvovio.blm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import at.cyvovio.blm.parsers.LaolaPullParser;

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
}
