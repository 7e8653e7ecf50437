/*
 * Checks that LaolaDebugDataSafe.safeAllDataForApp writes a dump folder under cyvovio_backup on
 * external storage, with each feed's XML under xmls and each database under datenbanken. The test
 * registers one config item that points at a TestServer file and creates an empty database. It
 * then waits for the dump to appear and compares both copies with their sources.
 */
package at.cyvovio.data.datastorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import at.cyvovio.app.TestApp;
import at.cyvovio.app.TestServer;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaolaDebugDataSafeTest {

	@Test
	public void dumpsDatabasesAndFeeds() throws Exception {
		try (TestServer server = new TestServer()) {
			server.put("/table.xml", "<table/>", "text/xml");
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			LaolaConfigItem item = new LaolaConfigItem();
			item.uri = Uri.parse("laola/data/table");
			item.xmlLocation = server.url("/table.xml");
			ArrayList<LaolaConfigItem> items = new ArrayList<>();
			items.add(item);
			((TestApp) act.getApplication()).getLaolaConfigContentProvider().insertConfig(items);
			// Opening and closing creates scores.db on disk, so there is a database file to copy.
			act.openOrCreateDatabase("scores.db", 0, null).close();

			LaolaDebugDataSafe.safeAllDataForApp(act, act.getPackageName());
			File root = new File(Environment.getExternalStorageDirectory(), "cyvovio_backup");
			// The dump is written without blocking this call, so the test waits until the first
			// dump folder holds a non-empty table.xml.
			TestServer.await(() -> root.list() != null && root.list().length > 0 && new File(root.listFiles()[0], "xmls/table.xml").length() > 0);

			File dump = root.listFiles()[0];
			assertEquals("<table/>", new String(Files.readAllBytes(new File(dump, "xmls/table.xml").toPath())));
			// The database copy must match the source byte for byte.
			assertArrayEquals(Files.readAllBytes(act.getDatabasePath("scores.db").toPath()),
					Files.readAllBytes(new File(dump, "datenbanken/scores.db").toPath()));
		}
	}
}
