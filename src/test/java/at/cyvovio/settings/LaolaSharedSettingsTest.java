package at.cyvovio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaSharedSettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void prefsKeepWhatTheAppStores() {
		assertTrue(LaolaSharedSettings.checkFirstTimeUsePerAppVersion(ctx));
		LaolaSharedSettings.saveFirstTimeUsePerAppVersion(ctx);
		assertFalse(LaolaSharedSettings.checkFirstTimeUsePerAppVersion(ctx));

		LaolaSharedSettings.setAppStart(ctx);
		LaolaSharedSettings.setAppStart(ctx);
		assertEquals(2, LaolaSharedSettings.getAppStarts(ctx));

		LaolaSharedSettings.setConfigValue(ctx, "url", "http://127.0.0.1/x", "ticker.");
		assertEquals("http://127.0.0.1/x", LaolaSharedSettings.getConfigValue(ctx, "url", "ticker."));
		assertEquals("", LaolaSharedSettings.getConfigValue(ctx, "url", "news."));

		LaolaSharedSettings.setDialogShown(ctx, 42, true);
		assertTrue(LaolaSharedSettings.isDialogShown(ctx, 42));

		LaolaSharedSettings.deleteAllPreferences(ctx);
		assertEquals(0, LaolaSharedSettings.getAppStarts(ctx));
		assertTrue(LaolaSharedSettings.checkFirstTimeUsePerAppVersion(ctx));
	}

	@Test
	public void connectionSettingsFollowTheNetwork() {
		ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LaolaDataSettings.setConnectionSettings(ctx);
		assertFalse(LaolaDataSettings.isConnected());
		shadowOf(cm).setActiveNetworkInfo(net);
		LaolaDataSettings.setConnectionSettings(ctx);
		assertTrue(LaolaDataSettings.isConnected());
	}
}
