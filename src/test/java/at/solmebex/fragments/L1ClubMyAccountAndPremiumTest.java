/*
 * Shows L1ClubMyAccountFragment and L1ClubPremiumFragment in a plain FragmentActivity made by
 * Calls.host, and works them through their buttons. Before each test the sign-in server is
 * restarted, the manager is logged in, an Android account is added and the current account data is
 * stored, so the screen, the AccountManager and the server all hold the same user. showMyAccount
 * fetches the server's user data first and builds the fragment's arguments from it; the activity
 * field is set in that callback, and the text and type helpers depend on it afterwards.
 */
package at.solmebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import at.solmebex.Calls;
import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountProvider.AccountData;
import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnGetUserdataListener;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLogoutListener;
import standin.SignInServer;
import standin.StandIns;

/** The my-account screen of the current account and the premium screen of a classic member. */
@RunWith(RobolectricTestRunner.class)
public class L1ClubMyAccountAndPremiumTest {

	static final String EMAIL = "manager@example.org";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calls calls = new Calls();
	private final AccountManager accounts = AccountManager.get(ctx);
	/**
	 * Set by showMyAccount or by the premium test; null until one of them has run.
	 */
	private Activity activity;

	@Before
	public void signIn() throws Exception {
		StandIns.start();
		// Logging in first opens the session that the screens' requests use; the Android account
		// and the current account data then carry the same email and password.
		Calls.logIn(ctx);
		AccountData data = new AccountData();
		data.email = EMAIL;
		data.password = "geheim123";
		data.username = "Manager";
		accounts.addAccountExplicitly(new Account(EMAIL, L1ClubConsts.L1CLUB_ACCOUNT_TYPE), data.password, new Bundle());
		L1ClubAccountSettings.setCurrentAccountData(ctx, data);
	}

