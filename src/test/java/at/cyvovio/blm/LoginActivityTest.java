package at.cyvovio.blm;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void malformedEmailIsRefused() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText("no-address");
		((EditText) activity.findViewById(R.id.passwortTxt)).setText("secret");
		activity.findViewById(R.id.loginBtn).performClick();

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Diese E-Mail-Adresse ist nicht korrekt!",
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}
}
