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
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLogoutListener;
import standin.StandIns;

/** The my-account screen of the current account and the premium screen of a classic member. */
@RunWith(RobolectricTestRunner.class)
public class L1ClubMyAccountAndPremiumTest {

	static final String EMAIL = "manager@example.org";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calls calls = new Calls();
	private final AccountManager accounts = AccountManager.get(ctx);
	private Activity activity;

	@Before
	public void signIn() throws Exception {
		StandIns.start();
		Calls.logIn(ctx);
		AccountData data = new AccountData();
		data.email = EMAIL;
		data.password = "geheim123";
		data.username = "Manager";
		accounts.addAccountExplicitly(new Account(EMAIL, L1ClubConsts.L1CLUB_ACCOUNT_TYPE), data.password, new Bundle());
		L1ClubAccountSettings.setCurrentAccountData(ctx, data);
	}

	private void showMyAccount() {
		Bundle args = new Bundle();
		args.putString("u_name", "Manager");
		args.putString("u_country", "DE");
		args.putString("u_sex", "f");
		args.putString("u_lang", "de");
		args.putString("u_bd", "07-03-1990");
		L1ClubMyAccountFragment fragment = new L1ClubMyAccountFragment();
		fragment.setArguments(args);
		fragment.setOnPostLoggedOutListener(calls.of(L1ClubOnPostLogoutListener.class));
		activity = Calls.host(fragment);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void myAccountShowsAndEditsPersonalData() throws Exception {
		showMyAccount();
		assertEquals("Manager " + EMAIL + " ********* Deutschland weiblich " + activity.getString(R.string.member_classic),
				text(R.id.tv_username) + " " + text(R.id.tv_email) + " " + text(R.id.tv_password) + " " + text(R.id.tv_country)
						+ " " + text(R.id.tv_sex) + " " + text(R.id.tv_membertype));
		activity.findViewById(R.id.btn_edit_personalinfo).performClick();
		type(R.id.input_givenname, "Maria");
		type(R.id.input_surname, "Muster");
		activity.findViewById(R.id.btn_save_personalinfo).performClick();
		Calls.waitFor(() -> text(R.id.tv_givenname).equals("Maria"));
		assertEquals("Maria Muster 07-03-1990 DE f", text(R.id.tv_givenname) + " " + text(R.id.tv_surname) + " "
				+ text(R.id.tv_birthday) + " " + StandIns.signIn().account(EMAIL).country + " " + StandIns.signIn().account(EMAIL).sex);
	}

	@Test
	public void myAccountChangesThePassword() throws Exception {
		showMyAccount();
		activity.findViewById(R.id.btn_edit_userdata).performClick();
		type(R.id.input_oldpassword, "falsch");
		type(R.id.input_password, "neu12");
		type(R.id.input_confirmpassword, "neu12");
		activity.findViewById(R.id.btn_save_userdata).performClick();
		assertEquals("wrong_password\n", Calls.alertText());
		type(R.id.input_oldpassword, "geheim123");
		type(R.id.input_password, "neu12");
		type(R.id.input_confirmpassword, "neu12");
		activity.findViewById(R.id.btn_save_userdata).performClick();
		Calls.waitFor(() -> text(R.id.tv_password).equals("*****"));
		assertEquals("neu12 neu12 neu12 *****", StandIns.signIn().account(EMAIL).password + " "
				+ accounts.getPassword(accounts.getAccountsByType(L1ClubConsts.L1CLUB_ACCOUNT_TYPE)[0]) + " "
				+ L1ClubAccountSettings.getCurrentAccountData(ctx).password + " " + text(R.id.tv_password));
	}

	@Test
	public void myAccountLogsOut() throws Exception {
		showMyAccount();
		StandIns.start();
		activity.findViewById(R.id.btn_logout).performClick();
		Calls.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(EMAIL, L1ClubAccountSettings.getCurrentAccountData(ctx).email);
		Calls.logIn(ctx);
		activity.findViewById(R.id.btn_logout).performClick();
		assertEquals("onPostIsLoggedOut", calls.next());
		assertNull(L1ClubAccountSettings.getCurrentAccountData(ctx));
	}

	@Test
	public void premiumOffersTheBuyBlockToAClassicMember() throws Exception {
		Bundle args = new Bundle();
		args.putString("u_name", "Manager");
		L1ClubPremiumFragment fragment = new L1ClubPremiumFragment();
		fragment.setArguments(args);
		fragment.setOnPurchasePressedListener(calls.of(L1ClubPremiumFragment.OnPurchasePressedListener.class));
		fragment.setOnRestorePressedListener(calls.of(L1ClubPremiumFragment.OnRestorePremiumPressedListener.class));
		activity = Calls.host(fragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buyPremium_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.premium_container).getVisibility());
		assertEquals(activity.getString(R.string.member_classic), text(R.id.tv_membertype));
		activity.findViewById(R.id.btn_yes_to_premium).performClick();
		activity.findViewById(R.id.btn_restore_premium).performClick();
		assertEquals("onPurchasePressed", calls.next());
		assertEquals("onRestorePremiumPressed", calls.next());
	}
}