	/** As the README's host (ClubActivity): the user's data first, then the screen with all eight arguments. */
	private void showMyAccount() throws Exception {
		L1ClubApiProvider.getUserdata(ctx, new L1ClubOnGetUserdataListener() {
			public void onUserdataReceived(int id, String username, String givenname, String surname, String sex,
					String country, String language, String birthday, boolean premium) {
				Bundle args = new Bundle();
				args.putString(L1ClubConsts.EXTRAS.EXTRA_USERNAME, username);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_GIVENNAME, givenname);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_SURENAME, surname);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_COUNTRY, country);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_LANGUAGE, language);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_SEX, sex);
				args.putString(L1ClubConsts.EXTRAS.EXTRA_BIRTHDATE, birthday);
				args.putBoolean(L1ClubConsts.EXTRAS.EXTRA_PREMIUM, premium);
				L1ClubMyAccountFragment myAccount = new L1ClubMyAccountFragment();
				myAccount.setArguments(args);
				myAccount.setOnPostLoggedOutListener(calls.of(L1ClubOnPostLogoutListener.class));
				// The hosting happens inside the server's callback, so showMyAccount waits until
				// this field is set.
				activity = Calls.host(myAccount);
			}

			public void onError(String[] errors) {
			}

			public void onRedirectedToWaitingroom(String url) {
			}
		});
		Calls.waitFor(() -> activity != null);
	}

	/**
	 * Reads the text of a TextView on the hosted screen; activity must already be set.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void myAccountShowsAndEditsPersonalData() throws Exception {
		// Changing the account on the server before the screen loads makes the screen show these
		// values, for example country CH as Schweiz and sex f as weiblich.
		SignInServer.Account registered = StandIns.signIn().account(EMAIL);
		registered.sex = "f";
		registered.language = "en";
		registered.country = "CH";
		registered.birthday = "23-06-1991";
		showMyAccount();
		assertEquals("Manager " + EMAIL + " ********* Schweiz weiblich " + activity.getString(R.string.member_classic),
				text(R.id.tv_username) + " " + text(R.id.tv_email) + " " + text(R.id.tv_password) + " " + text(R.id.tv_country)
						+ " " + text(R.id.tv_sex) + " " + text(R.id.tv_membertype));
		// Only the given name is edited; the test waits until the saved name shows.
		activity.findViewById(R.id.btn_edit_personalinfo).performClick();
		type(R.id.input_givenname, "Maria");
		activity.findViewById(R.id.btn_save_personalinfo).performClick();
		Calls.waitFor(() -> text(R.id.tv_givenname).equals("Maria"));
		// After the save, the birthday 23-06-1991 is still on screen and on the server, and the
		// server still holds CH, f and en.
		assertEquals("the save keeps what it did not touch", "Maria 23-06-1991 23-06-1991 CH f en", text(R.id.tv_givenname) + " "
				+ text(R.id.tv_birthday) + " " + registered.birthday + " " + registered.country + " " + registered.sex + " " + registered.language);
	}

	@Test
	public void myAccountChangesThePassword() throws Exception {
		showMyAccount();
		activity.findViewById(R.id.btn_edit_userdata).performClick();
		type(R.id.input_oldpassword, "falsch");
		type(R.id.input_password, "neu12");
		type(R.id.input_confirmpassword, "neu12");
		activity.findViewById(R.id.btn_save_userdata).performClick();
		// A wrong old password is refused with wrong_password.
		assertEquals("wrong_password\n", Calls.alertText());
		type(R.id.input_oldpassword, "geheim123");
		type(R.id.input_password, "neu12");
		type(R.id.input_confirmpassword, "neu12");
		activity.findViewById(R.id.btn_save_userdata).performClick();
		// The password is masked with one asterisk per character: geheim123 showed nine and neu12
		// shows five.
		Calls.waitFor(() -> text(R.id.tv_password).equals("*****"));
		// The new password reaches the server, the Android account and the current account data.
		assertEquals("neu12 neu12 neu12 *****", StandIns.signIn().account(EMAIL).password + " "
				+ accounts.getPassword(accounts.getAccountsByType(L1ClubConsts.L1CLUB_ACCOUNT_TYPE)[0]) + " "
				+ L1ClubAccountSettings.getCurrentAccountData(ctx).password + " " + text(R.id.tv_password));
	}

	@Test
	public void myAccountLogsOut() throws Exception {
		showMyAccount();
		// Restarting StandIns ends the session, so this logout fails and the current account stays
		// stored; the test only waits for the dialog to close.
		StandIns.start();
		activity.findViewById(R.id.btn_logout).performClick();
		Calls.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(EMAIL, L1ClubAccountSettings.getCurrentAccountData(ctx).email);
		// After a new login, logout succeeds, reports onPostIsLoggedOut and clears the current
		// account.
		Calls.logIn(ctx);
		activity.findViewById(R.id.btn_logout).performClick();
		assertEquals("onPostIsLoggedOut", calls.next());
		assertNull(L1ClubAccountSettings.getCurrentAccountData(ctx));
	}

	@Test
	public void premiumOffersTheBuyBlockToAClassicMember() throws Exception {
		Bundle args = new Bundle();
		// Only u_name is given; the screen then shows the classic membership and the buy block,
		// while the premium block is gone.
		args.putString("u_name", "Manager");
		L1ClubPremiumFragment fragment = new L1ClubPremiumFragment();
		fragment.setArguments(args);
		fragment.setOnPurchasePressedListener(calls.of(L1ClubPremiumFragment.OnPurchasePressedListener.class));
		fragment.setOnRestorePressedListener(calls.of(L1ClubPremiumFragment.OnRestorePremiumPressedListener.class));
		activity = Calls.host(fragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buyPremium_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.premium_container).getVisibility());
		assertEquals(activity.getString(R.string.member_classic), text(R.id.tv_membertype));
		// Each button reports to its own listener; both proxies record into calls, so the order
		// shows that purchase fired before restore.
		activity.findViewById(R.id.btn_yes_to_premium).performClick();
		activity.findViewById(R.id.btn_restore_premium).performClick();
		assertEquals("onPurchasePressed", calls.next());
		assertEquals("onRestorePremiumPressed", calls.next());
	}
}
