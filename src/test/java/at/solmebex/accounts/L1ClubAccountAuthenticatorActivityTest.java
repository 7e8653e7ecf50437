/*
 * Drives L1ClubAccountAuthenticatorActivity under Robolectric, against the sign-in server that is
 * restarted before each test. The screen is opened from the Intent that the authenticator's
 * addAccount returns, and it holds an AccountAuthenticatorResponse wrapping a Calls proxy. What
 * the screen reports back, first onRequestContinued and later a call whose arguments hold the
 * account's authAccount, can therefore be read in order with next(). The @Config shadow keeps only
 * the non-null string values of the user data given to addAccountExplicitly. Tests choose, add,
 * delete and register accounts, and leave the screen while a request is pending; these last ones
 * end with waitForEarlierRequests so that late answers arrive before the test ends.
 */
package at.solmebex.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import at.solmebex.Calls;
import at.solmebex.R;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.fragments.L1ClubRegisterFragment;
import standin.SignInServer;
import standin.StandIns;

/** The account screen as the AccountManager opens it: choose, add and delete club accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Calls.AccountManagerShadow.class)
public class L1ClubAccountAuthenticatorActivityTest {

	/**
	 * The account's email on the sign-in server, also used as the name of the Android account.
	 */
	static final String EMAIL = "manager@example.org";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AccountManager accounts = AccountManager.get(ctx);
	/**
	 * Records what the screen reports through its authenticator response.
	 */
	private final Calls response = new Calls();

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Opens the screen as the authenticator's addAccount asks for it. */
	static L1ClubAccountAuthenticatorActivity open(Context ctx, Calls response) {
		// addAccount is called with the club account type and nulls for the other arguments; it
		// returns a Bundle whose KEY_INTENT entry starts the screen, so the screen answers through
		// the response wrapped around this Calls.
		Intent intent = new L1ClubAuthenticatorService.Authenticator(ctx)
				.addAccount(new AccountAuthenticatorResponse(response.of(IAccountAuthenticatorResponse.class)),
						L1ClubConsts.L1CLUB_ACCOUNT_TYPE, null, null, null)
				.getParcelable(AccountManager.KEY_INTENT);
		L1ClubAccountAuthenticatorActivity activity = Robolectric.buildActivity(L1ClubAccountAuthenticatorActivity.class, intent)
				.setup().get();
		// Runs the work the screen posted while starting, before a test reads or clicks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Fills the login mask and clicks login; the server's answer comes back later and is picked up
	 * through alertText or waitFor.
	 */
	static void logIn(L1ClubAccountAuthenticatorActivity activity, String password) {
		((EditText) activity.findViewById(R.id.input_username)).setText(EMAIL);
		((EditText) activity.findViewById(R.id.input_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void chooseAnExistingAccount() throws Exception {
		// Stored with the wrong password, so choosing this account must fail at first.
		Account account = new Account(EMAIL, L1ClubConsts.L1CLUB_ACCOUNT_TYPE);
		accounts.addAccountExplicitly(account, "alt", new Bundle());
		L1ClubAccountAuthenticatorActivity activity = open(ctx, response);
		// Just opening the screen makes it report onRequestContinued.
		assertEquals("onRequestContinued", response.next());
		ListView list = (ListView) activity.findViewById(R.id.list_accounts);
		// Clicking the first row logs in with the stored password; the refusal shows as an alert
		// that lists each error followed by a newline, so one error reads wrong_credentials\n.
		shadowOf(list).performItemClick(0);
		assertEquals("wrong_credentials\n", Calls.alertText());
		// With the right password, the same click finishes the screen, hands the account to the
		// response and stores the server's user name as usr_name.
		accounts.setPassword(account, "geheim123");
		shadowOf(list).performItemClick(0);
		Calls.waitFor(() -> activity.isFinishing());
		assertTrue(response.next().contains("authAccount=" + EMAIL));
		assertEquals("Manager", accounts.getUserData(account, "usr_name"));
	}

	@Test
	public void addAnAccountThroughTheLoginMask() throws Exception {
		L1ClubAccountProvider.getInstance(ctx); // as another screen of the host did before
		L1ClubAccountAuthenticatorActivity activity = open(ctx, response);
		logIn(activity, "wrong");
		assertEquals("wrong_credentials\n", Calls.alertText());
		// A failed login keeps the screen open for another try.
		assertFalse(activity.isFinishing());
		logIn(activity, "geheim123");
		Calls.waitFor(() -> activity.isFinishing());
		// Skips the first reported call; the second one carries the added account.
		response.next();
		assertTrue(response.next().contains("authAccount=" + EMAIL));
		// The successful login adds an Android account named by the email, with the typed
		// password, and makes it the current account.
		Account[] added = accounts.getAccountsByType(L1ClubConsts.L1CLUB_ACCOUNT_TYPE);
		assertEquals(EMAIL, added[0].name);
		assertEquals("geheim123", accounts.getPassword(added[0]));
		assertEquals(EMAIL, L1ClubAccountSettings.getCurrentAccountData(ctx).email);
	}

	@Test
	public void deleteAnAccountByLongPress() throws Exception {
		accounts.addAccountExplicitly(new Account(EMAIL, L1ClubConsts.L1CLUB_ACCOUNT_TYPE), "geheim123", new Bundle());
		L1ClubAccountAuthenticatorActivity activity = open(ctx, response);
		ListView list = (ListView) activity.findViewById(R.id.list_accounts);
		// Opening the context menu for the first row stands for a long press; Robolectric shows
		// the menu as an AlertDialog, and its first item removes the account.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The account is removed in the background, so the test waits until the list is empty
		// before checking both the AccountManager and the adapter.
		Calls.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, accounts.getAccountsByType(L1ClubConsts.L1CLUB_ACCOUNT_TYPE).length);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** A later request's answer comes after the earlier one's, as the requests run one after another. */
	private void waitForEarlierRequests() throws Exception {
		L1ClubApiProvider.isloggedIn(ctx, response.of(L1ClubOnIsLoggedInListener.class));
		// With no session the server answers not_logged_in, printed as a one-element String[] by
		// deepToString; because next() waits for this answer, requests sent before it have been
		// answered by then.
		assertEquals("onError[[not_logged_in]]", response.next());
	}

	@Test
	public void leaveTheScreenWhileAWrongLoginIsPending() throws Exception {
		// Built without the authenticator's Intent; the test passes if the wrong-login answer,
		// arriving after pause, stop and destroy, throws nothing.
		ActivityController<L1ClubAccountAuthenticatorActivity> screen = Robolectric.buildActivity(L1ClubAccountAuthenticatorActivity.class)
				.setup();
		shadowOf(Looper.getMainLooper()).idle();
		logIn(screen.get(), "wrong");
		screen.get().finish();
		screen.pause().stop().destroy();
		waitForEarlierRequests();
	}

	/**
	 * Fills all four registration fields and clicks continue.
	 */
	private static void type(L1ClubAccountAuthenticatorActivity activity, String username, String email, String password,
			String password2) {
		((EditText) activity.findViewById(R.id.input_username)).setText(username);
		((EditText) activity.findViewById(R.id.input_email)).setText(email);
		((EditText) activity.findViewById(R.id.input_password)).setText(password);
		((EditText) activity.findViewById(R.id.input_confirmpassword)).setText(password2);
		activity.findViewById(R.id.btn_continue).performClick();
	}

	@Test
	public void registerFromStepOneToAnAccount() throws Exception {
		L1ClubAccountAuthenticatorActivity activity = open(ctx, response);
		// The register button switches to registration step one; idling lets that fragment
		// transaction run.
		activity.findViewById(R.id.btn_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, "", "neu@", "", "");
		// An empty name, the email neu@ and an empty password give three errors in field order;
		// the two empty passwords are equal, so no mismatch error is added.
		assertEquals(activity.getString(R.string.username_empty) + "\n" + activity.getString(R.string.email_not_valid) + "\n"
				+ activity.getString(R.string.password_not_long_enough) + "\n", Calls.alertText());
		EditText username = (EditText) activity.findViewById(R.id.input_username);
		username.setText("Manager");
		username.requestFocus();
		// Moving focus from the name field to the email field checks the name with the server;
		// Manager is taken there, so already_taken shows, without the trailing newline of the list
		// above.
		activity.findViewById(R.id.input_email).requestFocus();
		assertEquals(activity.getString(R.string.already_taken), Calls.alertText());
		type(activity, "Neu", "neu@example.org", "passwort", "anders");
		// The two passwords differ, so only the mismatch error remains.
		assertEquals(activity.getString(R.string.passwords_not_the_same) + "\n", Calls.alertText());
		type(activity, "Neu", "neu@example.org", "passwort", "passwort");
		// Valid data leads to the terms step; idling lets it show.
		shadowOf(Looper.getMainLooper()).idle();
		TextView terms = (TextView) activity.findViewById(R.id.input_agb_text);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // a tap: its link, then its click
			// Each event lands one pixel inside the left and top padding, on the text itself.
			terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, terms.getTotalPaddingLeft() + 1, terms.getTotalPaddingTop() + 1, 0));
		}
		terms.performClick();
		assertEquals(L1ClubConsts.URLS.AGB_URL, shadowOf(activity).getNextStartedActivity().getDataString());
		// The tap and performClick together start exactly one activity, which views AGB_URL; the
		// second read being null shows that the terms did not open twice.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btn_continue).performClick();
		// Continuing without the checkbox ticked gives agbs_not_checked.
		assertEquals(activity.getString(R.string.agbs_not_checked) + "\n", Calls.alertText());
		((CheckBox) activity.findViewById(R.id.input_agb)).setChecked(true);
		activity.findViewById(R.id.btn_continue).performClick();
		// Declining the premium offer ends the registration, and the screen goes back to the login
		// mask.
		activity.findViewById(R.id.btn_no_to_premium_finish_reg).performClick();
		Calls.waitFor(() -> activity.findViewById(R.id.btn_login) != null);
		assertTrue(activity.findViewById(R.id.btn_login).isShown());
		SignInServer.Account account = StandIns.signIn().account("neu@example.org");
		// The server stored the new account with sex m, language de and country AT, which the
		// screen sent without the test typing them.
		assertEquals("Neu passwort m de AT", account.username + " " + account.password + " " + account.sex + " "
				+ account.language + " " + account.country);
		// the screen can be restored after the process was gone
		Fragment.instantiate(activity, L1ClubRegisterFragment.class.getName(), null);
	}

	@Test
	public void leaveTheRegistrationWhileItsErrorIsPending() throws Exception {
		L1ClubAccountAuthenticatorActivity activity = open(ctx, response);
		response.next();
		activity.findViewById(R.id.btn_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Manager is already taken on the server, so this registration ends in an error.
		type(activity, "Manager", "neu@example.org", "passwort", "passwort");
		((CheckBox) activity.findViewById(R.id.input_agb)).setChecked(true);
		activity.findViewById(R.id.btn_continue).performClick();
		activity.findViewById(R.id.btn_no_to_premium_finish_reg).performClick();
		// Back is pressed while that error is still pending; once it has arrived, the login mask
		// is what shows.
		activity.onBackPressed();
		waitForEarlierRequests();
		assertTrue(activity.findViewById(R.id.btn_login).isShown());
	}
}
