/*
 * Opens the main menu on its "more" tab and checks that its buttons show the rules in a dialog,
 * open the portal from the imprint logo, build a feedback mail and log out. The feedback check
 * unwraps the chooser intent to read the mail's recipient and body. Each test begins from
 * HauptmenueActivityTest.openTab, so it needs the game server's user 1 and his team 0.
 */
package at.cyvovio.blm;

import static at.cyvovio.blm.HauptmenueActivityTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MehrViewTest extends AppTest {

	@Test
	public void rulesImprintAndFeedback() throws Exception {
		HauptmenueActivity activity = openTab(R.id.mehrLayoutButton);
		MehrView more = activity.getMehrView();
		more.findViewById(R.id.spielregelnBtn).performClick();
		WebView rules = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mainLayout)).getChildAt(0);
		assertEquals("http://manager.sportportal.example/spielregeln.php?device=mobile", shadowOf(rules).getLastLoadedUrl());

		more.findViewById(R.id.impressumBtn).performClick();
		// The logo inside the imprint dialog starts a view intent whose data string is the portal
		// address.
		ShadowDialog.getLatestDialog().findViewById(R.id.logoImg).performClick();
		assertEquals("http://www.sportportal.example", shadowOf(activity).getNextStartedActivity().getDataString());

		more.findViewById(R.id.feedbackBtn).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.geraetTxt)).setText("Pixel");
		((EditText) feedback.findViewById(R.id.versionTxt)).setText("15");
		((EditText) feedback.findViewById(R.id.nachrichtTxt)).setText("Gut!");
		feedback.findViewById(R.id.absendenBtn).performClick();
		// The activity starts a chooser, not the mail itself, so the mail is read from its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("helpdesk@community.sportportal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body puts the device and the Android version on a line each, then an empty line,
		// then the message.
		assertEquals("Gerät: Pixel\nAndroid Version: 15\n\nGut!", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		HauptmenueActivity activity = openTab(R.id.mehrLayoutButton);
		activity.getMehrView().findViewById(R.id.logoutBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
