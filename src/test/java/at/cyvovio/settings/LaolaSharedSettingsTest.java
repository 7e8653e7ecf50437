/*
 * Drives LaolaDataSettings through Robolectric's ConnectivityManager shadow by removing and then
 * restoring the active network. setConnectionSettings has to be called after each change before
 * isConnected reflects it.
 */
package at.cyvovio.settings;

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
	public void connectionSettingsFollowTheNetwork() {
		ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
		// The default active network is saved first so the second half can put it back and expect
		// isConnected to turn true again.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LaolaDataSettings.setConnectionSettings(ctx);
		assertFalse(LaolaDataSettings.isConnected());
		shadowOf(cm).setActiveNetworkInfo(net);
		LaolaDataSettings.setConnectionSettings(ctx);
		assertTrue(LaolaDataSettings.isConnected());
	}
}
