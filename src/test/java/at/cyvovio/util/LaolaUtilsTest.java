/*
 * Exercises several small utilities against the Robolectric application context: date
 * reformatting, file copying and stream reading, zipping, database deletion with exceptions, and
 * the rating reminder dialog. Files go into the app's cache directory and databases into its
 * database directory, and each test creates its own inputs.
 */
package at.cyvovio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import at.cyvovio.settings.LaolaSharedSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaolaUtilsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Fixed bytes used as file content. The copy and zip results are compared with them byte for
	 * byte.
	 */
	private static final byte[] BINARY = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xc3, 10, 13 };

	@Test
	public void dateParser() {
		LaolaDateParser p = LaolaDateParser.getInstance();
		assertEquals("30.05.2013 15:25", p.parseDate("2013-05-30T15:25:00", "yyyy-MM-dd'T'HH:mm:ss", "dd.MM.yyyy HH:mm", Locale.US, Locale.GERMANY));
		// Input that doesn't match the pattern yields an empty string rather than an exception.
		assertEquals("", p.parseDate("gestern", "yyyy-MM-dd'T'HH:mm:ss", "dd.MM.yyyy HH:mm", Locale.US, Locale.GERMANY));
		// Formats the current moment in the same pattern PATTERN_VIDEO is checked with, so the
		// today check sees today's date and the result begins with "Heute".
		String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
		assertTrue(p.parseDateWithTodayCheck(today, LaolaDateParser.LaolaInputDateFormat.PATTERN_VIDEO, Locale.US).startsWith("Heute"));
	}

	@Test
	public void ioCopiesBytesAndReadsEmptyStreams() throws Exception {
		File in = new File(ctx.getCacheDir(), "in.bin");
		File out = new File(ctx.getCacheDir(), "out.bin");
		Files.write(in.toPath(), BINARY);
		LaolaIOUtils.copy(in, out);
		assertArrayEquals(BINARY, Files.readAllBytes(out.toPath()));
		assertEquals("", LaolaIOUtils.convertStreamToString(new ByteArrayInputStream(new byte[0])));
	}

	@Test
	public void zipHoldsTheFiles() throws Exception {
		File a = new File(ctx.getCacheDir(), "a.db");
		Files.write(a.toPath(), BINARY);
		File zip = new File(ctx.getCacheDir(), "dump.zip");
		new ZipCompressor(new ArrayList<>(Arrays.asList(a)), zip).zip();
		try (ZipFile z = new ZipFile(zip)) {
			// Only the first entry is read, because exactly one file was zipped.
			assertArrayEquals(BINARY, z.getInputStream(z.entries().nextElement()).readAllBytes());
		}
	}

	@Test
	public void cleanerKeepsTheExceptions() throws Exception {
		ctx.openOrCreateDatabase("keep.db", 0, null).close();
		ctx.openOrCreateDatabase("drop.db", 0, null).close();
		// keep.db is named as an exception and must survive. drop.db is not named and must be
		// deleted.
		LaolaAppCleaner.deleteAllDatabases(ctx, new String[] { "keep.db" });
		assertTrue(ctx.getDatabasePath("keep.db").exists());
		assertTrue(!ctx.getDatabasePath("drop.db").exists());
	}

	@Test
	public void ratingReminderStopsWhenTold() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Here conditions() requires at least three recorded app starts, and returnAppName()
		// supplies the name that appears in the dialog message.
		LaolaAppRatingReminder reminder = new LaolaAppRatingReminder(act) {
			public boolean conditions() {
				return LaolaSharedSettings.getAppStarts(act) >= 3;
			}

			public String returnAppName() {
				return "BLM";
			}
		};
		// No app starts are recorded yet, so conditions() fails and no dialog appears.
		reminder.remind();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < 3; i++) {
			LaolaSharedSettings.setAppStart(act);
		}
		reminder.remind();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bewerte jetzt die BLM App!", shadowOf(dialog).getMessage().toString());
		// The negative button must stop later reminders. Idling the looper runs the click, and
		// resetting the shadow clears the dialog record. A new remind() then shows nothing,
		// although the start count still meets conditions().
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		reminder.remind();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
